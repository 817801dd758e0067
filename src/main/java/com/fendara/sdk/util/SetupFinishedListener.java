/*
 * Reacts to billing setup completion. A failed setup is only logged. On success with a live helper
 * it calls onSetupSuccess; then, if initSuccess is set, it shows the dialog and starts an
 * asynchronous owned-items query, and otherwise it logs an initialization failure.
 */
package com.fendara.sdk.util;

import android.util.Log;

import com.fendara.sdk.platform.FendaRaPlatform;

/**
     * 启动的监听器，去查询已经购买的
     */
final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener{
    @Override
    public final void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Log.d("Problem setting up in-app billing: ", result + "");
            return;
        }
        if (GooglepaymentApi.mHelper == null) return;
        GooglepaymentApi.onSetupSuccess();
        if (GooglepaymentApi.initSuccess) {
        	GooglepaymentApi.dialog.show();
            try {
                GooglepaymentApi.mHelper.queryInventoryAsync(GooglepaymentApi.queryInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        } else {
        	FendaRaPlatform.Log(GooglepaymentApi.context, "Googlepayment!  Initialization failed");
        }
    }
}
