package com.brasanix.forum.android.constant;

/**
 * Kinds of feed entries.
 */
public interface FeedsConstant {

	public static final int FEED_USER = 1;
	public static final int FEED_TOPIC = 2;
}
