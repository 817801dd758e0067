/*
 * Handles the reply to the third-party channel list request and posts message 1 to
 * FendaRaApi.handler in both callbacks. FendaRaApi.thirdchannels is keyed by the returned value
 * and maps back to the channel id, so callers can look up an id from a value. Other error codes
 * show errorMessage, and a network failure shows the network toast.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONObject;

/**
 * Handles the third-party channel list. On success it records each returned value against its
 * channel id, marks the SDK initialized, posts message 11 and calls onResume.
 */
final class ThirdpartyChannelHandler extends AsyncHttpResponseHandler {
    private final Context context;

    ThirdpartyChannelHandler(Context context) {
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
            String errormsg = json.getString("errorMessage");
            if ("0".equals(error)) {
                JSONObject jsonObject = new JSONObject();
                // A missing or non-object channelList is caught here and leaves an empty object.
                // No channels are added, but initialization still completes.
                try {
                    jsonObject = json.getJSONObject("channelList");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only ids 100000, 100001 and 100002 are read, and other keys in channelList are
                // ignored. For example, {"100000":"x"} stores x -> 100000. If two ids return the
                // same value, the later id overwrites the earlier one.
                if (jsonObject.has("100000")) {
                    FendaRaApi.thirdchannels.put(jsonObject.getString("100000"), "100000");
                }
                if (jsonObject.has("100001")) {
                    FendaRaApi.thirdchannels.put(jsonObject.getString("100001"), "100001");
                }
                if (jsonObject.has("100002")) {
                    FendaRaApi.thirdchannels.put(jsonObject.getString("100002"), "100002");
                }
                FendaRaApi.markSdkInitialized();
                FendaRaApi.handler.sendEmptyMessage(11);
                FendaRaPlatform.getInstance().onResume(this.context);
                return;
            }
            FendaRaGeneraryUsing.showToast(this.context, errormsg);
        } catch (Exception e2) {
            Log.e("FendaRaApi", "getThirdparty Error");
        }
    }
}
