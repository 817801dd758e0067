package com.fendara.sdk.listener;

/** Receives the result of logout (0, "logout"). */
public interface FendaRaResultCallback {
    void onResult(int code, String message);
}
