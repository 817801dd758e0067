// Stand-in for the Facebook SDK's AccessToken: a plain token/user id/expiry value; setting the
// current token notifies every live AccessTokenTracker. There is no current token until one is set.
package com.facebook;

import java.util.ArrayList;
import java.util.Date;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires.before(new Date());
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker t : new ArrayList<>(AccessTokenTracker.TRACKERS)) {
            t.onCurrentAccessTokenChanged(old, token);
        }
    }
}
