/*
 * Handles the end of a Google Play purchase: on success it starts an asynchronous consume of the
 * item and then reports the purchase to the pay server. All state, including the helper, dialog,
 * context and order fields, comes from static fields of GooglepaymentApi, which must be filled in
 * before the purchase flow starts. confirm copies the purchase's JSON and signature into those
 * fields, builds an order object with payStatus "510", encrypts it into one "p" parameter and
 * posts it. OrderConfirmCallback handles the reply.
 */
package com.fendara.sdk.util;

import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.platform.FendaRaPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付完成回调函数
 */
final class PurchaseFinishedListener implements
        IabHelper.OnIabPurchaseFinishedListener {

    /**
     * 支付完成回调函数
     */
    @Override
    public final void onIabPurchaseFinished(IabResult iabResult, final Purchase purchase) {
    	GooglepaymentApi.dialog.show();
		if (iabResult.isFailure()) {
			GooglepaymentApi.dialog.dismiss();
			return;
		} else if (GooglepaymentApi.mHelper == null)
			return;
		// The consume runs asynchronously through consumeFinishedListener, while confirm runs
		// right away, so the server request and the consume proceed in parallel.
		if (null != purchase.getSku()) {
			GooglepaymentApi.dialog.dismiss();
			GooglepaymentApi.dialog.show();
			try {
				GooglepaymentApi.mHelper.consumeAsync(purchase, GooglepaymentApi.consumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
		confirm(purchase);
	}

	/** Confirms the purchase with the pay server. */
	void confirm(Purchase purchase) {
		GooglepaymentApi.originalJson = purchase.getOriginalJson();
		GooglepaymentApi.purchaseSignature = purchase.getSignature();
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", FendaRaGeneraryUsing.getLastLoginUid(GooglepaymentApi.context));
			obj.put("orderId", GooglepaymentApi.orderId);
			obj.put("cpOrderId", GooglepaymentApi.cpOrderId);
			obj.put("transactionNumber", GooglepaymentApi.purchaseSignature);
			obj.put("gameId", FendaRaPlatform.App_ID);
			obj.put("gameGoodsId", GooglepaymentApi.goodsId);
			obj.put("goodsNum", GooglepaymentApi.goodsNum);
			obj.put("goodsPrice", GooglepaymentApi.goodsPrice);
			obj.put("goodsAmount", GooglepaymentApi.goodsAmount);
			obj.put("payStatus", "510");
			obj.put("extParams", GooglepaymentApi.originalJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FendaRaPlatform.Log(GooglepaymentApi.context, obj.toString());
		String p = "";
		try {
			// If encryption fails, p stays empty and the request is still sent.
			p = SimpleCrypto.getInstance().encrypt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		FendaRaPlatform.Log(GooglepaymentApi.context, "p--" + p);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("p", p);
		client.post(Constants.URL_PAY_GOOGLECONFIRMORDER, params, new OrderConfirmCallback(this));
	}
}
