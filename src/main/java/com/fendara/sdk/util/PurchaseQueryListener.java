/*
 * Handles the owned-purchases query result. A failure is ignored. If the sku is owned, the
 * purchase is handled and then consumed asynchronously. Otherwise message 1 goes to the shared
 * handler.
 */
package com.fendara.sdk.util;

/**
     * 查询已购项目的监听器，使用异步处理
     */
final class PurchaseQueryListener implements IabHelper.QueryInventoryFinishedListener{
	@Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (result.isFailure()) {
			return;
		}
		Purchase ownedPurchase = inv.getPurchase(GooglepaymentApi.sku);
		if (null != ownedPurchase) {
			GooglepaymentApi.handlePurchase(ownedPurchase);
			try {
				GooglepaymentApi.mHelper.consumeAsync(ownedPurchase, GooglepaymentApi.consumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		} else {
			GooglepaymentApi.handler.sendEmptyMessage(1);
		}
	}
}
