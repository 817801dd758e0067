/*
 * Parses the purchase data JSON once and keeps its product id and purchase token as fields, beside
 * the unparsed text and the signature, all fixed at construction.
 */
package com.fendara.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase as Google Play reports it (purchase data JSON plus its signature). */
public final class Purchase {
	private final String sku;
	private final String token;
	private final String originalJson;
	private final String signature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
		// optString returns an empty string rather than throwing when productId or purchaseToken
		// is absent, so only JSON that does not parse makes the constructor throw.
		token = o.optString("purchaseToken");
		// Kept as received, because a signature check needs the exact signed text and not a
		// re-serialised JSONObject.
		originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
