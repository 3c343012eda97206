/*
 * Shows one user's fans or the users they follow, choosing the list fragment from the "friendType"
 * extra and the user from "userId" (0 when absent). initData must run first: it creates the
 * fragment manager and a single open transaction that initWidgetActions later fills and commits.
 * initViews, in between, may swap the new fragment for one the manager restored. Row taps in the
 * list go to the shared listener, which opens a profile or a chat.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.fragment.UserFanFragment;
import com.brasanix.base.android.ui.activity.fragment.UserFollowFragment;
import com.brasanix.base.android.ui.activity.fragment.UserFriendsFrament;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.UserInfoModel;

public class FanOrFollowActivity extends BaseFragmentActivity implements MCConstant {
	private long userId;
	private Button backBtn;
	private TextView titleText;
	private UserFriendsFrament friendsFrament;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private int friendType;
	private int fragmentId;
	
	@Override
	protected void initData() {
		userId = getIntent().getLongExtra("userId", 0);
		friendType = getIntent().getIntExtra("friendType", 0);
		fragmentManager=getSupportFragmentManager();
		// This transaction stays open until the commit at the end of initWidgetActions, which
		// decides whether anything is added to it.
		fragmentTransaction=fragmentManager.beginTransaction();
		// Fans get UserFanFragment and follows get UserFollowFragment; the type constants come
		// from MCConstant.
		if (friendType == USER_FAN) {
			friendsFrament=new UserFanFragment();
		} else if(friendType == USER_FOLLOW) {
			friendsFrament=new UserFollowFragment();
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_fan_and_follow_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource
				.getViewId("mc_forum_title_text"));
		fragmentId=resource.getViewId("mc_forum_user_fragment");
		// A recreated screen keeps the list its fragment manager restored, and sets up that one.
		if (fragmentManager.findFragmentById(fragmentId) != null) {
			friendsFrament = (UserFriendsFrament) fragmentManager.findFragmentById(fragmentId);
		}
		// This runs after the restore check, so the user id reaches whichever fragment will
		// actually be shown.
		friendsFrament.setUserId(userId);
	}

	@Override
	protected void initWidgetActions() {
		if(friendType == USER_FAN){
			titleText.setText(resource.getStringId("mc_forum_user_fan"));
			// Adding only when the container is empty avoids stacking a second list over one the
			// manager restored.
			if (fragmentManager.findFragmentById(fragmentId)==null) {
				fragmentTransaction.add(fragmentId, friendsFrament);
			}
		}else if(friendType == USER_FOLLOW) {
			titleText.setText(resource.getStringId("mc_forum_user_follow"));
			// Follow lists also take ad top and bottom positions from string resources;
			// Integer.parseInt throws NumberFormatException if either is not a whole number.
			friendsFrament.setAdTopPosition(Integer.parseInt(resource.getString("mc_forum_user_friend_list_top_position")));
			friendsFrament.setAdBottomPosition(Integer.parseInt(resource.getString("mc_forum_user_friend_list_bottom_position")));
			if (fragmentManager.findFragmentById(fragmentId)==null) {
				fragmentTransaction.add(fragmentId, friendsFrament);
			}
		}
		// Commit runs for both types, even when nothing was added, which closes the transaction
		// opened in initData.
		fragmentTransaction.commit();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		friendsFrament.setFriendsClickListener(friendsClickListener);
	}

	/**
	 * A home tap opens the tapped user's profile through MCForumHelper. A chat tap starts
	 * MsgChatRoomFragmentActivity with that user's id, nickname, block status and icon as extras.
	 */
	private FriendAdapter.FriendsClickListener friendsClickListener = new FriendAdapter.FriendsClickListener() {
		@Override
		public void onUserHomeClick(View view, UserInfoModel userInfoModel) {
			MCForumHelper.gotoUserInfo(FanOrFollowActivity.this, resource,
					userInfoModel.getUserId());
		}

		@Override
		public void onMsgChatRoomClick(View view, UserInfoModel userInfoModel) {
			Intent intent = new Intent(FanOrFollowActivity.this,
					MsgChatRoomFragmentActivity.class);
			intent.putExtra("chatUserId", userInfoModel.getUserId());
			intent.putExtra("chatUserNickname", userInfoModel.getNickname());
			intent.putExtra("blackUserStatus", userInfoModel.getBlackStatus());
			intent.putExtra("chatUserIcon", userInfoModel.getIcon());
			startActivity(intent);
		}

	};
}
