package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;

import java.util.Arrays;

/**
 * Login screen when no account is saved: quick start (guest), email login, or Facebook login
 * when the server offers channel 100000.
 */
public class LoginNewUserActivity extends Activity {
	/** "FloatView" when opened from the float window, else "". */
	public static String floatinit = "";
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendara_login_new_user);
		String extra = getIntent().getStringExtra("floatinit");
		floatinit = extra == null ? "" : extra;
		// QuickStartHandler posts message 3 once the guest login is saved.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 3) {
					finish();
				}
			}
		};
		findViewById(R.id.fendara_quick_start).setOnClickListener(v -> FendaRaApi.quickStart(this, handler));
		findViewById(R.id.fendara_email_login).setOnClickListener(v -> {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		});
		View facebook = findViewById(R.id.fendara_facebook_login);
		facebook.setVisibility(FendaRaApi.getThirdchannels().containsValue("100000") ? View.VISIBLE : View.GONE);
		facebook.setOnClickListener(v -> facebookLogin());
		callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Registered right before each login, as the platform's own Facebook login does: a success asks
	 * for the "me" fields whose business token signs in channel 100000.
	 */
	private void facebookLogin() {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				final AccessToken token = result.getAccessToken();
				GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> {
					if (object != null) {
						FendaRaApi.ThirdVerification(LoginNewUserActivity.this, object.optString("token_for_business"),
								token.getToken(), object.optString("name"), "male", "100000", token.getUserId());
					}
				});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "token_for_business,name");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
