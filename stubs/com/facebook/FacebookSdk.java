// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id and an initialized flag;
// nothing goes to the network.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static boolean initialized;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        initialized = applicationId != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
