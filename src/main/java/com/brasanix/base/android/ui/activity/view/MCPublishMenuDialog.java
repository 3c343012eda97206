/*
 * A dialog with two buttons, each of which closes it and opens a publish screen, the topic one or
 * the poll one, once LoginInterceptor lets it through. Showing the dialog marks the anchor button
 * selected. Every dismissal, whether by a button, back or a touch outside, clears the mark.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * The publish menu of the bottom bar: a topic or a poll, after login. Its button shows selected
 * while the menu is open.
 */
public class MCPublishMenuDialog extends Dialog {

	private Activity activity;
	private Button anchorBtn;
	private MCResource resource;

	public MCPublishMenuDialog(Activity activity, int theme, Button anchorBtn) {
		super(activity, theme);
		this.activity = activity;
		this.anchorBtn = anchorBtn;
		this.resource = MCResource.getInstance(activity);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				MCPublishMenuDialog.this.anchorBtn.setSelected(false);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up by name through MCResource, so the layout must hold both button ids.
		setContentView(resource.getLayoutId("mc_forum_publish_menu_dialog"));
		findViewById(resource.getViewId("mc_forum_publish_topic_btn")).setOnClickListener(new PublishClick(
				PublishTopicActivity.class));
		findViewById(resource.getViewId("mc_forum_publish_poll_btn")).setOnClickListener(new PublishClick(
				PublishPollTopicActivity.class));
	}

	@Override
	public void show() {
		super.show();
		anchorBtn.setSelected(true);
	}

	private class PublishClick implements View.OnClickListener {

		private Class<?> publishActivity;

		PublishClick(Class<?> publishActivity) {
			this.publishActivity = publishActivity;
		}

		public void onClick(View v) {
			// Dismissed first so the anchor is unselected even when login is needed.
			dismiss();
			// Without a login, the interceptor has already opened the login screen with
			// publishActivity as the screen to open after login, so nothing is started here.
			if (LoginInterceptor.doInterceptor(activity, publishActivity, null)) {
				activity.startActivity(new Intent(activity, publishActivity));
			}
		}
	}
}
