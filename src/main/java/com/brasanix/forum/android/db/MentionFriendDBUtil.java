package com.brasanix.forum.android.db;

import android.content.Context;

/**
 * Keeps each user's friends to mention (@), as the server last answered them.
 */
public class MentionFriendDBUtil {

	private SharedPreferencesDB sharedDB;

	private MentionFriendDBUtil(Context context) {
		this.sharedDB = SharedPreferencesDB.getInstance(context);
	}

	public static MentionFriendDBUtil getInstance(Context context) {
		return new MentionFriendDBUtil(context);
	}

	/** The stored friends of userId as JSON, or null. */
	public String getMentionFriendJsonString(long userId) {
		return sharedDB.getLocalJson("mentionFriends" + userId);
	}

	public void saveMentionFriendJsonString(long userId, String json) {
		sharedDB.setLocalJson("mentionFriends" + userId, json);
	}
}
