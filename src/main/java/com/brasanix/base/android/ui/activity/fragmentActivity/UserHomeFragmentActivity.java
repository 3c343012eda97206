/*
 * Hosts the user home fragment from its layout and answers the fragment's taps. Each tap either
 * starts another screen with the extras it needs or, for topic lists, hands the kind to
 * MCForumHelper.onTopicClick. Reporting runs a background call and shows the outcome as a message.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.brasanix.base.android.ui.activity.fragment.UserHomeFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * A user's home (extra userId; the logged-in user's without it), with the bottom bar; its taps
 * open the user's lists, friends and chat.
 */
public class UserHomeFragmentActivity extends BaseFragmentActivity implements UserHomeFragment.UserTopicClickListener {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_home_fragment_activity"));
		// Casts the fragment found under mc_forum_fragment and registers this activity for its
		// taps; a fragment of another type would throw ClassCastException.
		UserHomeFragment fragment = (UserHomeFragment) getSupportFragmentManager().findFragmentById(
				resource.getViewId("mc_forum_fragment"));
		fragment.setUserTopicClickListener(this);
	}

	@Override
	protected void initWidgetActions() {
	}

	public void onMessageClick(View v) {
		startActivity(new Intent(this, MessageFragmentActivity.class));
	}

	public void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long currentUserId) {
		// Favourites are opened with currentUserId, while replies and topics pass the userId given
		// by the fragment.
		MCForumHelper.onTopicClick(this, resource, v, USER_FAVORITE_TOPIC_ID, currentUserId, userInfoModel);
	}

	public void onUserFindFriendsClick(View v) {
		Intent intent = new Intent(this, UserFriendsFragmentActivity.class);
		intent.putExtra(IS_MY_FRIENDS, false);
		startActivity(intent);
	}

	public void onUserLogoutClick(View v) {
	}

	public void onIconClick(View v, UserInfoModel userInfoModel) {
	}

	public void onSettingClick(View v) {
		startActivity(new Intent(this, SettingFragmentActivity.class));
	}

	public void onUserReplyClick(View v, UserInfoModel userInfoModel, long userId) {
		MCForumHelper.onTopicClick(this, resource, v, USER_REPLY_TOPIC_ID, userId, userInfoModel);
	}

	public void onUserTopicClick(View v, UserInfoModel userInfoModel, long userId) {
		MCForumHelper.onTopicClick(this, resource, v, USER_PUBLISH_TOPIC_ID, userId, userInfoModel);
	}

	public void onUserFollowClick(View v, UserInfoModel userInfoModel) {
		openFriends(userInfoModel, USER_FOLLOW);
	}

	public void onUserFanClick(View v, UserInfoModel userInfoModel) {
		openFriends(userInfoModel, USER_FAN);
	}

	/**
	 * Follow and fan taps share this: the fan-or-follow screen gets the viewed user's id and
	 * USER_FOLLOW or USER_FAN as the friend type.
	 */
	private void openFriends(UserInfoModel userInfoModel, int friendType) {
		Intent intent = new Intent(this, FanOrFollowActivity.class);
		intent.putExtra(USER_ID, userInfoModel.getUserId());
		intent.putExtra(FRIEND_TYPE, friendType);
		startActivity(intent);
	}

	public void onPrivateClick(View v, UserInfoModel userInfoModel) {
		// The chat screen receives the other user's id, nickname, icon and block status, all taken
		// from the model the fragment passed.
		Intent intent = new Intent(this, MsgChatRoomFragmentActivity.class);
		intent.putExtra(CHAT_USER_ID, userInfoModel.getUserId());
		intent.putExtra(CHAT_USER_NICKNAME, userInfoModel.getNickname());
		intent.putExtra(CHAT_USER_ICON, userInfoModel.getIcon());
		intent.putExtra(BLACK_USER_STATUS, userInfoModel.getBlackStatus());
		startActivity(intent);
	}

	/** Reports the user to the forum. */
	public void onReportClick(View v, final UserInfoModel userInfoModel) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// A new user service is built for each report; the user goes out as
				// USER_TYPE_CONSTANCE with an empty string as the last argument.
				return new UserServiceImpl(UserHomeFragmentActivity.this).report(USER_TYPE_CONSTANCE,
						userInfoModel.getUserId(), "");
			}

			@Override
			protected void onPostExecute(String error) {
				// A null result means the report went through; any other string is an error code
				// that is turned into readable text.
				if (error == null) {
					warnMessageById("mc_forum_report_succ");
				} else {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserHomeFragmentActivity.this, error));
				}
			}
		}.execute();
	}
}
