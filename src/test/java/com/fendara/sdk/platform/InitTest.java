/*
 * Covers doInit: its refusals, a first run that fetches the config from the test server and
 * spreads it over FendaRaApi, the float manager, SimpleCrypto and GooglepaymentApi, a later run
 * that reuses the stored config, the SDK language switch and the crash handler. The tests check
 * results by reading back static fields and saved preferences rather than screens.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class InitTest extends SdkTestBase {

	private String initToast(String appId, String channelId) {
		// doInit's failures are toasted through the main looper, so the looper is idled before the
		// toast is read; every call here must leave the SDK uninitialised.
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo(appId, channelId, false));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FendaRaPlatform.isInit());
		return toast();
	}

	@Test
	public void doInitRefusesEmptyIdsAndNoNetwork() {
		assertEquals("Init Appid Error", initToast("", "1"));
		assertEquals("Init Channel ID Error", initToast(APP_ID, ""));
		// Both the active network and wifi are turned off, so no connection can be reported.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		assertEquals(game.getString(R.string.Networkconnectionfailure), initToast(APP_ID, "1"));
	}

	@Test
	public void firstRunFetchesAndAppliesTheConfig() throws Exception {
		int inits = server.requests("init").size(), logs = server.requests("log").size();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		// Clearing the singleton by reflection makes the next getInstance build a new instance, as
		// on a first launch.
		Field instance = FendaRaPlatform.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a first launch: a result reaches the SDK before its config is applied
		// The result arrives before any init and must not fail.
		FendaRaPlatform.getInstance().onActivityResult(64206, Activity.RESULT_OK, new Intent());
		initSdk(false);
		Map<String, String> sent = server.requests("init").get(inits);
		assertEquals(APP_ID, sent.get("gameId"));
		assertEquals("Android", sent.get("platForm"));
		// The stored config is the server's reply; each URL, floatInitY converted from dp to px,
		// the seed and the Google key must match it.
		JSONObject config = new JSONObject(FendaRaGeneraryUsing.getFendaraKey(game));
		assertEquals(config.getString("fendaraAccUrl"), FendaRaApi.FENDARA_URL);
		assertEquals(config.getString("fendaraPayUrl"), FendaRaApi.FENDARA_PayURL);
		assertEquals(config.getString("fendaraLogUrl"), FendaRaApi.FENDARA_LogURL);
		assertEquals(config.getString("webSiteUrl"), FendaRaApi.WebSiteUrl);
		assertEquals(config.getString("forumUrl"), FendaRaApi.ForumUrl);
		assertEquals(DensityUtils.dp2px(game, config.getInt("floatInitY")), FendaRaFloatManager.inity);
		assertEquals(config.getString("joyfunseed"), SimpleCrypto.SEED_16_CHARACTER);
		assertEquals(config.getString("googleKey"), GooglepaymentApi.GOOGLE_Key);
		// The Android id is saved at once, while the uuid is filled in later, so the test waits
		// for it.
		assertEquals("dev-1", SharedPreferenceUtil.getPrefString(game, "androidid", ""));
		waitFor(() -> !FendaRaGeneraryUsing.getUuid(game).isEmpty());
		assertEquals(FendaRaGeneraryUsing.getUuid(game), FendaRaApi.uUid);
		waitFor(() -> server.requests("log").stream().skip(logs).anyMatch(r -> r.get("data").contains("\"install\"")));
		assertTrue(FendaRaPlatform.isInit());
	}

	@Test
	public void unknownAppIdToastsTheServersMessage() {
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo("999", "1", false));
		waitFor(() -> "Unknown game".equals(toast()));
		assertFalse(FendaRaPlatform.isInit());
	}

	@Test
	public void laterRunUsesTheStoredConfig() throws Exception {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		initSdk(false);
		waitFor(() -> !FendaRaGeneraryUsing.getUuid(game).isEmpty());
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
		FendaRaApi.uUid = "";
		FendaRaPlatform.setInit(false);
		int inits = server.requests("init").size();
		// The third argument true selects the test URLs, and a stored config means no init request
		// is sent: the request count stays the same and init is done at once.
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo(APP_ID, "1", true));
		assertTrue(FendaRaPlatform.isInit());
		assertEquals(inits, server.requests("init").size());
		JSONObject config = new JSONObject(FendaRaGeneraryUsing.getFendaraKey(game));
		assertEquals(config.getString("testAccUrl"), FendaRaApi.FENDARA_URL);
		assertEquals(config.getString("testPayUrl"), FendaRaApi.FENDARA_PayURL);
		assertEquals(config.getString("testLogUrl"), FendaRaApi.FENDARA_LogURL);
		// The first saved Android id is kept even though the device now reports another, and uUid,
		// cleared above, is restored from storage.
		assertEquals("dev-1", SharedPreferenceUtil.getPrefString(game, "androidid", ""));
		assertEquals(FendaRaGeneraryUsing.getUuid(game), FendaRaApi.uUid);
	}

	@Test
	public void changeSdkLanAppliesOnTheNextInit() {
		initSdk(false);
		// Each language is checked by the start of the network-failure text; Italian keeps the
		// default text, which starts with "Network".
		String[][] cases = {{"de", "Netzwerk"}, {"es", "Error de"}, {"fr", "Échec"}, {"ar", "فشل"}, {"it", "Network"}};
		for (String[] c : cases) {
			FendaRaPlatform.getInstance().changeSdkLan(game, c[0]);
			FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo(APP_ID, "1", false));
			assertTrue(c[0], game.getString(R.string.Networkconnectionfailure).startsWith(c[1]));
		}
		FendaRaPlatform.getInstance().changeSdkLan(game, "de");
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo(APP_ID, "1", false));
		int asked = server.requests("thirdparty").size();
		// The language set last is sent as lang with the next thirdparty request.
		doLogin();
		waitFor(() -> server.requests("thirdparty").size() > asked);
		assertEquals("de", server.requests("thirdparty").get(asked).get("lang"));
	}

	@Test
	public void crashHandlerRecordsTheCrashAndHandsItOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// Installed before initSdk so that the SDK's handler passes the crash on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			initSdk(false);
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom in game");
			});
			crashing.start();
			crashing.join();
			assertEquals("boom in game", handedOn[0].getMessage());
			// The crash message is also written to fendara.log.
			assertNotEquals(-1, new String(Files.readAllBytes(new File(game.getFilesDir(), "fendara.log").toPath()))
					.indexOf("boom in game"));
		} finally {
			// Restoring the earlier handler keeps later tests from seeing this one.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
