package com.brasanix.update.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's update SDK (not available here): receives the update notice and shows
 * nothing, as no update service exists.
 */
public class UpdateNoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
