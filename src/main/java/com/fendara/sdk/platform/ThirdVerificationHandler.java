/*
 * Processes the server's answer to a third-party login and posts message 1 to FendaRaApi.handler
 * on both paths. On errorCode "0" it stores the third-party details, saves the login and finishes
 * the activity. It then reports a registration or a login to the SDK's own log file, and to
 * AppsFlyer and Facebook when their flags are on. A network failure shows a toast, and any other
 * code shows errorMessage.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the third-party login verification reply. The constructor values are saved as
 * third-party login info when the server accepts the login.
 */
final class ThirdVerificationHandler extends AsyncHttpResponseHandler {
    private final String channel;
    private final String thirdPartyToken;
    private final Context context;
    private final String thirdPartyName;
    private final String thirdPartyUid;
    private final String thirdPartyUidForApp;
    private final String thirdPartyGender;

    /**
     * The seven values are only held until a success arrives. context must be an Activity because
     * the success path finishes it.
     */
    ThirdVerificationHandler(Context context, String channel, String thirdPartyUid, String thirdPartyToken, String thirdPartyName, String thirdPartyGender, String thirdPartyUidForApp) {
        super();
        this.context = context;
        this.channel = channel;
        this.thirdPartyUid = thirdPartyUid;
        this.thirdPartyToken = thirdPartyToken;
        this.thirdPartyName = thirdPartyName;
        this.thirdPartyGender = thirdPartyGender;
        this.thirdPartyUidForApp = thirdPartyUidForApp;
    }

    public final void onFailure(Throwable error) {
        super.onFailure(error);
        FendaRaApi.handler.sendEmptyMessage(1);
        FendaRaGeneraryUsing.showToast(this.context, FendaRaApi.appContext.getString(R.string.Networkconnectionfailure));
    }

    public final void onSuccess(String content) {
        super.onSuccess(content);
        FendaRaPlatform.Log(this.context, content);
        FendaRaApi.handler.sendEmptyMessage(1);
        try {
            JSONObject json = new JSONObject(content);
            String error = json.getString("errorCode");
            // errorMessage is kept in loginErrorMessage and becomes the toast text when errorCode is
            // not "0".
            FendaRaApi.loginErrorMessage = json.getString("errorMessage");
            if ("0".equals(error)) {
                // This read discards its result, but a reply without email throws here, before
                // anything is saved, and control goes to the catch.
                json.getString("email");
                FendaRaApi.saveCurrentThirdPart(this.context, this.channel, this.thirdPartyUid, this.thirdPartyToken, this.thirdPartyName, this.thirdPartyGender, this.thirdPartyUidForApp);
                // The fourth argument is true only when the returned email is an empty string. The
                // last argument is always true here.
                FendaRaApi.saveLoginResult(this.context, json, "", json.getString("email").equals(""), true);
                String isNewUser = json.getString("isNewUser");
                ((Activity) this.context).finish();
                // Only the exact string "1" takes the registration branch; any other value, such
                // as "0", counts as a returning login. The registration log is always written,
                // while the login log depends on needSendLog.
                if (isNewUser.equals("1")) {
                    com.fendara.sdk.log.Log.u(FendaRaApi.prepareLogBean(this.context, "register"), this.context.getFilesDir().getAbsolutePath());
                    if (FendaRaApi.appsflyerEventEnable) {
                        Map<String,Object> eventValue = new HashMap<String,Object>();
                        eventValue.put("af_registration_method", "AndroidClient");
                        AppsFlyerLib.trackEvent(this.context, "af_complete_registration", eventValue);
                    }
                    if (FendaRaApi.facebookEventEnable) {
                        AppEventsLogger.newLogger(this.context).logEvent("EVENT_QUICKSTART");
                        return;
                    }
                    return;
                }
                if (FendaRaGeneraryUsing.needSendLog(this.context)) {
                    com.fendara.sdk.log.Log.u(FendaRaApi.prepareLogBean(this.context, "loginSuccess"), this.context.getFilesDir().getAbsolutePath());
                }
                if (FendaRaApi.appsflyerEventEnable) {
                    // The AppsFlyer login event uses the last-login uid read back from local
                    // storage.
                    String uid = FendaRaGeneraryUsing.getLastLoginUid(this.context);
                    Map<String,Object> eventValue2 = new HashMap<String,Object>();
                    eventValue2.put("af_content_id", uid);
                    AppsFlyerLib.trackEvent(this.context, "af_login", eventValue2);
                }
                if (FendaRaApi.facebookEventEnable) {
                    AppEventsLogger.newLogger(this.context).logEvent("EVENT_LOGIN");
                    return;
                }
                return;
            }
            FendaRaGeneraryUsing.showToast(this.context, FendaRaApi.loginErrorMessage);
        } catch (Exception e) {
            Log.e("FendaRaApi", "ThirdVerification Error");
        }
    }
}
