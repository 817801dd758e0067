/*
 * Handles the invitation reply with no user-facing output. The body is logged through
 * FendaRaPlatform.Log, and a non-zero errorCode logs errorMessage. A parse error gives only a log
 * line, and a network failure is only passed to the base class.
 */
package com.fendara.sdk.platform;

import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;

import org.json.JSONObject;

final class InvitationHandler extends AsyncHttpResponseHandler {
    InvitationHandler() {
        super();
    }

    public final void onFailure(Throwable error) {
        super.onFailure(error);
    }

    public final void onSuccess(String content) {
        super.onSuccess(content);
        FendaRaPlatform.Log(FendaRaApi.appContext, content);
        try {
            JSONObject json = new JSONObject(content);
            String error = json.getString("errorCode");
            String errormsg = json.getString("errorMessage");
            if (!"0".equals(error)) {
                Log.e("FendaRaApi", "invitation Error：" + errormsg);
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "invitation Error");
        }
    }
}
