package com.fendara.sdk.http;

import com.fendara.sdk.log.Log;

/** Receives the outcome of an AsyncHttpClient request on the main looper. */
public class AsyncHttpResponseHandler {
    private static final String TAG = "AsyncHttpResponseHandler";

    public void onSuccess(String content) {
        Log.d(TAG, "response: " + content);
    }

    public void onFailure(Throwable error) {
        Log.e(TAG, "request failed: " + error);
    }
}
