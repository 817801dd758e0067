/*
 * Reads and writes string, boolean and long values in one private preferences file, and each
 * setter opens an editor, puts a single key and commits it before returning.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Access to the SDK's preferences file "FendaRaSdkInfo". */
public class SharedPreferenceUtil {
	private static final String PREF_NAME = "FendaRaSdkInfo";

	private static SharedPreferences prefs(Context context) {
		// The file name never changes, so every accessor shares one store, and MODE_PRIVATE keeps
		// that store to this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		// commit() writes before returning, and its success flag is not passed on to the caller.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		// Reading a key that was stored under a different type throws ClassCastException instead
		// of returning defValue.
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static long getPrefLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void setPrefLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
