/*
 * Handles the HTTP response to a verification code request. Both outcomes send empty message 1 on
 * FendaRaApi.handler, and a network failure shows a toast. On errorCode "0", it stores userId and
 * verifyCode in FendaRaApi, clears LoginNewUserActivity.floatinit, shows a code-sent toast and
 * starts the activity's countdown.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.GetVerifyCodeActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONObject;

final class GetVerifyCodeHandler extends AsyncHttpResponseHandler {
    private final Context context;
    private final GetVerifyCodeActivity activity;

    GetVerifyCodeHandler(Context context, GetVerifyCodeActivity activity) {
        this.context = context;
        this.activity = activity;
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
            // getString throws when either key is missing, so a reply without errorMessage goes to
            // the catch even when errorCode is "0".
            final String errorCode = contentJsonData.getString("errorCode");
            final String errorMessage = contentJsonData.getString("errorMessage");
            // errorCode is compared as a string. A numeric 0 in the JSON still matches, because
            // getString converts it to "0".
            if ("0".equals(errorCode)) {
                FendaRaApi.userId = contentJsonData.getString("userId");
                FendaRaApi.verifyCode = contentJsonData.getString("verifyCode");
                LoginNewUserActivity.floatinit = "";
                FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKVerificationCodeSentSuccessfullyPleaseChectIt));
                activity.countDown();
            } else {
                FendaRaGeneraryUsing.showToast(context, errorMessage);
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "getCode Error");
        }
    }
}
