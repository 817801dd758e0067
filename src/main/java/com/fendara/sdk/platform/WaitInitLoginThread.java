/*
 * Waits in the background for the platform to finish initialising and then performs the login. It
 * polls FendaRaPlatform.isInit every 500 ms for at most 120 tries, about 60 seconds.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.fendara.sdk.log.Log;

final class WaitInitLoginThread extends Thread {
    final FendaRaPlatform platform;
    private final Context context;
    private final FendaRaPlatform.IAuthResult authResult;

    WaitInitLoginThread(FendaRaPlatform platform, Context activity, FendaRaPlatform.IAuthResult authResult) {
        this.platform = platform;
        this.context = activity;
        this.authResult = authResult;
    }

    @Override
    public final void run() {
        // If init does not complete within 120 tries, the loop ends without calling doLogin, and
        // authResult is never told.
        for (int i = 0; i < 120; i++) {
            try {
                if (FendaRaPlatform.isInit()) {
                    this.platform.doLogin(context, authResult);
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            } catch (Exception e2) {
                Log.e("FendaRaPlatform", "Wait Init Error");
                return;
            }
        }
    }
}
