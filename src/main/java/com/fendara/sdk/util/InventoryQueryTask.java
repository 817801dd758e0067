/*
 * Queries the inventory as a Runnable and delivers the outcome to a listener by posting to a
 * Handler, so the callback runs on that handler's thread. The result starts as success with code
 * 0. If the query throws, it is replaced by the exception's result and the inventory stays null.
 */
package com.fendara.sdk.util;

import android.os.Handler;

import java.util.List;

/**
 * Queries the inventory and posts the result to the listener
 * through the given handler.
 */
final class InventoryQueryTask implements Runnable {
    final IabHelper helper;
    private final boolean querySkuDetails;
    private final List moreSkus;
    private final List moreSubs;
    private final IabHelper.QueryInventoryFinishedListener listener;
    private final Handler handler;

    InventoryQueryTask(IabHelper iabHelper, boolean querySkuDetails, List moreSkus, List moreSubs, final IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        helper = iabHelper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.moreSubs = moreSubs;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = helper.queryInventory(querySkuDetails, moreSkus, moreSubs);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        // Cleared on both paths before delivery, so the helper is not left marked busy.
        helper.flagEndAsync();

        if (!helper.mDisposed && listener != null) {
            handler.post(new InventoryCallback(this, listener, result, inv));
        }
    }
}
