/*
 * Response handler for requests whose reply is not used. Success only defers to the base class,
 * and failure shows the network toast through the application context, so no Activity is needed.
 */
package com.fendara.sdk.platform;

import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

final class FailureToastHandler extends AsyncHttpResponseHandler {
    FailureToastHandler() {
        super();
    }

    public final void onFailure(Throwable error) {
        super.onFailure(error);
        FendaRaGeneraryUsing.showToast(FendaRaApi.appContext, FendaRaApi.appContext.getString(R.string.Networkconnectionfailure));
    }

    public final void onSuccess(String content) {
        super.onSuccess(content);
    }
}
