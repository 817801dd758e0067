/*
 * Screen for a saved account. Enter takes the third-party route or logs in with the saved email
 * and password. Switch account replaces it with LoginActivity. Change password sends the saved uid
 * and token together with the typed old and new passwords.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SharedPreferenceUtil;

/** Saved account: enter the game, switch account, or change the password. */
public class LoginUserActivity extends Activity {
	/**
	 * Static copy of the last login user, refreshed on every onCreate.
	 */
	public static String mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendara_login_user);
		mEmail = FendaRaGeneraryUsing.getLastLoginUser(this);
		((TextView) findViewById(R.id.fendara_user_email)).setText(mEmail);
		// Reads the saved values at click time rather than at creation, so a login saved since
		// then is used.
		findViewById(R.id.fendara_enter).setOnClickListener(v -> {
			// The third-party route only when this device holds a third-party sign-in to send.
			if (FendaRaGeneraryUsing.getIsThirdLogin(this)
					&& !SharedPreferenceUtil.getPrefString(this, "thcthirdPartyUid", "").equals("")) {
				FendaRaApi.enterGameWithThirdPart(this);
			} else {
				// The saved password is already encrypted, hence isverify = true.
				FendaRaApi.login(this, FendaRaGeneraryUsing.getLastLoginUser(this),
						FendaRaGeneraryUsing.getLastLoginPassword(this), true);
			}
		});
		// The email form replaces this screen, so back does not return to the old account.
		findViewById(R.id.fendara_switch_account).setOnClickListener(v -> {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		});
		final EditText oldPassword = findViewById(R.id.fendara_old_password);
		final EditText newPassword = findViewById(R.id.fendara_new_password);
		// Only the two passwords come from the form; uid and token are the saved ones.
		findViewById(R.id.fendara_change_password).setOnClickListener(v ->
				FendaRaApi.revisePassword(this, FendaRaGeneraryUsing.getLastLoginUid(this),
						FendaRaGeneraryUsing.getLastLoginToken(this), oldPassword.getText().toString(),
						newPassword.getText().toString()));
	}
}
