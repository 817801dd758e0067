/*
 * Receives AppsFlyer attribution callbacks for the platform. Only install conversion data is acted
 * on: it is handed, with the stored context, to FendaRaApi.prepareAppsFlyerSource.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

final class AppsFlyerConversionHandler implements AppsFlyerConversionListener {
    final FendaRaPlatform platform;
    private final Context context;

    AppsFlyerConversionHandler(FendaRaPlatform platform, Context context) {
        this.platform = platform;
        this.context = context;
    }

    @Override
    public final void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        // The conversion map is passed on as given, with no null check in this class.
        FendaRaApi.prepareAppsFlyerSource(context, conversionData);
    }

    /**
     * An install conversion failure is ignored, so prepareAppsFlyerSource is not called.
     */
    @Override
    public final void onInstallConversionFailure(String errorMessage) {
    }

    @Override
    public final void onAppOpenAttribution(Map<String, String> attributionData) {
        if (attributionData != null) {
            for (Map.Entry<String, String> attrName : attributionData.entrySet()) {
            }
        }
    }

    @Override
    public final void onAttributionFailure(String errorMessage) {
    }
}
