package com.brasanix.forum.android.util;

import android.content.Context;
import android.util.TypedValue;

public class MCPhoneUtil {

	/** value in the given TypedValue unit (1 is dip) as pixels on this screen. */
	public static int getRawSize(Context context, int unit, int value) {
		return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}
}
