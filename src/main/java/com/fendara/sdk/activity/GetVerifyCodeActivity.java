package com.fendara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

/** Password reset: mail a code to the account, then set a new password with that code. */
public class GetVerifyCodeActivity extends Activity {
	/** The email the code was requested for; FendaRaApi.newPassword sends it. */
	public static String forgotEmail = "";
	private Button getCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendara_get_verify_code);
		final EditText email = findViewById(R.id.fendara_email);
		getCode = findViewById(R.id.fendara_get_code);
		getCode.setOnClickListener(v -> {
			forgotEmail = email.getText().toString();
			FendaRaApi.getCode(this, forgotEmail, this);
		});
		final EditText code = findViewById(R.id.fendara_code);
		final EditText newPassword = findViewById(R.id.fendara_new_password);
		findViewById(R.id.fendara_submit).setOnClickListener(v -> {
			String typed = code.getText().toString();
			if (!"".equals(typed) && typed.equals(FendaRaApi.verifyCode)) {
				FendaRaApi.newPassword(this, FendaRaApi.userId, newPassword.getText().toString());
			} else {
				FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKVerificationCodeError));
			}
		});
	}

	/** Called by GetVerifyCodeHandler once the code is sent: blocks re-sending for 60 s. */
	public void countDown() {
		getCode.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCode.setText(String.valueOf(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				getCode.setText(R.string.fendara_get_code);
				getCode.setEnabled(true);
			}
		}.start();
	}
}
