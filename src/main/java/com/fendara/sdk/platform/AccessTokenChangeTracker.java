/*
 * Copies the Facebook access token and user id into the owning platform object each time the SDK
 * reports a new current token.
 */
package com.fendara.sdk.platform;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

final class AccessTokenChangeTracker extends AccessTokenTracker {
    final FendaRaPlatform platform;

    AccessTokenChangeTracker(FendaRaPlatform platform) {
        this.platform = platform;
    }

    @Override
    protected final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        // A null current token is ignored, so the platform keeps the token and user id it had
        // before.
        if (currentAccessToken != null) {
            this.platform.thirdPartyToken = currentAccessToken.getToken().toString();
            this.platform.thirdPartyUidForApp = currentAccessToken.getUserId().toString();
        }
    }
}
