/*
 * Turns a finished game-request dialog into an "invite success" reply and reports its request id.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

/**
 * Reports a sent game request and passes its request id to FendaRaApi.invitation.
 */
final class InviteResultCallback implements FacebookCallback {
	private final FendaRaPlatform.IRequestResult result;
	private final Context context;
	final FendaRaPlatform platform;

	InviteResultCallback(FendaRaPlatform instance, FendaRaPlatform.IRequestResult result, Context context) {
		this.result = result;
		this.context = context;
		platform = instance;
	}

	@Override
	public final void onSuccess(Object requestResult) {
		// Casts the result to GameRequestDialog.Result, the type a GameRequestDialog callback
		// receives.
		GameRequestDialog.Result dialogResult = (GameRequestDialog.Result) requestResult;
		// The caller is told of success before FendaRaApi.invitation is sent.
		result.onSuccess("invite success");
		String requestID = dialogResult.getRequestId();
		FendaRaApi.invitation(context, requestID);
	}

	@Override
	public final void onCancel() {

	}

	@Override
	public final void onError(FacebookException exception) {

	}
}
