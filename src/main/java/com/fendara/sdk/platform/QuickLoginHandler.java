/*
 * Processes the quick-login reply after the async request completes. Both callbacks first post
 * message 1 to FendaRaApi.handler. errorMessage is kept in FendaRaApi.loginErrorMessage, and a
 * network failure shows the network toast instead.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONObject;

/**
 * Handles the quick-login reply. On errorCode "0" it passes the body to saveLoginResult with
 * both flags true, clears floatinit and finishes the activity. Otherwise it shows errorMessage as
 * a toast.
 */
final class QuickLoginHandler extends AsyncHttpResponseHandler {
    private final Context context;

    /**
     * context is cast to Activity and finished on success, so it must be an Activity.
     */
    QuickLoginHandler(Context context) {
        super();
        this.context = context;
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
            // errorMessage is read before the code check. If it is missing, the JSONException
            // skips both the login save and the toast, and only a log line is written.
            FendaRaApi.loginErrorMessage = json.getString("errorMessage");
            if ("0".equals(error)) {
                FendaRaApi.saveLoginResult(this.context, json, "", true, true);
                LoginNewUserActivity.floatinit = "";
                ((Activity) this.context).finish();
                return;
            }
            FendaRaGeneraryUsing.showToast(this.context, FendaRaApi.loginErrorMessage);
        } catch (Exception e) {
            Log.e("FendaRaApi", "quicklogin Error");
        }
    }
}
