/*
 * Dispatches messages posted to the platform's Handler. A what of 0 requests the friend list with
 * requestResult, and 5 requests the invitable Facebook friends with the platform's inviteCallback;
 * both use the static appContext.
 */
package com.fendara.sdk.platform;

import android.os.Handler;
import android.os.Message;

final class PlatformMessageHandler extends Handler {
    final FendaRaPlatform platform;

    PlatformMessageHandler(FendaRaPlatform platform) {
        this.platform = platform;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Any other message code is ignored.
            switch (msg.what) {
                case 0:
                    platform.friends(FendaRaPlatform.appContext, FendaRaPlatform.requestResult);
                    break;
                case 5:
                    platform.invitableFBFriends(FendaRaPlatform.appContext, platform.inviteCallback);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
