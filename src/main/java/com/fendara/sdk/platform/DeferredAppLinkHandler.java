/*
 * Reports the result of a Facebook deferred app link fetch. The target URI and the ref are written
 * both to the SDK log under the FendaRaPlatform tag and to standard output, and nothing else is
 * done with the link data.
 */
package com.fendara.sdk.platform;

import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.fendara.sdk.log.Log;

final class DeferredAppLinkHandler implements AppLinkData.CompletionHandler {
    final FendaRaPlatform platform;

    DeferredAppLinkHandler(FendaRaPlatform platform) {
        this.platform = platform;
    }

    @Override
    public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        // A null result skips both field checks and writes one "appLinkData null" message instead.
        if (appLinkData != null) {
            Uri deep = appLinkData.getTargetUri();
            // The target URI and the ref are checked separately, so either can be reported as null
            // while the other has a value.
            if (deep != null) {
                Log.i("FendaRaPlatform", "Deferred App Link Target URL: " + deep.toString());
                System.out.println("Deferred App Link Target URL: " + deep.toString());
            } else {
                Log.i("FendaRaPlatform", "Deferred App Link Target URL: null");
                System.out.println("Deferred App Link Target URL: null");
            }
            if (appLinkData.getRef() != null) {
                Log.i("FendaRaPlatform", "Deferred getRef: " + appLinkData.getRef());
                System.out.println("Deferred getRef: " + appLinkData.getRef());
            } else {
                Log.i("FendaRaPlatform", "Deferred getRef: null");
                System.out.println("Deferred getRef:null ");
            }
            return;
        }
        Log.i("FendaRaPlatform", "Deferred appLinkData: null");
        System.out.println("Deferred appLinkData:null ");
    }
}
