// Stand-in for the Facebook SDK's AppEventsLogger: nothing is sent; every event name (app
// activation and deactivation included) is only appended to a list tests read with loggedEvents().
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> EVENTS = new ArrayList<>();

    /** Test hook: the events logged so far, oldest first (the live list, so a test may clear it). */
    public static List<String> loggedEvents() {
        return EVENTS;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        EVENTS.add(eventName);
    }

    public static void activateApp(Context context) {
        EVENTS.add(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    public static void deactivateApp(Context context) {
        EVENTS.add("fb_mobile_deactivate_app");
    }
}
