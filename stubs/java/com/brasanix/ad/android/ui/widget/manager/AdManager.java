package com.brasanix.ad.android.ui.widget.manager;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK (not available here): takes the forum's ad settings and holds
 * no ads.
 */
public class AdManager {

	private static final AdManager adManager = new AdManager();

	public static AdManager getInstance() {
		return adManager;
	}

	public void init(Context context, String forumKey, String channelId, long userId) {
	}

	public void recyclAdByTag(String tag) {
	}
}
