package com.fendara.sdk.listener;

import com.fendara.sdk.bean.JFLoginResult;

/** Receives the saved login. */
public interface OnAuthenListener {
    void onLoginSuccess(JFLoginResult result);
}
