/*
 * Handles the HTTP response to an account login. The context must be an Activity, because both the
 * success path and the error path cast it. On errorCode "0", it saves the login result with the
 * given password, closes the current screen, and reports the login to the SDK log and, when
 * enabled, to AppsFlyer and Facebook. On any other code, it shows the server message and can send
 * the user back to LoginActivity.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class LoginHandler extends AsyncHttpResponseHandler {
    private final Context context;
    private final String password;
    private final boolean returnToLogin;

    LoginHandler(Context activity, String password, boolean returnToLogin) {
        this.context = activity;
        this.password = password;
        this.returnToLogin = returnToLogin;
    }

    @Override
    public final void onFailure(Throwable error) {
        super.onFailure(error);
        // Message 1 is sent first on both failure and success, so whatever FendaRaApi.handler does
        // with it happens regardless of the result.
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
            // The message is stored in the shared FendaRaApi.loginErrorMessage before the code is
            // checked, so every response that parses overwrites it, successful or not.
            FendaRaApi.loginErrorMessage = contentJsonData.getString("errorMessage");
            if ("0".equals(errorCode)) {
                // The login result is saved before the AppsFlyer block below reads
                // getLastLoginUid.
                FendaRaApi.saveLoginResult(context, contentJsonData, password, false, false);
                LoginNewUserActivity.floatinit = "";
                ((Activity) context).finish();
                // The loginSuccess log is sent only when needSendLog allows it, while the
                // AppsFlyer and Facebook events depend only on their own flags.
                if (FendaRaGeneraryUsing.needSendLog(context)) {
                    Log.u(FendaRaApi.prepareLogBean(context, "loginSuccess"), context.getFilesDir().getAbsolutePath());
                }
                if (FendaRaApi.appsflyerEventEnable) {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_content_id", FendaRaGeneraryUsing.getLastLoginUid(context));
                    AppsFlyerLib.trackEvent(context, "af_login", eventValue);
                }
                if (FendaRaApi.facebookEventEnable) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logEvent("EVENT_LOGIN");
                }
            } else {
                FendaRaGeneraryUsing.showToast(context, FendaRaApi.loginErrorMessage);
                // returnToLogin decides whether a failed login also replaces the current screen
                // with LoginActivity. When it is false, the user stays on the current screen and
                // sees only the toast.
                if (returnToLogin) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity,
                            LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "login Error");
        }
    }
}
