package com.fendara.sdk.util;

/** Hands an InventoryQueryTask's result to its listener on the handler's thread. */
final class InventoryCallback implements Runnable {
	private final IabHelper.QueryInventoryFinishedListener listener;
	private final IabResult result;
	private final Inventory inv;

	InventoryCallback(InventoryQueryTask task, IabHelper.QueryInventoryFinishedListener listener, IabResult result, Inventory inv) {
		this.listener = listener;
		this.result = result;
		this.inv = inv;
	}

	@Override
	public final void run() {
		listener.onQueryInventoryFinished(result, inv);
	}
}
