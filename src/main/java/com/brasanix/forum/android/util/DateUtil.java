/*
 * Formats epoch milliseconds as month-day or year-month-day with hours and minutes, in the
 * device's default time zone, making a new formatter on each call.
 */
package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** "MM-dd HH:mm". */
	public static String getFormatTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String getFormatTimeByYear(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
