/*
 * Handles the reply to a bind verification request and posts message 1 to FendaRaApi.handler on
 * both success and failure. On errorCode "0" it fills FendaRaApi.bindResult, stores the inviter
 * fields, records the third-party entries, saves the login with an empty password and posts
 * message 5 to the caller's handler. On any other code it shows the error toast, then reads "data"
 * to undo a third-party sign-in. A value containing 100000 logs out of the Facebook SDK, and one
 * containing 100001 clears the stored emails in two login activities.
 */
package com.fendara.sdk.platform;

import android.content.Context;
import android.os.Handler;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.bean.BindResult;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.ArrayList;

import org.json.JSONObject;

final class BindVerificationHandler extends AsyncHttpResponseHandler {
    private final Context context;
    private final Handler handler;

    /**
     * handler is the caller's own Handler and receives only message 5, only after a successful
     * bind. Message 1 goes to the global FendaRaApi.handler instead.
     */
    BindVerificationHandler(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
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
            // errorMessage goes into bindErrorMessage, which is shown as the toast when the bind
            // fails.
            FendaRaApi.bindErrorMessage = json.getString("errorMessage");
            if ("0".equals(error)) {
                FendaRaApi.bindResult = new BindResult();
                FendaRaApi.bindResult.setUserId(json.getString("userId"));
                FendaRaApi.bindResult.setEmail(json.getString("email"));
                FendaRaApi.bindResult.setNickname(json.getString("nickname"));
                FendaRaApi.bindResult.setSign(json.getString("sign"));
                FendaRaApi.bindResult.setToken(json.getString("token"));
                FendaRaApi.bindResult.setTokenExpire(json.getString("tokenExpire"));
                FendaRaApi.bindResult.setThird(json.getString("third"));
                // The inviter fields are optional. isNull is true for a missing key as well as for
                // JSON null, and either case is stored as "" instead of throwing.
                FendaRaGeneraryUsing.setInviteFromUid(this.context, json.isNull("invitationFromUid") ? "" : json.getString("invitationFromUid"));
                FendaRaGeneraryUsing.setInviteFromPlatId(this.context, json.isNull("invitationFromPlatformId") ? "" : json.getString("invitationFromPlatformId"));
                ArrayList<String> thirds = new ArrayList<String>();
                Boolean isThird = false;
                // isThird becomes true only when the whole third block parses without error. A
                // missing "third" leaves it false and the tag list empty.
                try {
                    JSONObject thirdjsn = json.getJSONObject("third");
                    if (thirdjsn.has("100000")) {
                        thirds.add("fb");
                        FendaRaApi.loginResult.setBindFB(true);
                        JSONObject bindFacebook = thirdjsn.getJSONObject("100000");
                        FendaRaGeneraryUsing.setBindFB(this.context, true);
                        FendaRaGeneraryUsing.setFBID(this.context, bindFacebook.getString("thirdparty_uid"));
                    }
                    if (thirdjsn.has("100001")) {
                        thirds.add("gp");
                        FendaRaGeneraryUsing.setBindGP(this.context, true);
                    }
                    if (thirdjsn.has("100002")) {
                        thirds.add("tw");
                        FendaRaGeneraryUsing.setBindTW(this.context, true);
                    }
                    isThird = true;
                } catch (Exception e2) {
                }
                FendaRaPlatform.setLogin(true);
                // This path has no password to keep, so an empty string is saved in its place.
                FendaRaGeneraryUsing.saveLoginUser(this.context, json.getString("email"), json.getString("userId"), isThird, thirds, "", json.getString("token"), json.getString("sign"));
                FendaRaGeneraryUsing.showToast(this.context, this.context.getString(R.string.OTKCongratsSuccessfullyBind));
                LoginNewUserActivity.floatinit = "";
                this.handler.sendEmptyMessage(5);
                return;
            }
            FendaRaGeneraryUsing.showToast(this.context, FendaRaApi.bindErrorMessage);
            // "data" is required on the failure path. If it is absent, the toast has already been
            // shown and the catch only logs. The checks are substring tests, so a value containing
            // both ids runs both clean-ups.
            String platform = json.getString("data");
            // The logout is guarded by isInitialized, so it is skipped when the Facebook SDK has
            // not been set up.
            if (platform.indexOf("100000") >= 0 && FacebookSdk.isInitialized()) {
                LoginManager.getInstance().logOut();
            }
            if (platform.indexOf("100001") >= 0) {
                LoginGuestActivity.mEmail = null;
                LoginUserActivity.mEmail = null;
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "BindVerification Error");
        }
    }
}
