package com.fendara.sdk.util;

/** A failed billing call, carrying its IabResult. */
public final class IabException extends Exception {
	private final IabResult result;

	public IabException(IabResult result) {
		super(result.getMessage());
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
