package com.fendara.sdk.listener;

/** Receives the JSON result of a friends/invite request. */
public interface OnRequestResultListener {
    void onSuccess(String result);
}
