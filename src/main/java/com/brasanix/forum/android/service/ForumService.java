/*
 * Declares one call that returns a key string for a given Android Context.
 */
package com.brasanix.forum.android.service;

import android.content.Context;

public interface ForumService {

	public String getForumKey(Context context);
}
