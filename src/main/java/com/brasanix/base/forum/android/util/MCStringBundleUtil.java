package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * Fills the placeholder of a string resource and writes times for display.
 */
public class MCStringBundleUtil {

	/** The string with id stringId holds one placeholder, {0}, which arg replaces. */
	public static String resolveString(int stringId, String arg, Context context) {
		return context.getResources().getString(stringId).replace("{0}", arg);
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm"; 0 (never) gives an empty text. */
	public static String timeToString(Context context, long time) {
		if (time <= 0) {
			return "";
		}
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(time));
	}
}
