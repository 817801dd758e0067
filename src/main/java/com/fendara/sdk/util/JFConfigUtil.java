/*
 * Holds the platform config that the init reply stored as FendaraKey. init parses that JSON with
 * Gson into a fresh object, keeps it in the static config and makes it readable through
 * getConfig(). Gson fills fields by matching JSON keys to field names, so renaming a field stops
 * it from loading. A key absent from the JSON leaves its field null, false or 0.
 */
package com.fendara.sdk.util;

import android.content.Context;

import com.google.gson.Gson;

/** The platform config from the init reply (stored as FendaraKey); fields are named as its JSON keys. */
public class JFConfigUtil {
	/**
	 * Created lazily by getInstance and used only to call init. Its own fields stay at their
	 * defaults, so values are read from getConfig(), not from getInstance().
	 */
	private static JFConfigUtil instance;
	private static JFConfigUtil config;

	private String facebookAppID;
	private String appsFlyerKey;
	private boolean showLogo;
	private String gameName;
	private boolean forceBindAcc;
	private int floatInitX;
	private int floatInitY;
	private String fendaraAccUrl;
	private String testAccUrl;
	private String fendaraPayUrl;
	private String testPayUrl;
	private String fendaraLogUrl;
	private String testLogUrl;
	private String webSiteUrl;
	private String forumUrl;
	private boolean showwebsite;
	private boolean showforum;
	private String joyfunseed;
	private String googleKey;
	private int hideIconSec;
	private String supportEmail;

	public static JFConfigUtil getInstance() {
		if (instance == null) {
			instance = new JFConfigUtil();
		}
		return instance;
	}

	/** Loads the stored config; getConfig() is null when nothing is stored. */
	public void init(Context context) {
		// Each call replaces config with a fresh parse, so a newly stored key shows only after the
		// next init. Malformed JSON throws Gson's JsonSyntaxException here.
		config = new Gson().fromJson(FendaRaGeneraryUsing.getFendaraKey(context), JFConfigUtil.class);
	}

	public static JFConfigUtil getConfig() {
		return config;
	}

	public String getFacebookAppID() {
		return facebookAppID;
	}

	public String getAppsFlyerKey() {
		return appsFlyerKey;
	}

	public boolean isShowLogo() {
		return showLogo;
	}

	public String getGameName() {
		return gameName;
	}

	public boolean isForceBindAcc() {
		return forceBindAcc;
	}

	public int getFloatInitX() {
		return floatInitX;
	}

	public int getFloatInitY() {
		return floatInitY;
	}

	public String getFendaraAccUrl() {
		return fendaraAccUrl;
	}

	public String getTestAccUrl() {
		return testAccUrl;
	}

	public String getFendaraPayUrl() {
		return fendaraPayUrl;
	}

	public String getTestPayUrl() {
		return testPayUrl;
	}

	public String getFendaraLogUrl() {
		return fendaraLogUrl;
	}

	public String getTestLogUrl() {
		return testLogUrl;
	}

	public String getWebSiteUrl() {
		return webSiteUrl;
	}

	public String getForumUrl() {
		return forumUrl;
	}

	public boolean isShowwebsite() {
		return showwebsite;
	}

	public boolean isShowforum() {
		return showforum;
	}

	public String getJoyfunseed() {
		return joyfunseed;
	}

	public String getGoogleKey() {
		return googleKey;
	}

	public int getHideIconSec() {
		return hideIconSec;
	}

	public String getSupportEmail() {
		return supportEmail;
	}
}
