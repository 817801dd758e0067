/*
 * Screen for a saved guest. It shows the last login user and enters the game with the saved uid
 * and token. It can bind the guest to the typed email and password, or replace itself with
 * LoginActivity. The bind also passes the payRequest extra of the starting intent.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

/**
 * Saved guest: enter the game, bind the guest to an email account (resuming the pay request
 * FendaRaManager.pay sent along, if any), or switch account.
 */
public class LoginGuestActivity extends Activity {
	/**
	 * Static, so it keeps the last shown user after the screen is gone; each onCreate overwrites
	 * it.
	 */
	public static String mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendara_login_guest);
		mEmail = FendaRaGeneraryUsing.getLastLoginUser(this);
		((TextView) findViewById(R.id.fendara_user_email)).setText(mEmail);
		findViewById(R.id.fendara_enter).setOnClickListener(v ->
				FendaRaApi.quicklogin(this, FendaRaGeneraryUsing.getLastLoginUid(this),
						FendaRaGeneraryUsing.getLastLoginToken(this)));
		final EditText email = findViewById(R.id.fendara_email);
		final EditText password = findViewById(R.id.fendara_password);
		// Uid and token come from the saved login; the form supplies only the email and password
		// to bind.
		findViewById(R.id.fendara_bind).setOnClickListener(v ->
				FendaRaApi.BindOfficialAccount(this, FendaRaGeneraryUsing.getLastLoginUid(this),
						FendaRaGeneraryUsing.getLastLoginToken(this), email.getText().toString(),
						password.getText().toString(), (PayRequest) getIntent().getSerializableExtra("payRequest")));
		findViewById(R.id.fendara_switch_account).setOnClickListener(v -> {
			startActivity(new Intent(this, LoginActivity.class));
			// finish() takes the guest screen off the back stack once the email form opens.
			finish();
		});
	}
}
