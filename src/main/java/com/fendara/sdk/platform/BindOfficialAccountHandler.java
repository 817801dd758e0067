/*
 * Handles the server reply to an account bind request and is called by the async HTTP client. Both
 * callbacks first post message 1 to FendaRaApi.handler, and a failure then shows the network
 * toast. On errorCode "0" the reply fills FendaRaApi.bindResult, records which third-party entries
 * are present, and saves the login locally as a non-guest. It then either starts the pending
 * payment or calls doLogin before finishing the hosting activity. Any other code shows the
 * server's errorMessage as a toast.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.bean.BindResult;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.ArrayList;

import org.json.JSONObject;

final class BindOfficialAccountHandler extends AsyncHttpResponseHandler {
    private final Context context;
    private final String password;
    private final PayRequest payRequest;

    /**
     * context must be an Activity, because the success path casts it and finishes it. payRequest
     * may be null, in which case a login runs after binding instead of a payment.
     */
    BindOfficialAccountHandler(Context context, String password, PayRequest payRequest) {
        super();
        this.context = context;
        this.password = password;
        this.payRequest = payRequest;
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
            // Every reply needs errorMessage, even a successful one, because it is read before
            // errorCode is checked. A missing key throws JSONException, and the outer catch only
            // logs it, so the user sees no toast.
            String error = json.getString("errorCode");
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
                ArrayList<String> thirds = new ArrayList<String>();
                Boolean isThird = false;
                // Third-party parsing has its own catch, so a missing or non-object "third" still
                // lets the login be saved, with whatever tags were added before the error. Each
                // present key adds a tag: keys 100000 and 100002 give thirds = [fb, tw]. Only the
                // 100000 entry also stores its thirdparty_uid through setFBID.
                try {
                    JSONObject thirdjsn = json.getJSONObject("third");
                    if (thirdjsn.has("100000")) {
                        thirds.add("fb");
                        FendaRaApi.loginResult.setBindFB(true);
                        JSONObject bindFacebook = thirdjsn.getJSONObject("100000");
                        System.out.println(bindFacebook.getString("thirdparty_uid"));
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
                    isThird = false;
                } catch (Exception e2) {
                }
                FendaRaPlatform.setLogin(true);
                FendaRaGeneraryUsing.setGuestFlag(this.context, false);
                // The encrypted password passed at construction is saved along with the login.
                FendaRaGeneraryUsing.saveLoginUser(this.context, json.getString("email"), json.getString("userId"), isThird, thirds, this.password, json.getString("token"), json.getString("sign"));
                FendaRaGeneraryUsing.showToast(this.context, this.context.getString(R.string.OTKCongratsSuccessfullyBind));
                LoginNewUserActivity.floatinit = "";
                // A non-null payRequest takes precedence: the payment starts and doLogin is
                // skipped. In either case the activity is finished afterwards.
                if (this.payRequest != null) {
                    FendaRaManager.pay(this.context, this.payRequest);
                } else {
                    FendaRaApi.doLogin(this.context);
                }
                ((Activity) this.context).finish();
                return;
            }
            // This is reached only when errorCode is not "0". bindErrorMessage was already set
            // from this reply.
            FendaRaGeneraryUsing.showToast(this.context, FendaRaApi.bindErrorMessage);
        } catch (Exception e) {
            Log.e("FendaRaApi", "BindOfficialAccount Error");
        }
    }
}
