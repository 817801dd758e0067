/*
 * Tests the payment path: doPay's checks of the request and of the login, order registration on
 * the server, the Play billing flow, and the result delivered to the game. PlayBillingStandIn is
 * bound where the billing helper binds, and it must be registered before initSdk and pay. A
 * purchase screen counts as opened when the game starts an intent sender with request code 10001.
 * The test feeds Play's result back through onActivityResult with that code, then checks the
 * googleConfirmOrder body and the outcome recorded in paid.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.vending.billing.PlayBillingStandIn;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends SdkTestBase {
	/**
	 * Outcomes are recorded in arrival order as "paid <orderId>" or "failed <message>".
	 */
	private final List<String> paid = new ArrayList<>();
	private final FendaRaPlatform.IPayResult payResult = new FendaRaPlatform.IPayResult() {
		public void onPaySuccess(String orderId) {
			paid.add("paid " + orderId);
		}

		public void onPayFailed(String message) {
			paid.add("failed " + message);
		}
	};

	/**
	 * A request that passes every doPay check; cpOrderId is unique per call through nanoTime.
	 */
	private static PayRequest gems() {
		PayRequest r = new PayRequest();
		r.setGoodsAmount(0.99);
		r.setGameGoodsId("gems_100");
		r.setGoodsName("100 Gems");
		r.setCpOrderId("cp-" + System.nanoTime());
		r.setGoodsNum(1);
		return r;
	}

	private void pay(PayRequest r) {
		FendaRaPlatform.getInstance().doPay(game, r, payResult);
	}

	/**
	 * Errors reach the player only as toasts, so this waits until the latest toast has the
	 * expected text.
	 */
	private void payExpect(PayRequest r, String toast) {
		pay(r);
		waitFor(() -> toast.equals(toast()));
	}

	/** Registers the Play billing stand-in where IabHelper binds. */
	private PlayBillingStandIn billingStandIn() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		PlayBillingStandIn standIn = new PlayBillingStandIn(game);
		// The package manager must resolve the bind intent, or no bind to the billing service is
		// attempted.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
		// bindService for this intent then connects to standIn as the service binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", PlayBillingStandIn.class.getName()), standIn);
		return standIn;
	}

	/** Registers the Play billing stand-in, signs a player up and pays for gems. */
	private PlayBillingStandIn payWithBilling(boolean owned, PayRequest r) {
		PlayBillingStandIn standIn = billingStandIn();
		// The purchase is owned before paying, with the cp order id as its payload, as an
		// unconsumed earlier purchase would be.
		if (owned) standIn.addOwned(r.getGameGoodsId(), r.getCpOrderId());
		initSdk(false);
		signUp("secret1");
		pay(r);
		return standIn;
	}

	private JSONObject lastConfirm() throws Exception {
		List<Map<String, String>> sent = server.requests("googleConfirmOrder");
		// The confirm body is JSON in the p parameter.
		return new JSONObject(sent.get(sent.size() - 1).get("p"));
	}

	private static boolean nothingOwned(PlayBillingStandIn standIn) {
		// getPurchases ignores its arguments here, and a consumed purchase is removed, so an empty
		// list means the purchase was consumed.
		return standIn.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
	}

	private void waitForPurchaseScreen() {
		waitFor(() -> shadowOf(game).getLastIntentSenderRequest() != null);
		// 10001 is the request code the test later passes back to onActivityResult.
		assertEquals(10001, shadowOf(game).getLastIntentSenderRequest().requestCode);
	}

	@Test
	public void doPayChecksTheOrderThenLoginBeforeSendingAnything() {
		// Each payExpect sets one more field, so every toast names the first field still invalid:
		// amount, goods id, name, cp order, count, and then the missing login.
		int regOrders = server.requests("regOrder").size();
		PayRequest r = new PayRequest();
		payExpect(r, "Amount Error.");
		r.setGoodsAmount(0.99);
		payExpect(r, "GameGoodsId Error.");
		r.setGameGoodsId("gems_100");
		payExpect(r, "GoodsName Error.");
		r.setGoodsName("100 Gems");
		payExpect(r, "CPOrder Error.");
		r.setCpOrderId("cp-1");
		payExpect(r, "GoodsNum Error.");
		r.setGoodsNum(1);
		payExpect(r, "Please login first.");
		// No failed check may register an order.
		assertEquals(regOrders, server.requests("regOrder").size());
	}

	@Test
	public void guestUnderForceBindBindsFirstThenThePaymentResumesOnTheGame() throws Exception {
		PlayBillingStandIn standIn = billingStandIn();
		initSdk(false);
		doLogin();
		click(nextScreen(), R.id.fendara_quick_start);
		waitFor(() -> !logins.isEmpty());
		int regOrders = server.requests("regOrder").size();
		PayRequest r = gems();
		pay(r);
		// A guest under forced binding gets the bind screen instead of an order.
		Activity guest = nextScreen();
		assertTrue(guest instanceof LoginGuestActivity);
		assertEquals(regOrders, server.requests("regOrder").size());
		type(guest, R.id.fendara_email, "bound" + System.nanoTime() + "@example.com");
		type(guest, R.id.fendara_password, "secret1");
		click(guest, R.id.fendara_bind);
		waitForPurchaseScreen();
		FendaRaPlatform.getInstance().onActivityResult(10001, Activity.RESULT_OK, standIn.completePurchase());
		waitFor(() -> !paid.isEmpty());
		assertEquals("paid " + lastConfirm().getString("orderId"), paid.get(0));
		// The first order registered after the bind carries this request's cp order id, showing
		// that the payment resumed.
		assertEquals(r.getCpOrderId(), new JSONObject(server.requests("regOrder").get(regOrders).get("p")).getString("cpOrderId"));
	}

	@Test
	public void orderIsRegisteredEncryptedAndWithoutPlayStoreNothingIsPaid() throws Exception {
		initSdk(false);
		signUp("secret1");
		int regOrders = server.requests("regOrder").size();
		int confirms = server.requests("googleConfirmOrder").size();
		PayRequest r = gems();
		pay(r);
		waitFor(() -> GooglepaymentApi.mHelper != null);
		JSONObject order = new JSONObject(server.requests("regOrder").get(regOrders).get("p"));
		assertEquals(logins.get(0).getUserId(), order.getString("uid"));
		assertEquals(logins.get(0).getToken(), order.getString("token"));
		assertEquals(APP_ID, order.getString("gameId"));
		assertEquals("gems_100", order.getString("gameGoodsId"));
		assertEquals(0.99, order.getDouble("goodsAmount"), 0);
		assertEquals(1, order.getInt("goodsNum"));
		assertEquals(r.getCpOrderId(), order.getString("cpOrderId"));
		// The progress dialog is closed even though billing cannot start.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(confirms, server.requests("googleConfirmOrder").size());
		assertTrue(paid.isEmpty());
	}

	@Test
	public void completedPurchaseIsConsumedConfirmedAndPaid() throws Exception {
		PlayBillingStandIn standIn = payWithBilling(false, gems());
		waitForPurchaseScreen();
		FendaRaPlatform.getInstance().onActivityResult(10001, Activity.RESULT_OK, standIn.completePurchase());
		// The wait needs both the callback and the consume, since they finish independently.
		waitFor(() -> !paid.isEmpty() && nothingOwned(standIn));
		JSONObject confirm = lastConfirm();
		assertEquals("paid " + confirm.getString("orderId"), paid.get(0));
		assertEquals("510", confirm.getString("payStatus"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ownedPurchaseIsConfirmedAndConsumedWithoutABuyScreen() throws Exception {
		PayRequest r = gems();
		PlayBillingStandIn standIn = payWithBilling(true, r);
		waitFor(() -> !paid.isEmpty() && nothingOwned(standIn));
		assertEquals("paid " + lastConfirm().getString("orderId"), paid.get(0));
		// The order's cp id reaches the confirm as Play's developerPayload inside extParams.
		assertEquals(r.getCpOrderId(), new JSONObject(lastConfirm().getString("extParams")).getString("developerPayload"));
		// The owned purchase is settled without opening the buy screen.
		assertNull(shadowOf(game).getLastIntentSenderRequest());
	}

	@Test
	public void confirmTheServerRefusesReachesTheGameAsFailure() {
		PlayBillingStandIn standIn = payWithBilling(false, gems());
		waitForPurchaseScreen();
		// another account is saved while Play's buy screen is open, so the confirm does not match the order
		SharedPreferenceUtil.setPrefString(game, "LastUid", "999999");
		FendaRaPlatform.getInstance().onActivityResult(10001, Activity.RESULT_OK, standIn.completePurchase());
		waitFor(() -> !paid.isEmpty());
		// The server's refusal reaches the game through onPayFailed with its message.
		assertEquals("failed Order mismatch", paid.get(0));
	}

	@Test
	public void cancelledPurchaseConfirmsNothingAndOnDestroyDisposesBilling() {
		payWithBilling(false, gems());
		waitForPurchaseScreen();
		int confirms = server.requests("googleConfirmOrder").size();
		// A cancelled result comes with no data.
		FendaRaPlatform.getInstance().onActivityResult(10001, Activity.RESULT_CANCELED, null);
		FendaRaPlatform.getInstance().onDestroy(game);
		assertNull(GooglepaymentApi.mHelper);
		// onDestroy unbinds exactly the one billing connection and clears the helper.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(confirms, server.requests("googleConfirmOrder").size());
		assertTrue(paid.isEmpty());
	}
}
