/*
 * Tests the Facebook friend, invitation and re-sign-in paths against stubbed LoginManager,
 * GraphRequest and GameRequestDialog classes. arm queues the next Facebook sign-in and the /me
 * reply, and fbSignIn turns that into a bound platform account through the new-user screen. Each
 * test then calls a friend method on FendaRaPlatform and reads the JSON string its callback puts
 * into out.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.fendara.sdk.R;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class FacebookTest extends SdkTestBase {
	final List<String> out = new Vector<>();
	final FendaRaPlatform sdk = FendaRaPlatform.getInstance();

	/** Arms the next Facebook sign-in as app-scoped id {@code id}, business token "b"+id; returns id. */
	static String arm(String id) throws Exception {
		// The token is "t"+id and expires an hour (3600000 ms) from now, so it counts as valid;
		// the /me reply supplies the business token "b"+id, which the SDK stores as the Facebook
		// id.
		LoginManager.setNextLogin(new AccessToken("t" + id, id, new Date(System.currentTimeMillis() + 3600000)), new Profile(id));
		GraphRequest.setResponse("/me", new JSONObject().put("token_for_business", "b" + id));
		return id;
	}

	/** A player signs in with Facebook on the new-user screen (a bound account); returns its uid. */
	String fbSignIn(String id) throws Exception {
		arm(id);
		// Clearing the saved data makes doLogin open the new-user screen, where the Facebook
		// button sits.
		FendaRaGeneraryUsing.cleanData(game);
		// n is taken before the click, so logins.get(n) is the account this sign-in made.
		int n = logins.size();
		doLogin();
		click(nextScreen(), R.id.fendara_facebook_login);
		waitFor(() -> logins.size() > n);
		return logins.get(n).getUserId();
	}

	static JSONArray friendList(String json) throws Exception {
		// Friends sit in an array under the key "100000" of friendList.
		return new JSONObject(json).getJSONObject("friendList").getJSONArray("100000");
	}

	@Test
	public void friendsComeWithTheirPlatformUid() throws Exception {
		initSdk(false);
		String friend = "f" + System.nanoTime();
		// The friend signs in first so that it owns a platform uid; the player then signs in,
		// replacing the friend on this device.
		String uid = fbSignIn(friend);
		fbSignIn("me" + System.nanoTime());
		// The graph lists the friend and an id that no account has; only the friend comes back,
		// with its uid.
		GraphRequest.setResponse("/me/friends", new JSONObject("{data:[{id:" + friend + ",name:F},{id:nobody,name:N}]}"));
		sdk.friends(game, out::add);
		waitFor(() -> !out.isEmpty());
		JSONArray got = friendList(out.get(0));
		assertEquals(1, got.length());
		assertEquals(friend, got.getJSONObject(0).getString("thid"));
		assertEquals(uid, got.getJSONObject(0).getString("uid"));
	}

	@Test
	public void friendsUnboundWithoutFriendsOrWithoutToken() throws Exception {
		initSdk(false);
		// Read at once without waiting, because an unbound account gets its errorCode 1 reply
		// before friends returns.
		sdk.friends(game, out::add);
		JSONObject r = new JSONObject(out.get(0));
		assertEquals(1, r.getInt("errorCode"));
		assertEquals("Not Bind Fb", r.getString("errorMessage"));
		String me = "me" + System.nanoTime();
		fbSignIn(me);
		sdk.friends(game, out::add);
		waitFor(() -> out.size() == 2);
		r = new JSONObject(out.get(1));
		assertEquals(0, r.getInt("errorCode"));
		// A bound account with no friends gets errorCode 0 and an empty friendList string.
		assertEquals("", r.getString("friendList"));
		AccessToken.setCurrentAccessToken(null); // bound, no token: the request goes on after a sign-in
		arm(me);
		sdk.friends(game, out::add);
		waitFor(() -> out.size() == 3);
		assertEquals(0, new JSONObject(out.get(2)).getInt("errorCode"));
	}

	@Test
	public void invitableFriendsOfABoundAccount() throws Exception {
		initSdk(false);
		fbSignIn("me" + System.nanoTime());
		GraphRequest.setResponse("/me/invitable_friends", new JSONObject("{data:[{id:i1,name:Ivy}]}"));
		sdk.invitableFBFriends(game, out::add);
		waitFor(() -> !out.isEmpty());
		assertEquals("i1", friendList(out.get(0)).getJSONObject(0).getString("thid"));
	}

	@Test
	public void graphRepliesWithoutAFriendListReachTheGameAsAnError() throws Exception {
		initSdk(false);
		fbSignIn("me" + System.nanoTime());
		// The error reply and the empty object both lack a data array, and each reaches the game
		// as errorCode 1.
		GraphRequest.setResponse("/me/friends", new JSONObject("{error:{message:denied}}"));
		sdk.friends(game, out::add);
		GraphRequest.setResponse("/me/invitable_friends", new JSONObject());
		sdk.invitableFBFriends(game, out::add);
		waitFor(() -> out.size() == 2);
		assertEquals(1, new JSONObject(out.get(0)).getInt("errorCode"));
		assertEquals(1, new JSONObject(out.get(1)).getInt("errorCode"));
	}

	@Test
	public void expiredTokenSignsInAgainButOnlyAsTheBoundAccount() throws Exception {
		initSdk(false);
		String me = "me" + System.nanoTime();
		fbSignIn(me);
		// Date(0) makes the token long expired, so the call signs in again; with the same id it
		// goes on, and the new "t"+me token becomes current.
		AccessToken.setCurrentAccessToken(new AccessToken("old", me, new Date(0)));
		arm(me);
		sdk.invitableFBFriends(game, out::add);
		waitFor(() -> !out.isEmpty());
		assertEquals(0, new JSONObject(out.get(0)).getInt("errorCode"));
		assertEquals("t" + me, AccessToken.getCurrentAccessToken().getToken());
		AccessToken.setCurrentAccessToken(null);
		// A different Facebook id is refused. The mismatch text is toasted, the token is cleared
		// and the callback is never called, so out keeps its single entry.
		arm("other" + me);
		sdk.invitableFBFriends(game, out::add);
		waitFor(() -> game.getString(R.string.OTKFBAcountNotMatch).equals(toast()));
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals(1, out.size());
	}

	@Test
	public void sentInvitationIsReportedAndPosted() throws Exception {
		initSdk(false);
		String uid = fbSignIn("me" + System.nanoTime());
		String request = "req" + System.nanoTime();
		// The dialog stub reports this request id as sent, and the SDK must post it with the
		// player's uid under invitationInfo[].
		GameRequestDialog.setNextRequestId(request);
		sdk.inviteFaceBook(game, "Join", "Play with me", "i1", out::add);
		waitFor(() -> !out.isEmpty());
		assertEquals("invite success", out.get(0));
		assertEquals("i1", GameRequestDialog.lastContent().getTo());
		waitFor(() -> server.requests("invitation").stream().anyMatch(p -> request.equals(p.get("invitationInfo[]"))
				&& uid.equals(p.get("userId"))));
	}
}
