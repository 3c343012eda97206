package com.brasanix.ad.android.api;

/**
 * Stand-in for the maker's ad SDK (not available here): holds the ad server address that the app
 * sets; no request is ever made.
 */
public class BaseAdApiRequester {

	public static String BASE_URL;
}
