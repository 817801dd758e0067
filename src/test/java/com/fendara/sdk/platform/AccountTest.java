/*
 * Drives the account screens end to end through the UI helpers of SdkTestBase. Each test
 * initialises the SDK, creates or signs in a player and walks screens with nextScreen, type and
 * click. It then checks toasts, the requests the test server saw, the SDK's saved login data and
 * the logins list. Facebook binding is staged with FacebookTest.arm and canned GraphRequest
 * replies, and a second doLogin stands for the next start of the game.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends SdkTestBase {
	/**
	 * Collects the strings the SDK hands to friend-list callbacks; Vector's synchronized methods
	 * let waitFor poll it while a callback adds to it.
	 */
	final List<String> out = new Vector<>();

	/** From the screen doLogin opens, via the button {@code via}, to the email form's forgot-password screen. */
	Activity forgot(int via) {
		// The steps follow the screen order: doLogin opens the first screen, the via button leads
		// to the email form, and that form's forgot link leads to the reset screen that is
		// returned.
		doLogin();
		click(nextScreen(), via);
		click(nextScreen(), R.id.fendara_forgot);
		return nextScreen();
	}

	void quickStart() {
		doLogin();
		click(nextScreen(), R.id.fendara_quick_start);
		// Exactly one login means the guest session started and no earlier login had been counted.
		waitFor(() -> logins.size() == 1);
	}

	static String bind(Activity guest) {
		// nanoTime makes the address differ on each call, so the bind never reuses an address that
		// is already registered.
		String email = "bound" + System.nanoTime() + "@example.com";
		type(guest, R.id.fendara_email, email);
		type(guest, R.id.fendara_password, "bound1");
		click(guest, R.id.fendara_bind);
		return email;
	}

	boolean toasted(int id) {
		// Compares against the localised resource text, so the check follows whatever language the
		// SDK is set to.
		return game.getString(id).equals(toast());
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() {
		initSdk(false);
		String email = signUp("old123");
		Activity reset = forgot(R.id.fendara_switch_account);
		type(reset, R.id.fendara_email, email);
		click(reset, R.id.fendara_get_code);
		// The mailed code is read from FendaRaApi.verifyCode, so the test can type it without a
		// mailbox.
		waitFor(() -> !FendaRaApi.verifyCode.isEmpty());
		Button getCode = reset.findViewById(R.id.fendara_get_code);
		assertFalse(getCode.isEnabled());
		// While counting down, the button is disabled and its text is the number of seconds left;
		// after ten idle seconds, 60 becomes 50, for example.
		int left = Integer.parseInt(getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(left - 10, Integer.parseInt(getCode.getText().toString()));
		// Counted once the code is out. The only new resetPassword request after both submits
		// shows that the wrong code was turned away without reaching the server.
		int sent = server.requests("resetPassword").size();
		// Appending a digit gives a code that can never equal the mailed one.
		type(reset, R.id.fendara_code, FendaRaApi.verifyCode + "1");
		type(reset, R.id.fendara_new_password, "new456");
		click(reset, R.id.fendara_submit);
		waitFor(() -> toasted(R.string.OTKVerificationCodeError));
		type(reset, R.id.fendara_code, FendaRaApi.verifyCode);
		click(reset, R.id.fendara_submit);
		Activity newUser = nextScreen();
		assertTrue(newUser instanceof LoginNewUserActivity);
		assertEquals(sent + 1, server.requests("resetPassword").size());
		// A reset clears the remembered user, so the new-user screen opens and the player signs in
		// by hand.
		assertEquals("", FendaRaGeneraryUsing.getLastLoginUser(game));
		click(newUser, R.id.fendara_email_login);
		Activity login = nextScreen();
		type(login, R.id.fendara_email, email);
		type(login, R.id.fendara_password, "new456");
		click(login, R.id.fendara_login);
		// Two logins: the sign-up and this sign-in with the new password.
		waitFor(() -> logins.size() == 2);
	}

	@Test
	public void unknownEmailGetsNoCode() {
		initSdk(false);
		Activity reset = forgot(R.id.fendara_email_login);
		type(reset, R.id.fendara_email, "nobody@example.com");
		click(reset, R.id.fendara_get_code);
		waitFor(() -> "Unknown email".equals(toast()));
		// The button stays enabled because no countdown started for a refused address.
		assertTrue(reset.findViewById(R.id.fendara_get_code).isEnabled());
	}

	@Test
	public void changedPasswordEntersNextTime() {
		initSdk(false);
		signUp("old123");
		doLogin();
		Activity user = nextScreen();
		type(user, R.id.fendara_old_password, "old123");
		type(user, R.id.fendara_new_password, "new456");
		click(user, R.id.fendara_change_password);
		waitFor(() -> toasted(R.string.OTKChangePasswordSuccessfully));
		// Entering uses the saved credentials, so a second login proves that the saved password is
		// now the new one.
		click(user, R.id.fendara_enter);
		waitFor(() -> logins.size() == 2);
	}

	@Test
	public void wrongOldPasswordChangesNothing() {
		initSdk(false);
		signUp("old123");
		String saved = FendaRaGeneraryUsing.getLastLoginPassword(game);
		doLogin();
		Activity user = nextScreen();
		type(user, R.id.fendara_old_password, "bad");
		type(user, R.id.fendara_new_password, "new456");
		click(user, R.id.fendara_change_password);
		waitFor(() -> "Wrong password".equals(toast()));
		assertEquals(saved, FendaRaGeneraryUsing.getLastLoginPassword(game));
	}

	@Test
	public void boundGuestEntersWithTheEmail() {
		initSdk(false);
		quickStart();
		doLogin();
		String email = bind(nextScreen());
		Activity user = nextScreen();
		assertTrue(user instanceof LoginUserActivity);
		// Binding clears the guest flag and remembers the email as the last user, and entering
		// again gives the guest's user id back.
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
		assertEquals(email, FendaRaGeneraryUsing.getLastLoginUser(game));
		click(user, R.id.fendara_enter);
		waitFor(() -> logins.size() == 2);
		assertEquals(logins.get(0).getUserId(), logins.get(1).getUserId());
	}

	@Test
	public void unboundAccountBindsFacebookAndGoesOnToInvitableFriends() throws Exception {
		initSdk(false);
		signUp("old123");
		String id = FacebookTest.arm("me" + System.nanoTime());
		// GraphRequest returns this canned reply; the unquoted keys and values parse because
		// org.json accepts them.
		GraphRequest.setResponse("/me/invitable_friends", new JSONObject("{data:[{id:i1,name:Ivy}]}"));
		FendaRaPlatform.getInstance().invitableFBFriends(game, out::add);
		waitFor(() -> !out.isEmpty());
		// Asking an unbound account for friends first binds Facebook, and the saved id is the
		// business token "b"+id that arm set up.
		assertTrue(FendaRaGeneraryUsing.getBindFB(game));
		assertTrue(FendaRaApi.loginResult.isBindFB());
		assertEquals("b" + id, FendaRaGeneraryUsing.getFBID(game));
		// "thid" carries the Facebook id of each listed friend.
		assertEquals("i1", FacebookTest.friendList(out.get(0)).getJSONObject(0).getString("thid"));
		doLogin(); // the next start enters as the same account
		click(nextScreen(), R.id.fendara_enter);
		waitFor(() -> logins.size() == 2);
		assertEquals(logins.get(0).getUserId(), logins.get(1).getUserId());
	}

	@Test
	public void facebookOfAnotherAccountIsRefusedAndTheNextAccountBindsItsOwn() throws Exception {
		initSdk(false);
		signUp("old123");
		String id = FacebookTest.arm("me" + System.nanoTime());
		FendaRaPlatform.getInstance().invitableFBFriends(game, out::add);
		waitFor(() -> FendaRaGeneraryUsing.getBindFB(game));
		doLogin(); // switches to another account on the same device
		click(nextScreen(), R.id.fendara_switch_account);
		Activity form = nextScreen();
		type(form, R.id.fendara_email, "next" + System.nanoTime() + "@example.com");
		type(form, R.id.fendara_password, "next12");
		click(form, R.id.fendara_register);
		waitFor(() -> logins.size() == 2);
		// This is the same Facebook id as the first account's. The server refuses it for this
		// account, the binding flag stays false and the access token is dropped.
		FacebookTest.arm(id);
		FendaRaPlatform.getInstance().invitableFBFriends(game, out::add);
		waitFor(() -> "Already bound to another account".equals(toast()));
		assertFalse(FendaRaGeneraryUsing.getBindFB(game));
		assertNull(AccessToken.getCurrentAccessToken());
		// A new id then binds to the second account.
		String own = FacebookTest.arm("own" + System.nanoTime());
		FendaRaPlatform.getInstance().invitableFBFriends(game, out::add);
		waitFor(() -> FendaRaGeneraryUsing.getBindFB(game));
		assertEquals("b" + own, FendaRaGeneraryUsing.getFBID(game));
	}
}
