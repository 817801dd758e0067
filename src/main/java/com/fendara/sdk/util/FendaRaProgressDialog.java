package com.fendara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The SDK's busy indicator: a spinner that cannot be cancelled. */
public class FendaRaProgressDialog extends ProgressDialog {

	public FendaRaProgressDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_SPINNER);
		setCancelable(false);
	}
}
