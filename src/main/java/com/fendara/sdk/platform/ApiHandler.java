package com.fendara.sdk.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaProgressDialog;

/**
 * FendaRaApi's main-looper handler: 0 shows the progress dialog, 1 dismisses it, 2 hands the saved
 * login result to the game's login callback, 11 continues doLogin once the channels are loaded.
 */
final class ApiHandler extends Handler {
    ApiHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Showing needs an Activity context; any other context only logs.
                try {
                    FendaRaApi.progressDialog = new FendaRaProgressDialog(FendaRaApi.appContext);
                    FendaRaApi.progressDialog.show();
                } catch (Exception e) {
                    Log.e(FendaRaApi.tag, "show progress Error");
                }
                break;
            case 1:
                if (FendaRaApi.progressDialog != null && FendaRaApi.progressDialog.isShowing()) {
                    FendaRaApi.progressDialog.dismiss();
                }
                break;
            case 2:
                FendaRaPlatform.IAuthResult callback = FendaRaPlatform.getInstance().getLoginCallback();
                if (callback != null) {
                    callback.onLoginSuccess(FendaRaApi.loginResult);
                }
                break;
            case 11:
                FendaRaApi.doLogin(FendaRaApi.appContext);
                break;
            default:
                break;
        }
    }
}
