package com.fendara.sdk.listener;

/** Receives the confirmed order or the pay server's refusal. */
public interface OnPayResultListener {
    void onPaySuccess(String orderId);

    void onPayFailed(String errorMessage);
}
