package com.fendara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

/** Support page from the float menu: the user id, and a mail to support with an optional order id. */
public class RecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fendara_record);
		((TextView) findViewById(R.id.fendara_user_id)).setText(
				getString(R.string.OTKMyUserIDIs) + " " + FendaRaGeneraryUsing.getLastLoginUid(this));
		final EditText orderId = findViewById(R.id.fendara_order_id);
		findViewById(R.id.fendara_mail_support).setOnClickListener(v -> {
			String order = orderId.getText().toString();
			if ("".equals(order)) {
				FendaRaGeneraryUsing.sendEmail(this);
			} else {
				FendaRaGeneraryUsing.sendEmail(this, order);
			}
		});
	}
}
