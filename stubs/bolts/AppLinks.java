// Stand-in for the Bolts AppLinks helper: reads the target URL of an inbound App Link intent
// (the "al_applink_data" bundle's "target_url").
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppLinks {
    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");
        String url = appLinkData == null ? null : appLinkData.getString("target_url");
        return url == null ? null : Uri.parse(url);
    }
}
