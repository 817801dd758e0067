/*
 * Handles the change-password reply. Both outcomes first send message 1 to close the progress
 * dialog, and every toast goes to the context given at construction.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;

import org.json.JSONObject;

/**
 * Handles the change-password reply. On success the saved password (kept encrypted, as the login
 * handlers save it) is replaced by the new one, so the saved-account login keeps working.
 */
final class RevisePasswordHandler extends AsyncHttpResponseHandler {
    private final Context context;
    /**
     * Plain text as typed; it is encrypted only when it is saved after a success.
     */
    private final String newPassword;

    RevisePasswordHandler(Context context, String newPassword) {
        this.context = context;
        this.newPassword = newPassword;
    }

    @Override
    public final void onFailure(Throwable error) {
        super.onFailure(error);
        FendaRaApi.handler.sendEmptyMessage(1);
        // The text comes from appContext's resources, while the toast goes to the stored context.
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
            // Both keys must be present. If either is missing, getString throws, so even a success
            // reply leaves the saved password unchanged and only logs.
            final String errorMessage = contentJsonData.getString("errorMessage");
            if ("0".equals(errorCode)) {
                // Stored encrypted under "Password", matching how the login handlers save it.
                SharedPreferenceUtil.setPrefString(context, "Password", SimpleCrypto.getInstance().encrypt(newPassword));
                FendaRaGeneraryUsing.showToast(context, context.getString(R.string.OTKChangePasswordSuccessfully));
            } else {
                FendaRaGeneraryUsing.showToast(context, errorMessage);
            }
        } catch (Exception e) {
            Log.e("FendaRaApi", "revisePassword Error");
        }
    }
}
