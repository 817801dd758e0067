/*
 * Maps each owned purchase by its sku. Adding a second purchase of the same sku replaces the
 * first, and asking for an unowned sku gives null.
 */
package com.fendara.sdk.util;

import java.util.HashMap;
import java.util.Map;

/** The owned purchases, by sku. */
public final class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
