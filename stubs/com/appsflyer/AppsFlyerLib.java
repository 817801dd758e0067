// Stand-in for the AppsFlyer SDK's AppsFlyerLib: nothing is sent; launches and events are only recorded
// (trackedEvents()), and the conversion data reported is an organic install unless a test set other data.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final List<Map.Entry<String, Map<String, Object>>> EVENTS = new ArrayList<>();
    private static String appsFlyerKey;
    private static Map<String, String> conversionData;

    /** Test hook: the conversion data later listeners get (null: an organic install). */
    public static void setConversionData(Map<String, String> data) {
        conversionData = data;
    }

    /** Test hook: name and values of each tracked launch ("launch") and event, oldest first (live list). */
    public static List<Map.Entry<String, Map<String, Object>>> trackedEvents() {
        return EVENTS;
    }

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        trackEvent(context, "launch", Collections.singletonMap("af_dev_key", (Object) appsFlyerKey));
    }

    public static void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        final Map<String, String> data = conversionData != null ? conversionData : Collections.singletonMap("af_status", "Organic");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallConversionDataLoaded(data));
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }
}
