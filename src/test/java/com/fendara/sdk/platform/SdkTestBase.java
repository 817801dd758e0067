package com.fendara.sdk.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.fendara.sdk.R;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.widget.FendaRaFloatManager;
import com.fendara.server.PlatformServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the SDK as a game does, against the platform server stand-in on the port INITDATEURL names. The SDK keeps
 * its state in statics, which outlive a test in Robolectric's sandbox, so each test starts from a cleared state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static final String APP_ID = "1001";
	protected static PlatformServer server;
	protected Activity game;
	protected final List<JFLoginResult> logins = new ArrayList<>();

	@Before
	public void clearSdk() {
		if (server == null) {
			server = new PlatformServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.INITDATEURL)).getPort(), APP_ID);
			server.start();
		}
		FendaRaPlatform.setInit(false);
		FendaRaPlatform.setLogin(false);
		FendaRaPlatform.setLoginGame(false);
		FendaRaPlatform.getInstance().setmLoginCallback(null);
		FendaRaPlatform.getInstance().setmPayCallback(null);
		FendaRaApi.sdkInitialized = false;
		FendaRaApi.thirdchannels.clear();
		FendaRaApi.verifyCode = "";
		FendaRaApi.loginResult = null;
		FendaRaFloatManager.isShown = false;
		FendaRaFloatManager.btn_floatView = null;
		FendaRaFloatManager.floatViewL = null;
		FendaRaFloatManager.floatViewR = null;
		FendaRaFloatManager.wm = null;
		GooglepaymentApi.mHelper = null;
		LoginManager.setNextLogin(null, null);
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		for (String path : new String[] {"/me", "/me/friends", "/me/invitable_friends"}) {
			GraphRequest.setResponse(path, null);
		}
		GameRequestDialog.setNextRequestId(null);
		AppsFlyerLib.setConversionData(null);
		AppsFlyerLib.trackedEvents().clear();
		AppEventsLogger.loggedEvents().clear();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** doInit as a game calls it, waiting until init and the first run's install log are done. */
	protected void initSdk(boolean debug) {
		FendaRaPlatform.getInstance().doInit(game, new FendaRaInitInfo(APP_ID, "1", debug));
		waitFor(() -> FendaRaPlatform.isInit() && !SharedPreferenceUtil.getPrefBoolean(game, "firstLogin", true));
	}

	/** doLogin with a callback that collects the login results. */
	protected void doLogin() {
		FendaRaPlatform.getInstance().doLogin(game, logins::add);
	}

	/** Signs a new email account up through the screens after init; returns its email. */
	protected String signUp(String password) {
		String email = "player" + System.nanoTime() + "@example.com";
		doLogin();
		Activity newUser = nextScreen();
		click(newUser, R.id.fendara_email_login);
		Activity form = nextScreen();
		type(form, R.id.fendara_email, email);
		type(form, R.id.fendara_password, password);
		click(form, R.id.fendara_register);
		waitFor(() -> !logins.isEmpty());
		return email;
	}

	/** Builds the screen the SDK started last (waiting for it) and returns it. */
	protected static Activity nextScreen() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		assertTrue(screen.findViewById(id).performClick());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds (replies arrive there from the network threads). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
