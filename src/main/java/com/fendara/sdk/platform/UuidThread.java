/*
 * Works out a device identifier on a background thread and stores it in FendaRaApi.uUid and
 * through saveUuid. The advertising id is preferred when Play services report success (0) and
 * return info. Otherwise the IMEI is used, or the MAC when the IMEI is null or empty.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

final class UuidThread extends Thread {
    private final Context context;

    UuidThread(Context context) {
        super();
        this.context = context;
    }

    public final void run() {
        try {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context) == 0) {
                // An exception from the advertising-id lookup goes straight to the catch, so the
                // IMEI and MAC fallback is not tried.
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
                if (info != null) {
                    FendaRaApi.uUid = info.getId();
                    FendaRaGeneraryUsing.saveUuid(this.context, FendaRaApi.uUid);
                    return;
                }
            }
            if (FendaRaApi.getIMEI(this.context) == null || FendaRaApi.getIMEI(this.context).equals("")) {
                FendaRaApi.uUid = FendaRaApi.getMAC(this.context);
            } else {
                FendaRaApi.uUid = FendaRaApi.getIMEI(this.context);
            }
            FendaRaGeneraryUsing.saveUuid(this.context, FendaRaApi.uUid);
        } catch (Exception e) {
            Log.e("FendaRaApi", "getUuid Error");
        }
    }
}
