// Stand-in for the Facebook SDK's CallbackManager: keeps the callbacks registered on it per request
// code and hands an activity result for such a code to its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Used by LoginManager and GameRequestDialog to register their callbacks. */
    final class Impl implements CallbackManager {
        private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

        public void registerCallback(int requestCode, FacebookCallback<?> callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            FacebookCallback<?> callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            // Nothing here starts an activity, so there is never result data to read.
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("No result data for request " + requestCode));
            }
            return true;
        }
    }
}
