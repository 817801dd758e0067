// Stand-in for the Facebook SDK's LoginManager: a login answers cancelled, posted on the main looper,
// unless a test armed it with setNextLogin; then it sets the current token and profile and succeeds.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 0xFACE;
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken nextToken;
    private static Profile nextProfile;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next login succeeds with this token and profile (a null token: it is cancelled). */
    public static void setNextLogin(AccessToken token, Profile profile) {
        nextToken = token;
        nextProfile = profile;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, callback);
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final AccessToken token = nextToken;
        final Profile profile = nextProfile;
        setNextLogin(null, null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                cb.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(profile);
            cb.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
