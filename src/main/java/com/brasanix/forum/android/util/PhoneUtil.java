/*
 * Reads the screen's width, height and density from the context's display metrics, finds the
 * device's last known location, and converts sizes in a TypedValue unit to pixels through
 * MCPhoneUtil.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class PhoneUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** The device's last known place (network, else GPS), or null. */
	public static Location getLastKnownLocation(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The network fix is preferred, and GPS is asked only when it is null; null comes back
			// when neither provider has one.
			return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	public static int getRawSize(Context context, int unit, int value) {
		return MCPhoneUtil.getRawSize(context, unit, value);
	}
}
