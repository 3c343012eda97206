/*
 * Forwards messages to Android's Log at debug, info and error level, appending "" so that a null
 * message is logged as the text "null".
 */
package com.brasanix.forum.android.util;

import android.util.Log;

public class MCLogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg + "");
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg + "");
	}
}
