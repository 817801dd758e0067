/*
 * Runs install-time work off the main thread. When Play services are available, it stores the
 * Google advertising id under the "adid" preference. Then, after waiting for the AppsFlyer install
 * source when that is enabled, it hands an "install" log bean to Log.u and clears the "firstLogin"
 * flag.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.SharedPreferenceUtil;

final class InstallLogThread extends Thread {
    final FendaRaPlatform platform;
    private final Context context;

    InstallLogThread(FendaRaPlatform platform, Context context) {
        this.platform = platform;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // 0 is the Play services success code. getAdvertisingIdInfo blocks and must not run on
            // the main thread.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0) {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    SharedPreferenceUtil.setPrefString(context, "adid", adInfo.getId());
                }
            }
        } catch (Exception e) {
            Log.e("FendaRaPlatform", "Get AdvertisingId Error");
        }
        // Each step has its own try block, so a failed advertising id lookup still lets the
        // install log go out.
        try {
            if (FendaRaApi.appsflyerEventEnable) {
                FendaRaPlatform.waitForInstallSource(context);
            }
            Log.u(FendaRaApi.prepareLogBean(context, "install"), context.getFilesDir().getAbsolutePath());
            // firstLogin is cleared only if Log.u returns without throwing; an exception leaves
            // the flag set.
            SharedPreferenceUtil.setPrefBoolean(context, "firstLogin", false);
        } catch (Exception e2) {
            Log.e("FendaRaPlatform", "Send Install Log Error");
        }
    }
}
