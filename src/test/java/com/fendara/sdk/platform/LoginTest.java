/*
 * Drives the SDK's login screens under Robolectric the way a game and a player would. Each test
 * calls initSdk and doLogin, then builds every screen the SDK starts with nextScreen, types into
 * it and clicks it, and waits on the main looper until the login callback adds entries to logins.
 * The checks then cover saved preferences, platform flags and the request bodies the shared server
 * recorded. Because that server is static and keeps requests across tests, tests compare against
 * counts taken beforehand or read only the latest request; guest, facebookLogin, last, events and
 * nextToast wrap the recurring steps.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginActivity;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.FendaRaProgressDialog;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the login screens and the session, driven as a game and a player drive them. */
public class LoginTest extends SdkTestBase {

	@Test
	public void doLoginBeforeInitWaitsThenFetchesChannelsAndOpensNewUserScreen() {
		// The server keeps every thirdparty request from earlier tests, so the test checks the
		// growth from this count rather than an absolute number.
		int channels = server.requests("thirdparty").size();
		// Login is requested before init, so the SDK must hold it until init finishes and then
		// fetch the channels exactly once before opening the new-user screen.
		doLogin();
		initSdk(false);
		assertTrue(nextScreen() instanceof LoginNewUserActivity);
		assertEquals(channels + 1, server.requests("thirdparty").size());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(2, shown.size()); // init, then the channels
		// Every progress dialog shown must be the SDK's own type and already dismissed by the time
		// the screen has opened.
		for (Dialog d : shown) {
			assertTrue(d instanceof FendaRaProgressDialog);
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void guestQuickStartSavesGuestAndHandsTheLoginToTheGame() {
		initSdk(false);
		// guest() does the quick start and returns once the first login result has arrived.
		Activity screen = guest();
		assertEquals(1, logins.size());
		// The uid and token handed to the game must be the ones stored as the last login, so a
		// later saved-guest entry can reuse them.
		assertEquals(FendaRaGeneraryUsing.getLastLoginUid(game), logins.get(0).getUserId());
		assertEquals(FendaRaGeneraryUsing.getLastLoginToken(game), logins.get(0).getToken());
		assertFalse(logins.get(0).getToken().isEmpty());
		assertTrue(FendaRaGeneraryUsing.getGuestFlag(game));
		assertTrue(FendaRaPlatform.isLogined());
		// The screen finishes only after queued main-looper work runs, so this waits instead of
		// asserting directly.
		waitFor(screen::isFinishing);
	}

	/** A login reply with no email and no nickname is still saved and handed to the game. */
	@Test
	public void loginReplyWithoutEmailOrNicknameIsSaved() throws Exception {
		initSdk(false);
		doLogin();
		// The keys are unquoted and the strings single-quoted, which org.json's lenient parser
		// accepts; the reply has an empty email and no nickname key at all.
		FendaRaApi.saveLoginResult(game, new JSONObject("{userId:'7',email:'',token:'t7'}"), "", true, false);
		// The result reaches the game through the main looper, so the test must run it before
		// reading logins.
		waitFor(() -> !logins.isEmpty());
		assertEquals("7", logins.get(0).getUserId());
		assertEquals("7", FendaRaGeneraryUsing.getLastLoginUid(game));
		assertTrue(FendaRaPlatform.isLogined());
	}

	@Test
	public void emailSignUpLogsTheNewAccountIn() {
		initSdk(false);
		// signUp makes a unique email from System.nanoTime, so repeated runs against the same
		// server never collide.
		String email = signUp("secret1");
		assertEquals(email, logins.get(0).getEmail());
		assertEquals(email, FendaRaGeneraryUsing.getLastLoginUser(game));
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
		assertTrue(FendaRaPlatform.isLogined());
	}

	@Test
	public void emailLoginWithTheRightPasswordLogsIn() {
		initSdk(false);
		String email = signUp("secret1");
		// With an account saved, doLogin opens the saved-account screen, and switching account
		// leads to the email form.
		doLogin();
		click(nextScreen(), R.id.fendara_switch_account);
		Activity form = nextScreen();
		assertTrue(form instanceof LoginActivity);
		type(form, R.id.fendara_email, email);
		type(form, R.id.fendara_password, "secret1");
		click(form, R.id.fendara_login);
		// The count is 2 because signUp already delivered one login.
		waitFor(() -> logins.size() == 2);
		assertEquals(email, logins.get(1).getEmail());
		// An equal uid shows that the email login found the account created by the sign-up rather
		// than a new one.
		assertEquals(logins.get(0).getUserId(), logins.get(1).getUserId());
		assertTrue(form.isFinishing());
	}

	@Test
	public void savedAccountEntersWithItsSavedEncryptedPassword() throws Exception {
		initSdk(false);
		String email = signUp("secret1");
		doLogin();
		Activity saved = nextScreen();
		assertTrue(saved instanceof LoginUserActivity);
		assertEquals(email, ((TextView) saved.findViewById(R.id.fendara_user_email)).getText().toString());
		click(saved, R.id.fendara_enter);
		waitFor(() -> logins.size() == 2);
		// last returns the newest login body, which is the one sent by this enter click.
		Map<String, String> sent = last("login");
		assertEquals(email, sent.get("email"));
		// Comparing against a fresh encryption of the same text holds only if SimpleCrypto gives
		// the same output for the same input.
		assertEquals(SimpleCrypto.getInstance().encrypt("secret1"), sent.get("password"));
		assertEquals(logins.get(0).getUserId(), logins.get(1).getUserId());
		assertTrue(saved.isFinishing());
	}

	@Test
	public void savedGuestEntersWithQuickLogin() {
		initSdk(false);
		guest();
		doLogin();
		Activity saved = nextScreen();
		assertTrue(saved instanceof LoginGuestActivity);
		click(saved, R.id.fendara_enter);
		waitFor(() -> logins.size() == 2);
		// Quick login must send the uid and token saved from the first guest login.
		assertEquals(logins.get(0).getUserId(), last("quickLogin").get("userId"));
		assertEquals(logins.get(0).getToken(), last("quickLogin").get("token"));
		assertEquals(logins.get(0).getUserId(), logins.get(1).getUserId());
		waitFor(saved::isFinishing);
	}

	@Test
	public void facebookLoginRegistersANewThirdPartyAccount() throws Exception {
		initSdk(false);
		doLogin();
		Activity screen = nextScreen();
		// A nanoTime suffix makes the business token new to the server, so it registers a new
		// third-party account.
		String biz = "biz" + System.nanoTime();
		facebookLogin(screen, biz);
		// thirdPartyUid carries the Graph token_for_business, while thirdPartyUidForApp carries
		// the user id from the AccessToken.
		assertEquals(biz, last("thirdpartyReg").get("thirdPartyUid"));
		assertEquals("fb-user", last("thirdpartyReg").get("thirdPartyUidForApp"));
		String uid = logins.get(0).getUserId();
		assertEquals(uid, FendaRaGeneraryUsing.getLastLoginUid(game));
		assertTrue(FendaRaGeneraryUsing.getIsThirdLogin(game));
		assertTrue(FendaRaGeneraryUsing.getBindFB(game));
		assertTrue(screen.isFinishing());
		// The register event reaches the log endpoint later, so the test waits for it.
		waitFor(() -> events(uid).contains("register"));
	}

	@Test
	public void logoutEndsTheSessionAndTheNextLoginOpensTheSavedAccount() {
		initSdk(false);
		signUp("secret1");
		// onResume shows the floating button because a user is logged in.
		FendaRaPlatform.getInstance().onResume(game);
		assertTrue(FendaRaFloatManager.isShown);
		// A current Facebook token is set so the test can see logout clearing it.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user", new Date()));
		List<String> heard = new ArrayList<>();
		FendaRaPlatform.getInstance().logout((code, message) -> heard.add(code + " " + message));
		// The callback must fire exactly once, with code 0.
		assertEquals(List.of("0 logout success"), heard);
		assertFalse(FendaRaPlatform.isLogined());
		assertFalse(FendaRaFloatManager.isShown);
		assertNull(AccessToken.getCurrentAccessToken());
		doLogin();
		// Logout keeps the saved account, so the next login opens its screen.
		assertTrue(nextScreen() instanceof LoginUserActivity);
	}

	@Test
	public void onDestroyExitsTheGame() {
		initSdk(false);
		signUp("secret1");
		FendaRaPlatform.getInstance().onResume(game);
		// loginGame sets the flag that onDestroy is expected to clear along with the login and the
		// floating button.
		FendaRaPlatform.getInstance().loginGame(game, "1", 0, "s1", "hero");
		assertTrue(FendaRaFloatManager.isShown && FendaRaPlatform.getLoginGame());
		FendaRaPlatform.getInstance().onDestroy(game);
		assertFalse(FendaRaPlatform.getLoginGame());
		assertFalse(FendaRaPlatform.isLogined());
		assertFalse(FendaRaFloatManager.isShown);
	}

	/** A refused saved login goes back to the email form, where refused logins and sign-ups only toast. */
	@Test
	public void refusedLoginsAndSignUpsToastTheServersMessage() throws Exception {
		initSdk(false);
		String email = signUp("secret1");
		// Overwriting the saved encrypted password makes the saved account's enter fail on the
		// server.
		SharedPreferenceUtil.setPrefString(game, "Password", SimpleCrypto.getInstance().encrypt("changed"));
		doLogin();
		Activity saved = nextScreen();
		click(saved, R.id.fendara_enter);
		Activity form = nextScreen();
		assertTrue(form instanceof LoginActivity);
		assertTrue(saved.isFinishing());
		// A refused enter closes the saved screen, opens the email form and toasts the server's
		// message.
		assertEquals("Wrong email or password", toast());
		type(form, R.id.fendara_email, email);
		type(form, R.id.fendara_password, "wrong1");
		click(form, R.id.fendara_login);
		// The message is the same as the previous toast, so nextToast waits for a newly shown
		// toast rather than reading the latest text.
		assertEquals("Wrong email or password", nextToast());
		// No further screen was started: a refused form login stays on the form.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(form.isFinishing());
		click(form, R.id.fendara_register);
		assertEquals("Email already registered", nextToast());
		// Only the sign-up ever reached the game.
		assertEquals(1, logins.size());
	}

	/**
	 * The Facebook button shows only when the channels offer 100000; a known Facebook account logs in as
	 * itself without a new "register", also when saved as a third-party account entered from its screen.
	 */
	@Test
	public void knownFacebookAccountEntersAgainWithoutRegistering() throws Exception {
		// Built directly, without init, so no channels are loaded and the Facebook button stays
		// hidden.
		View hidden = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get()
				.findViewById(R.id.fendara_facebook_login);
		assertEquals(View.GONE, hidden.getVisibility());
		initSdk(false);
		doLogin();
		String biz = "biz" + System.nanoTime();
		facebookLogin(nextScreen(), biz);
		String uid = logins.get(0).getUserId();
		waitFor(() -> events(uid).contains("register"));
		// A Facebook account that has an email is saved as no guest.
		FendaRaGeneraryUsing.setGuestFlag(game, false);
		doLogin();
		Activity saved = nextScreen();
		assertTrue(saved instanceof LoginUserActivity);
		click(saved, R.id.fendara_enter);
		waitFor(() -> logins.size() == 2);
		// Entering the saved account sends the same business token again through thirdpartyReg.
		assertEquals(biz, last("thirdpartyReg").get("thirdPartyUid"));
		assertEquals(uid, logins.get(1).getUserId());
		waitFor(() -> events(uid).contains("loginSuccess"));
		// The second entry logs loginSuccess, so register still appears only once for this uid.
		assertEquals(1, events(uid).stream().filter("register"::equals).count());
	}

	/** Quick start on the new-user screen; returns that screen. */
	private Activity guest() {
		doLogin();
		Activity screen = nextScreen();
		click(screen, R.id.fendara_quick_start);
		waitFor(() -> !logins.isEmpty());
		return screen;
	}

	/** Signs in with Facebook on the new-user screen, the stand-in armed with this business token. */
	private void facebookLogin(Activity newUser, String biz) throws Exception {
		assertEquals(View.VISIBLE, newUser.findViewById(R.id.fendara_facebook_login).getVisibility());
		// The token expires an hour (3600000 ms) ahead, so the SDK receives it as a valid current
		// login.
		LoginManager.setNextLogin(new AccessToken("fb-token", "fb-user", new Date(System.currentTimeMillis() + 3600000)),
				new Profile("Fb Player"));
		// The Graph /me reply supplies the business token the SDK registers with.
		GraphRequest.setResponse("/me", new JSONObject().put("token_for_business", biz).put("name", "Fb Player"));
		// Counting first lets the helper wait for one more login whether or not earlier logins
		// exist.
		int before = logins.size();
		click(newUser, R.id.fendara_facebook_login);
		waitFor(() -> logins.size() > before);
	}

	private static Map<String, String> last(String endpoint) {
		List<Map<String, String>> sent = server.requests(endpoint);
		// An endpoint with no recorded request throws IndexOutOfBoundsException here.
		return sent.get(sent.size() - 1);
	}

	/** The events the log server received for this user. */
	private static List<String> events(String uid) {
		List<String> events = new ArrayList<>();
		for (Map<String, String> r : server.requests("log")) {
			JSONObject data;
			try {
				// Each log request carries a JSON event in its data parameter; entries that do not
				// parse are skipped.
				data = new JSONObject(r.get("data"));
			} catch (Exception e) {
				continue;
			}
			// optString gives "" for a missing key, so entries without a uid never match.
			if (uid.equals(data.optString("uid"))) {
				events.add(data.optString("event"));
			}
		}
		return events;
	}

	/** Waits for the next toast and returns its text. */
	private static String nextToast() {
		// Counting first makes the wait end only on a toast shown after this call, even if its
		// text repeats.
		int shown = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}
}
