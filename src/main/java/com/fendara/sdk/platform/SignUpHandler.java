/*
 * Handles the HTTP response to an account sign-up. On errorCode "0", it saves the login result
 * with the chosen password, clears LoginNewUserActivity.floatinit, closes the sign-up screen and
 * sends a "register" log. When enabled, it also sends AppsFlyer and Facebook registration events.
 * Other codes show the server message and keep the screen open.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SignUpHandler extends AsyncHttpResponseHandler {
    private final Context context;
    /**
     * Password the user typed, kept only to hand to saveLoginResult on success.
     */
    private final String password;

    SignUpHandler(Context context, String password) {
        this.context = context;
        this.password = password;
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
        try {
            JSONObject contentJsonData = new JSONObject(content);
            final String errorCode = contentJsonData.getString("errorCode");
            FendaRaApi.loginErrorMessage = contentJsonData.getString("errorMessage");
            if ("0".equals(errorCode)) {
                // The save runs before the AppsFlyer block below, which reads the user id and
                // email from FendaRaApi.loginResult.
                FendaRaApi.saveLoginResult(context, contentJsonData, password, false, false);
                // The context must be an Activity; a failed cast on the next step skips the log
                // and events after the result has already been saved.
                LoginNewUserActivity.floatinit = "";
                ((Activity) context).finish();
                Log.u(FendaRaApi.prepareLogBean(context, "register"), context.getFilesDir().getAbsolutePath());
                if (FendaRaApi.appsflyerEventEnable) {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_registration_method", "AndroidClient");
                    eventValue.put("joyuserid", FendaRaApi.loginResult.getUserId());
                    eventValue.put("joyemail", FendaRaApi.loginResult.getEmail());
                    AppsFlyerLib.trackEvent(context, "af_complete_registration", eventValue);
                }
                if (FendaRaApi.facebookEventEnable) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logEvent("EVENT_SINGUP");
                }
            } else {
                FendaRaGeneraryUsing.showToast(context, FendaRaApi.loginErrorMessage);
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "signUp Error");
        }
    }
}
