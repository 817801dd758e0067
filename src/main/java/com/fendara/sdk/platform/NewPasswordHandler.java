/*
 * Handles the HTTP response to setting a new password. Every delivered response clears
 * FendaRaApi.verifyCode before parsing. On errorCode "0", it calls cleanData, opens
 * LoginNewUserActivity, clears floatinit, calls FendaRaPlatform.setLogin(false) and closes the
 * current screen. Other codes only show the server message.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONObject;

final class NewPasswordHandler extends AsyncHttpResponseHandler {
    private final Context context;

    NewPasswordHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onFailure(Throwable error) {
        super.onFailure(error);
        FendaRaApi.handler.sendEmptyMessage(1);
        FendaRaGeneraryUsing.showToast(context, FendaRaApi.appContext.getString(R.string.Networkconnectionfailure));
    }

    @Override
    public final void onSuccess(String content) {
        super.onSuccess(content);
        FendaRaPlatform.Log(context, content);
        FendaRaApi.handler.sendEmptyMessage(1);
        // verifyCode is cleared here but not in onFailure, so a network failure leaves the
        // previous code in place.
        FendaRaApi.verifyCode = "";
        try {
            JSONObject contentJsonData = new JSONObject(content);
            final String errorCode = contentJsonData.getString("errorCode");
            final String errorMessage = contentJsonData.getString("errorMessage");
            if ("0".equals(errorCode)) {
                FendaRaGeneraryUsing.cleanData(context);
                // The context must be an Activity. Otherwise the cast throws and the catch only
                // logs, after cleanData has already run.
                Activity activity = (Activity) context;
                Intent intent = new Intent(
                        activity,
                        LoginNewUserActivity.class);
                activity.startActivity(intent);
                LoginNewUserActivity.floatinit = "";
                FendaRaPlatform.setLogin(false);
                FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKResetPasswordSuccessfully));
                // finish comes last, after startActivity and the toast, so the toast is created
                // while this Activity is still alive.
                activity.finish();
            } else {
                FendaRaGeneraryUsing.showToast(context, errorMessage);
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "newPassword Error");
        }
    }
}
