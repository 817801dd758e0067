package com.fendara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.fendara.sdk.platform.PayRequest;

/** State of the running Google Play purchase, shared by the billing listeners. */
public final class GooglepaymentApi {
	public static IabHelper mHelper;
	public static String GOOGLE_Key;
	static Context context;
	static String sku;
	static String goodsId;
	static String cpOrderId;
	static String orderId;
	static int goodsNum;
	static String goodsPrice;
	static double goodsAmount;
	static ProgressDialog dialog;
	static Handler handler;
	static boolean iabSetupSucceeded;
	static boolean initSuccess;
	static String originalJson;
	static String purchaseSignature;
	static final PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener();
	static final IabHelper.QueryInventoryFinishedListener queryInventoryListener = new PurchaseQueryListener();
	static final IabHelper.OnConsumeFinishedListener consumeFinishedListener = (purchase, result) -> dialog.dismiss();

	/** Called by RegOrderHandler (main thread) once the pay server registered the order. */
	public static void startPay(Context ctx, PayRequest req, String orderId, String goodsName, String price) {
		context = ctx;
		sku = goodsId = req.getGameGoodsId();
		cpOrderId = req.getCpOrderId();
		GooglepaymentApi.orderId = orderId;
		goodsNum = req.getGoodsNum();
		goodsPrice = price;
		goodsAmount = req.getGoodsAmount();
		dialog = FendaRaGeneraryUsing.createGameDialog(ctx);
		handler = new PurchaseFlowHandler();
		mHelper = new IabHelper(ctx, GOOGLE_Key);
		mHelper.startSetup(new SetupFinishedListener());
	}

	static void onSetupSuccess() {
		iabSetupSucceeded = true;
		initSuccess = true;
	}

	/** An already owned purchase of the sku is confirmed with the pay server. */
	static void handlePurchase(Purchase purchase) {
		purchaseFinishedListener.confirm(purchase);
	}
}
