/*
 * Runs the third-party sign-in and the forum login in one background task as soon as the views are
 * built. A failure is shown as a message. On success it tells the static delegate and, for a new
 * account, opens AuthorizationSuccActivity with the user and the platform id. The screen closes in
 * every case once the task ends.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.delegate.RegLoginFinishDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.platform.android.PlatformSignIn;

/**
 * Logs in with a third-party platform (extra platformId): the platform's user signs in, the forum
 * logs in the account bound to it; a new account then completes its profile in
 * AuthorizationSuccActivity.
 */
public class PlatformLoginActivity extends BaseActivity {

	/**
	 * Static, so one delegate is shared by every PlatformLoginActivity and stays set until it is
	 * replaced.
	 */
	private static RegLoginFinishDelegate loginDelegate;
	private long platformId;

	/** Told when this screen has logged the user in. */
	public static void setLoginDelegate(RegLoginFinishDelegate delegate) {
		loginDelegate = delegate;
	}

	@Override
	protected void initData() {
		// Is 0 when the extra is missing; the value is passed on as it is.
		platformId = getIntent().getLongExtra(PLATFORM_ID, 0);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_simple_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource.getStringId("mc_forum_platform_login"));
		new AsyncTask<Void, Void, UserInfoModel>() {
			@Override
			protected UserInfoModel doInBackground(Void... params) {
				// Both the sign-in and the login block, so they run off the main thread.
				PlatformSignIn platformUser = PlatformSignIn.signIn(platformId);
				return new UserServiceImpl(PlatformLoginActivity.this).platformLogin(platformId,
						platformUser.platformUserId, platformUser.nickname, platformUser.gender);
			}

			@Override
			protected void onPostExecute(UserInfoModel user) {
				// A null result is treated as a network failure; an rs other than 1 carries the
				// server's error code.
				if (user == null || user.getRs() != 1) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(PlatformLoginActivity.this,
							user == null ? "network_fail" : user.getErrorCode()));
				} else {
					if (loginDelegate != null) {
						loginDelegate.activityFinish();
					}
					if (user.isNewUser()) {
						Intent intent = new Intent(PlatformLoginActivity.this, AuthorizationSuccActivity.class);
						intent.putExtra(USER_INFO_MODEL, user);
						intent.putExtra(PLATFORM_ID, platformId);
						startActivity(intent);
					}
				}
				// Runs on failure too, so a failed login does not leave this screen open.
				finish();
			}
		}.execute();
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}
}
