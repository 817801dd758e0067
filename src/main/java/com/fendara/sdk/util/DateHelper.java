/*
 * Formats a date with a given SimpleDateFormat pattern in Locale.US, so the output never depends
 * on the device locale.
 */
package com.fendara.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting. */
public class DateHelper {

	/**
	 * A fresh formatter is made on each call because SimpleDateFormat is not thread-safe.
	 */
	public static String convertToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
