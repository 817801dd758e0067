/*
 * Plays the game side of the SDK. onCreate initialises the FendaRaPlatform singleton with a fixed
 * app id and channel, and login, pay and logout route their results to report. Every lifecycle
 * callback is forwarded to the same singleton. reports gathers one line per result so that
 * ExampleRun can wait on it and print it.
 */
package com.fendara.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;

/** A game's part: init, login, pay, logout, and the lifecycle calls handed to the SDK. */
public class GameActivity extends Activity {
	/**
	 * ExampleRun hands this id to PlatformServer as well, so the two agree.
	 */
	static final String APP_ID = "1001";
	static final String CHANNEL_ID = "1";
	/** What the SDK reported back, for the start command to print. */
	final StringBuilder reports = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument false is the debug flag of FendaRaInitInfo.
		FendaRaPlatform.getInstance().doInit(this, new FendaRaInitInfo(APP_ID, CHANNEL_ID, false));
	}

	void login() {
		FendaRaPlatform.getInstance().doLogin(this, result -> report("login: userId=" + result.getUserId()
				+ " token=" + result.getToken() + " name=" + result.getNickname()));
	}

	void pay() {
		PayRequest request = new PayRequest();
		request.setGameGoodsId("gem_pack_1");
		request.setGoodsName("100 gems");
		request.setGoodsAmount(0.99);
		request.setGoodsNum(1);
		// The timestamp suffix gives each pay call its own game-side order id.
		request.setCpOrderId("cp-" + System.currentTimeMillis());
		FendaRaPlatform.getInstance().doPay(this, request, new FendaRaPlatform.IPayResult() {
			@Override
			public void onPaySuccess(String orderId) {
				report("paid: " + orderId);
			}

			@Override
			public void onPayFailed(String errorMessage) {
				report("pay failed: " + errorMessage);
			}
		});
	}

	void logout() {
		FendaRaPlatform.getInstance().logout((code, message) -> report("logout: " + code + " " + message));
	}

	/**
	 * Each line ends in a newline; ExampleRun splits on the first one.
	 */
	private void report(String line) {
		reports.append(line).append('\n');
	}

	@Override
	protected void onResume() {
		super.onResume();
		FendaRaPlatform.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FendaRaPlatform.getInstance().onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FendaRaPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The SDK hears about the destroy before super.onDestroy tears the activity down.
		FendaRaPlatform.getInstance().onDestroy(this);
		super.onDestroy();
	}
}
