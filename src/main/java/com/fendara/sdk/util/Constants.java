/*
 * Builds every endpoint by appending a path to one of two bases. The account server
 * FendaRaApi.FENDARA_URL serves login, registration, binding, password, friend and level calls.
 * FendaRaApi.FENDARA_PayURL serves order registration and Google order confirmation.
 */
package com.fendara.sdk.util;

import com.fendara.sdk.platform.FendaRaApi;

/** Server endpoints, built when first used from the configured account and pay servers. */
public class Constants {
	/**
	 * These static finals are concatenated once, when Constants is initialized: with a base X,
	 * URL_LOGIN becomes X + "/login". A change to either base after that point does not reach
	 * these fields.
	 */
	public static final String URL_THIRDPARTY = FendaRaApi.FENDARA_URL + "/thirdparty";
	public static final String URL_QUICKREG = FendaRaApi.FENDARA_URL + "/quickReg";
	public static final String URL_REG = FendaRaApi.FENDARA_URL + "/reg";
	public static final String URL_LOGIN = FendaRaApi.FENDARA_URL + "/login";
	public static final String URL_QUICKLOGIN = FendaRaApi.FENDARA_URL + "/quickLogin";
	public static final String URL_THIRDPARTYREG = FendaRaApi.FENDARA_URL + "/thirdpartyReg";
	public static final String URL_VERIFY = FendaRaApi.FENDARA_URL + "/verifyCode";
	public static final String URL_RESETPW = FendaRaApi.FENDARA_URL + "/resetPassword";
	public static final String URL_CHANGEPASSWORD = FendaRaApi.FENDARA_URL + "/changePassword";
	public static final String URL_BIND = FendaRaApi.FENDARA_URL + "/bind";
	public static final String URL_BINDTHIRDPARTY = FendaRaApi.FENDARA_URL + "/bindThirdparty";
	public static final String URL_FRIEND = FendaRaApi.FENDARA_URL + "/friend";
	public static final String URL_INVITATION = FendaRaApi.FENDARA_URL + "/invitation";
	public static final String URL_RECORDLEVEL = FendaRaApi.FENDARA_URL + "/recordLevel";
	public static final String URL_PAY_REGORDER = FendaRaApi.FENDARA_PayURL + "/regOrder";
	public static final String URL_PAY_GOOGLECONFIRMORDER = FendaRaApi.FENDARA_PayURL + "/googleConfirmOrder";
}
