/*
 * Handles the pay server's reply to googleConfirmOrder. It dismisses GooglepaymentApi's dialog,
 * then reports to the game's pay callback: success with the server's orderId, or failure with its
 * errorMessage.
 */
package com.fendara.sdk.util;

import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.listener.OnPayResultListener;
import com.fendara.sdk.platform.FendaRaPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/** Reply of googleConfirmOrder: tells the game's pay callback whether the order is paid. */
final class OrderConfirmCallback extends AsyncHttpResponseHandler {
	OrderConfirmCallback(PurchaseFinishedListener listener) {
		super();
	}

	@Override
	public final void onSuccess(String content) {
		super.onSuccess(content);
		GooglepaymentApi.dialog.dismiss();
		OnPayResultListener callback = FendaRaPlatform.getInstance().getPayCallback();
		// The dialog is dismissed before this check, so it closes even when the game set no pay
		// callback.
		if (callback == null) return;
		try {
			JSONObject json = new JSONObject(content);
			if ("0".equals(json.getString("errorCode"))) {
				callback.onPaySuccess(json.getString("orderId"));
			} else {
				callback.onPayFailed(json.getString("errorMessage"));
			}
		} catch (JSONException e) {
			// Malformed JSON only prints a stack trace, and the pay callback hears nothing.
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(Throwable error) {
		super.onFailure(error);
		GooglepaymentApi.dialog.dismiss();
		OnPayResultListener callback = FendaRaPlatform.getInstance().getPayCallback();
		if (callback != null) {
			// GooglepaymentApi.context is the context that startPay stored for this purchase.
			callback.onPayFailed(GooglepaymentApi.context.getString(R.string.Networkconnectionfailure));
		}
	}
}
