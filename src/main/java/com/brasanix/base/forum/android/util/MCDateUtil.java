package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * Writes a past time the way lists show it: just now, minutes or hours ago, else the date.
 */
public class MCDateUtil {

	public static String convertTime(Context context, long time, MCResource resource) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return resource.getString("mc_forum_just_now");
		} else if (minutes < 60) {
			return MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_minutes_ago"), minutes + "", context);
		} else if (minutes < 24 * 60) {
			return MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_hours_ago"), (minutes / 60) + "", context);
		}
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
	}
}
