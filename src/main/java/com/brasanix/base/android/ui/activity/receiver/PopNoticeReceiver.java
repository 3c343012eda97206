/*
 * Turns a broadcast into a dialog with one confirm button that only dismisses it.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Shows a notice from the forum (the broadcast's "title" and "content") over the open screen.
 */
public class PopNoticeReceiver extends BroadcastReceiver {

	private Context context;

	public PopNoticeReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Uses the context given at construction, not the one passed to onReceive, because an
		// AlertDialog must be shown on an activity's window.
		MCResource resource = MCResource.getInstance(context);
		new AlertDialog.Builder(context).setTitle(intent.getStringExtra("title"))
				.setMessage(intent.getStringExtra("content"))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), null).show();
	}
}
