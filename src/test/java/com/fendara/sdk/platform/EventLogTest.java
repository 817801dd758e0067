/*
 * Checks the SDK's event reporting by tracing recordlevel, loginGame, offLine, level and the
 * install log to three places: the records the test server receives, the local fendara.log file
 * and the AppsFlyer and Facebook event stubs. Most tests first note how many log requests came
 * before the call and then look only at later ones, so records from sign-up or init cannot match.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.R;
import com.fendara.server.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class EventLogTest extends SdkTestBase {
	private final FendaRaPlatform sdk = FendaRaPlatform.getInstance();

	/** Waits for the log server's first record of the event after the first `seen` ones, and returns it. */
	private static JSONObject logged(int seen, String event) throws Exception {
		// The quoted event name is a cheap text match for waitFor. The loop then parses each later
		// record and returns the first whose event field is exactly that name, throwing
		// AssertionError if the name showed up only in another field.
		waitFor(() -> server.requests("log").stream().skip(seen).anyMatch(r -> r.get("data").contains("\"" + event + "\"")));
		for (Map<String, String> r : server.requests("log").subList(seen, server.requests("log").size())) {
			JSONObject record = new JSONObject(r.get("data"));
			if (event.equals(record.getString("event"))) {
				return record;
			}
		}
		throw new AssertionError(event);
	}

	private String toastAfter(Runnable call) {
		call.run();
		// Idling the main looper runs the posted toast before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return toast();
	}

	private String logFile() throws Exception {
		// Throws if the SDK has not written the file yet.
		return new String(Files.readAllBytes(new File(game.getFilesDir(), "fendara.log").toPath()));
	}

	@Test
	public void recordlevelLogsTheLevelUp() throws Exception {
		initSdk(false);
		signUp("secret1");
		int seen = server.requests("log").size();
		sdk.recordlevel(game, "12", 3, "s1", "hero");
		JSONObject record = logged(seen, "levelup");
		assertEquals(logins.get(0).getUserId(), record.getString("uid"));
		assertEquals("12", record.getString("setp"));
		assertEquals("s1", record.getString("serverId"));
		assertEquals("hero", record.getString("character"));
		assertTrue(logFile().contains("\"levelup\""));
		// The AppsFlyer event name comes from the step, not the level: step "12" with level 3
		// gives LEVEL_12.
		assertEquals("LEVEL_12", AppsFlyerLib.trackedEvents().get(AppsFlyerLib.trackedEvents().size() - 1).getKey());
		assertTrue(AppEventsLogger.loggedEvents().contains(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL));
	}

	@Test
	public void recordlevelAndLoginGameRefuseBadCallsAndNoLogin() {
		// There is no initSdk and no sign-in. Both calls run against each case: the first three
		// leave step, server id or character empty in turn, and the last is complete but has no
		// logged-in player.
		for (boolean levelUp : new boolean[] {true, false}) {
			String[][] cases = {{"", "s1", "hero", "Step Error."}, {"1", "", "hero", "ServerId Error."},
					{"1", "s1", "", "Character Error."}, {"1", "s1", "hero", "Please login first."}};
			for (String[] c : cases) {
				assertEquals(c[3], toastAfter(() -> {
					if (levelUp) {
						sdk.recordlevel(game, c[0], 1, c[1], c[2]);
					} else {
						sdk.loginGame(game, c[0], 1, c[1], c[2]);
					}
				}));
			}
		}
		// Refused calls leave the login-game flag off, track no event and create no log file.
		assertFalse(FendaRaPlatform.getLoginGame());
		assertTrue(AppsFlyerLib.trackedEvents().isEmpty());
		assertFalse(new File(game.getFilesDir(), "fendara.log").exists());
	}

	@Test
	public void loginGameLogsTheCharacter() throws Exception {
		initSdk(false);
		signUp("secret1");
		int seen = server.requests("log").size();
		sdk.loginGame(game, "5", 0, "s2", "mage");
		assertTrue(FendaRaPlatform.getLoginGame());
		JSONObject record = logged(seen, "character");
		assertEquals("s2", record.getString("serverId"));
		assertEquals("mage", record.getString("character"));
	}

	@Test
	public void offLineLogsOffLineWithTheDeviceCountry() throws Exception {
		// The language is set to German before init, yet the record's country stays US, so the
		// country does not follow the SDK language.
		sdk.changeSdkLan(game, "de");
		initSdk(false);
		int seen = server.requests("log").size();
		sdk.offLine(game);
		JSONObject record = logged(seen, "offLine");
		assertEquals(APP_ID, record.getString("gameId"));
		assertEquals("US", record.getString("country"));
		assertTrue(logFile().contains("\"offLine\""));
	}

	@Test
	public void levelPostsToRecordLevelAndToastsANetworkFailure() {
		initSdk(false);
		int seen = server.requests("recordLevel").size();
		FendaRaApi.level(game, "2", 10, "s1", "hero");
		waitFor(() -> server.requests("recordLevel").size() > seen);
		Map<String, String> sent = server.requests("recordLevel").get(seen);
		// Form fields arrive as strings, so level 10 is posted as "10".
		assertEquals("2", sent.get("step"));
		assertEquals("10", sent.get("level"));
		assertEquals("s1", sent.get("serverId"));
		assertEquals("hero", sent.get("character"));
		// With the server stopped, the same call must toast the network-failure text; the finally
		// block starts a new server on the init URL's port so later tests still reach one.
		server.stop();
		try {
			FendaRaApi.level(game, "2", 10, "s1", "hero");
			waitFor(() -> game.getString(R.string.Networkconnectionfailure).equals(toast()));
		} finally {
			server = new PlatformServer(Uri.parse(game.getString(R.string.INITDATEURL)).getPort(), APP_ID);
			server.start();
		}
	}

	@Test
	public void nonOrganicFacebookInstallSourceReachesTheInstallLog() throws Exception {
		// Conversion data is set before init so that the install record carries it; adset_id
		// arrives as siteId and ad_id as subject.
		AppsFlyerLib.setConversionData(Map.of("af_status", "Non-organic", "media_source", "Facebook Ads",
				"adset_id", "A1", "ad_id", "B2", "af_siteid", "S9", "af_sub1", "U9"));
		int seen = server.requests("log").size();
		initSdk(false);
		JSONObject source = new JSONObject(logged(seen, "install").getString("appsflyersource"));
		assertEquals("A1", source.getString("siteId"));
		assertEquals("B2", source.getString("subject"));
	}
}
