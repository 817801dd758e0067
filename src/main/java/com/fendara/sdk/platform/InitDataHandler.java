/*
 * Handles the init-data reply and posts message 1 to FendaRaApi.handler in both cases. A failure
 * shows the initialization-failed toast. errorCode "0" stores "result" with setFendaraKey and
 * continues platform setup through initByData. Any other code shows errorMessage.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONObject;

final class InitDataHandler extends AsyncHttpResponseHandler {
    private final Context context;

    InitDataHandler(Context context) {
        super();
        this.context = context;
    }

    public final void onFailure(Throwable error) {
        super.onFailure(error);
        FendaRaApi.handler.sendEmptyMessage(1);
        FendaRaGeneraryUsing.showToast(this.context, FendaRaApi.appContext.getString(R.string.Initializationfailed));
    }

    public final void onSuccess(String content) {
        super.onSuccess(content);
        FendaRaPlatform.Log(this.context, content);
        FendaRaApi.handler.sendEmptyMessage(1);
        try {
            JSONObject json = new JSONObject(content);
            String error = json.getString("errorCode");
            // errorMessage is read before the code check, so a reply without it ends in the catch
            // log even when errorCode is "0".
            String errormsg = json.getString("errorMessage");
            if ("0".equals(error)) {
                FendaRaGeneraryUsing.setFendaraKey(this.context, json.getString("result"));
                FendaRaPlatform.getInstance().initByData(this.context);
                return;
            }
            FendaRaGeneraryUsing.showToast(this.context, errormsg);
        } catch (Exception e) {
            Log.e("FendaRaApi", "get Init data Error");
        }
    }
}
