// Stand-in for Google Play's billing service: answers unpaid. Nothing is owned and no purchase
// completes unless a test calls completePurchase() (for the last getBuyIntent) or addOwned().
// A test registers it as the service bound for "com.android.vending.billing.InAppBillingService.BIND"
// (package com.android.vending), e.g. through Robolectric's shadows. The signature is a SHA-256
// digest of the purchase data in place of Google's RSA signature.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> {sku, data, signature}
    private String lastSku;
    private String lastPayload;
    private int next;

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        lastSku = sku;
        lastPayload = developerPayload;
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : owned.values()) {
            skus.add(p[0]);
            data.add(p[1]);
            signatures.add(p[2]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /** Test call: the user pays for the last getBuyIntent; returns the buy activity's result data. */
    public synchronized Intent completePurchase() {
        if (lastSku == null) throw new IllegalStateException("no getBuyIntent to complete");
        String[] p = own(lastSku, lastPayload);
        lastSku = null;
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[1]).putExtra("INAPP_DATA_SIGNATURE", p[2]);
    }

    /** Test call: the user already owns an unconsumed purchase of sku. */
    public synchronized void addOwned(String sku, String developerPayload) {
        own(sku, developerPayload);
    }

    private String[] own(String sku, String developerPayload) {
        next++;
        String token = "token-" + next;
        try {
            String data = new JSONObject().put("orderId", "GPA.0000-" + next).put("packageName", context.getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            String signature = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
            String[] p = {sku, data, signature};
            owned.put(token, p);
            return p;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
