/*
 * Exercises the floating ball that FendaRaFloatManager shows over the game after login. It covers
 * placement, pause and hide, dragging and edge snapping through FloatTouchListener, the left and
 * right windows a tap opens, the actions behind their items, and the timer that moves an idle ball
 * to the side. The helpers read the manager's static views and layout params directly, and they
 * idle the main looper after each touch so posted work runs before the checks.
 */
package com.fendara.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatBallTest extends SdkTestBase {
	private final FendaRaPlatform sdk = FendaRaPlatform.getInstance();

	private static View ball() {
		return FendaRaFloatManager.btn_floatView;
	}

	private static int x() {
		// The ball's position lives in its WindowManager.LayoutParams, the same object that
		// FloatTouchListener moves.
		return ((WindowManager.LayoutParams) ball().getLayoutParams()).x;
	}

	/** x of a ball kept half off the right edge. */
	private static int rightEdge() {
		// For example, a 40 px ball on a 480 px display sits at x 460, with half its width off
		// screen.
		return FendaRaFloatManager.wm.getDefaultDisplay().getWidth() - ball().getWidth() / 2;
	}

	private static void touch(int action, float x, float y) {
		// dispatchTouchEvent hands the event to the ball's touch listener, and idling afterwards
		// lets any posted layout change land.
		ball().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle(Duration.ZERO);
	}

	private static void tap() {
		// Down and up at the same point keep the drag distance at zero, below the touch slop, so
		// the listener takes it as a tap.
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_UP, 50, 50);
	}

	private static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private static Intent started(View window, int item) {
		assertTrue(window.findViewById(item).performClick());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void loggedInWithBall() {
		initSdk(false);
		// The ball appears only for a logged-in player, and onResume is what shows it.
		signUp("secret1");
		sdk.onResume(game);
		idle(Duration.ZERO);
	}

	@Test
	public void ballShowsAfterLoginAtTheConfiguredPlaceAndFollowsPauseAndHide() {
		initSdk(false);
		sdk.onResume(game);
		// Before any login, onResume shows no ball.
		assertNull(ball());
		signUp("secret1");
		sdk.onResume(game);
		assertTrue(ball().isShown());
		assertEquals(R.drawable.com_fendara_sdk_c_1_small, shadowOf(ball().getBackground()).getCreatedFromResId());
		assertEquals(0, x());
		// The start y is the configured 100 dp converted to pixels, and x starts at 0.
		assertEquals(DensityUtils.dp2px(game, 100), ((WindowManager.LayoutParams) ball().getLayoutParams()).y);
		sdk.onPause(game);
		assertFalse(ball().isShown());
		sdk.onResume(game);
		tap();
		assertTrue(FendaRaFloatManager.floatViewL.isShown());
		sdk.onPause(game);
		// Pausing removes the open window rather than just hiding it.
		assertNull(FendaRaFloatManager.floatViewL);
		sdk.hideSuspensionBtn(game, false);
		assertTrue(ball().isShown());
		sdk.hideSuspensionBtn(game, true);
		assertFalse(ball().isShown());
	}

	@Test
	public void dragMovesTheBallReleaseKeepsItToTheSideAndTapOnTheRightOpensTheRightWindow() {
		loggedInWithBall();
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		// The move of (100, 10) is past the slop, so the ball follows: x goes from 0 to 100 and y
		// from 100 to 110.
		touch(MotionEvent.ACTION_MOVE, 150, 60);
		assertEquals(100, x());
		assertEquals(110, ((WindowManager.LayoutParams) ball().getLayoutParams()).y);
		touch(MotionEvent.ACTION_UP, 150, 60);
		// Releasing after a drag keeps the ball to the side: its centre is on the left half, so it
		// ends half off the left edge, at minus half its width.
		assertEquals(-ball().getWidth() / 2, x());
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		// This longer drag ends with the ball snapped to the right edge, and a tap there opens
		// only the right window.
		touch(MotionEvent.ACTION_MOVE, 250, 50);
		touch(MotionEvent.ACTION_UP, 250, 50);
		assertEquals(rightEdge(), x());
		tap();
		assertFalse(ball().isShown());
		assertNull(FendaRaFloatManager.floatViewL);
		assertTrue(FendaRaFloatManager.floatViewR.isShown());
	}

	@Test
	public void windowItemsOpenAccountWebsiteForumRecordAndTheLogoBringsTheBallBack() {
		loggedInWithBall();
		tap();
		View window = FendaRaFloatManager.floatViewL;
		// Each click must be handled before the intent it started is checked; the account screen
		// is told through floatinit that it was opened from the float window.
		Intent account = started(window, R.id.float_account);
		assertEquals(LoginUserActivity.class.getName(), account.getComponent().getClassName());
		assertEquals("FloatView", account.getStringExtra("floatinit"));
		Intent website = started(window, R.id.float_website);
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals(JFConfigUtil.getConfig().getWebSiteUrl(), website.getDataString());
		assertEquals(JFConfigUtil.getConfig().getForumUrl(), started(window, R.id.float_forum).getDataString());
		assertEquals(RecordActivity.class.getName(), started(window, R.id.float_recorf).getComponent().getClassName());
		// The logo closes the window and brings the ball back.
		assertTrue(window.findViewById(R.id.float_logo).performClick());
		assertNull(FendaRaFloatManager.floatViewL);
		assertTrue(ball().isShown());
	}

	@Test
	public void windowItemsFollowSavedStateLoginInitAndConfig() {
		initSdk(false);
		doLogin();
		click(nextScreen(), R.id.fendara_quick_start);
		waitFor(() -> !logins.isEmpty());
		// Turning these flags off before onResume hides the website and forum rows in the window
		// that is built next.
		FendaRaFloatManager.showWebSite = false;
		FendaRaFloatManager.showForum = false;
		sdk.onResume(game);
		tap();
		View window = FendaRaFloatManager.floatViewL;
		assertEquals(View.GONE, window.findViewById(R.id.websitelay).getVisibility());
		assertEquals(View.GONE, window.findViewById(R.id.forumlay).getVisibility());
		// A guest session opens the guest account screen.
		assertEquals(LoginGuestActivity.class.getName(), started(window, R.id.float_account).getComponent().getClassName());
		sdk.logout(null);
		// After logout the record item starts nothing; with init turned off, the account item
		// starts nothing and the init-failure text is toasted.
		assertNull(started(window, R.id.float_recorf));
		FendaRaPlatform.setInit(false);
		assertNull(started(window, R.id.float_account));
		waitFor(() -> game.getString(R.string.Initializationfailed).equals(toast()));
	}

	@Test
	public void recordPageShowsTheUserIdAndMailsSupportWithTheTypedOrderId() {
		loggedInWithBall();
		tap();
		assertTrue(FendaRaFloatManager.floatViewL.findViewById(R.id.float_recorf).performClick());
		Activity record = nextScreen();
		String uid = logins.get(0).getUserId();
		assertTrue(((TextView) record.findViewById(R.id.fendara_user_id)).getText().toString().endsWith(uid));
		click(record, R.id.fendara_mail_support);
		Intent mail = shadowOf(record).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@localhost", mail.getDataString());
		// With no order id typed, the mail body leaves out the order-id label; once an id is
		// typed, both the uid and the id appear.
		assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains(record.getString(R.string.OTKOrderId)));
		type(record, R.id.fendara_order_id, "GP1001-7");
		click(record, R.id.fendara_mail_support);
		String text = shadowOf(record).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(uid) && text.contains("GP1001-7"));
	}

	@Test
	public void hideIconSecAfterShowingTheBallMovesToTheEdge() {
		initSdk(false);
		signUp("secret1");
		// initx 100 places the ball away from the edge; it stays there at 4 s and has moved to x
		// 0, still shown, by 6 s.
		FendaRaFloatManager.initx = 100;
		sdk.onResume(game);
		idle(Duration.ofSeconds(4));
		assertEquals(100, x());
		idle(Duration.ofSeconds(2));
		assertEquals(0, x());
		assertTrue(ball().isShown());
		// After the switch to landscape, the next move within six seconds lands the ball at the
		// right edge.
		RuntimeEnvironment.setQualifiers("+land");
		idle(Duration.ofSeconds(6));
		assertEquals(rightEdge(), x());
	}
}
