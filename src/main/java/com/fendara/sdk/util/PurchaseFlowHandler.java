/*
 * Receives message 1 and, if in-app billing setup succeeded, launches the Google Play purchase for
 * the stored goods id, using request code 10001 and the game's order id as extra data.
 * GooglepaymentApi.context must be an Activity.
 */
package com.fendara.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fendara.sdk.platform.FendaRaPlatform;

final class PurchaseFlowHandler extends Handler {
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (GooglepaymentApi.iabSetupSucceeded) {
				try {
					GooglepaymentApi.mHelper.launchPurchaseFlow((Activity) GooglepaymentApi.context, GooglepaymentApi.goodsId, 10001, GooglepaymentApi.purchaseFinishedListener,
							GooglepaymentApi.cpOrderId);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			} else {
				FendaRaPlatform.Log(GooglepaymentApi.context, "Googlepayment!  Initialization failed");
			}
			break;
		}
	}
}
