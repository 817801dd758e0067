/*
 * Drives the example game end to end under Robolectric against a local PlatformServer, printing
 * which SDK screen each call opened and what the SDK reported back. The server listens on the port
 * taken from the INITDATEURL resource so that SDK requests reach it. Init must finish before
 * login, and the guest login must report back before pay and logout run. nextScreen turns the next
 * started intent into a live activity, and waitFor pumps the main looper between polls so that
 * posted callbacks get delivered.
 */
package com.fendara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.server.PlatformServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: runs GameActivity under Robolectric against the platform server stand-in and prints
 * which SDK screen opened and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// Uri.getPort gives -1 when the URL carries no explicit port.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.INITDATEURL)).getPort();
		PlatformServer server = new PlatformServer(port, GameActivity.APP_ID);
		server.start();
		try {
			// setup() drives the activity through create and resume, so onCreate has already
			// called doInit at this point.
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			waitFor(FendaRaPlatform::isInit);
			System.out.println("init reached the server stand-in: " + server.requests("init"));

			game.login();
			Activity screen = nextScreen(game);
			System.out.println("doLogin opened " + screen.getClass().getSimpleName());
			screen.findViewById(R.id.fendara_quick_start).performClick();
			// The login callback appends a line to reports, so a non-empty builder means the guest
			// login has come back.
			waitFor(() -> game.reports.length() > 0);
			System.out.print("came back: " + game.reports);

			game.pay();
			System.out.println("doPay for a guest opened " + nextScreen(game).getClass().getSimpleName());
			game.logout();
			// Prints everything after the first newline, that is, every line reported after the
			// login line.
			System.out.print("came back: " + game.reports.substring(game.reports.indexOf("\n") + 1));
		} finally {
			// Runs even when waitFor times out, so the port is released.
			server.stop();
		}
	}

	/**
	 * Takes the intent the game started and builds that activity class with it, so the new screen
	 * sees the same extras.
	 */
	private static Activity nextScreen(Activity game) throws Exception {
		// peek leaves the intent queued, and getNextStartedActivity then removes it, so the next
		// call waits for the following start.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/**
	 * Polls up to 500 rounds, idling the main looper and sleeping 20 ms in each, which is about 10
	 * s of sleep; the last check lets a condition met in the final round pass.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}
}
