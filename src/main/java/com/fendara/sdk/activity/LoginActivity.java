/*
 * Email form: login sends the typed email and password with the last flag false, register sends
 * the same two fields to signUp, and forgot replaces this screen with GetVerifyCodeActivity.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;

/** Email form: log in, register, or go to the password reset. */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendara_login);
		final EditText email = findViewById(R.id.fendara_email);
		final EditText password = findViewById(R.id.fendara_password);
		findViewById(R.id.fendara_login).setOnClickListener(v ->
				FendaRaApi.login(this, email.getText().toString(), password.getText().toString(), false));
		findViewById(R.id.fendara_register).setOnClickListener(v ->
				FendaRaApi.signUp(this, email.getText().toString(), password.getText().toString()));
		findViewById(R.id.fendara_forgot).setOnClickListener(v -> {
			startActivity(new Intent(this, GetVerifyCodeActivity.class));
			// finish() removes the form, so back does not return to it.
			finish();
		});
	}
}
