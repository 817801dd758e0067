/*
 * Handles the pay server's reply to order registration. Either way it first dismisses the progress
 * dialog through FendaRaApi.handler. On errorCode "0" it hands the server's orderId, together with
 * the request, goods name and price this handler was built with, to GooglepaymentApi.startPay.
 * Otherwise it shows the server's errorMessage as a toast.
 */
package com.fendara.sdk.platform;

import com.fendara.sdk.R;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.GooglepaymentApi;

import org.json.JSONObject;

/** Reply of regOrder: the pay server's order id starts the Google Play purchase. */
final class RegOrderHandler extends AsyncHttpResponseHandler {
    private final PayRequest payRequest;
    private final String goodsName;
    private final String price;

    RegOrderHandler(PayRequest payRequest, String goodsName, String price) {
        this.payRequest = payRequest;
        this.goodsName = goodsName;
        this.price = price;
    }

    @Override
    public final void onFailure(Throwable error) {
        super.onFailure(error);
        // Message 1 closes the spinner opened for the request before the toast is shown.
        FendaRaApi.handler.sendEmptyMessage(1);
        FendaRaGeneraryUsing.showToast(FendaRaApi.appContext, FendaRaApi.appContext.getString(R.string.Networkconnectionfailure));
    }

    @Override
    public final void onSuccess(String content) {
        super.onSuccess(content);
        FendaRaPlatform.Log(FendaRaApi.appContext, content);
        FendaRaApi.handler.sendEmptyMessage(1);
        try {
            JSONObject json = new JSONObject(content);
            // getString turns a numeric 0 into "0", so either reply form matches.
            if ("0".equals(json.getString("errorCode"))) {
                GooglepaymentApi.startPay(FendaRaApi.appContext, payRequest, json.getString("orderId"), goodsName, price);
            } else {
                FendaRaGeneraryUsing.showToast(FendaRaApi.appContext, json.getString("errorMessage"));
            }
        } catch (Exception e) {
            // Unparsable JSON or a missing key only logs; no toast is shown and the purchase does
            // not start.
            Log.e("FendaRaApi", "regOrder Error");
        }
    }
}
