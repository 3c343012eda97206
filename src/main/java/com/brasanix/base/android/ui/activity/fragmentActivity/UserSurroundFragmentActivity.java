/*
 * Hosts the surrounding-users list fragment on a screen with a back button, and sends a tap on a
 * listed user either to that user's profile or to a chat with them. initData creates the fragment
 * and opens one transaction. initViews inflates the layout, reuses a restored fragment or adds the
 * new one, commits, and attaches the click listener. initWidgetActions makes the back button
 * finish the screen. initViews uses the manager and transaction that initData creates, so initData
 * has to run first.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.fragment.UserSurroundFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.UserInfoModel;

public class UserSurroundFragmentActivity extends BaseFragmentActivity implements MCConstant{
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private UserSurroundFragment userSurroundFragment;
	private Button backBtn;
	private int fragmentId;


	@Override
	protected void initData() {
		userSurroundFragment = new UserSurroundFragment();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_surround_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		fragmentId = resource.getViewId("mc_forum_user_fragment");
		// A recreated screen keeps the list its fragment manager restored, and sets up that one.
		if (fragmentManager.findFragmentById(fragmentId) != null) {
			userSurroundFragment = (UserSurroundFragment) fragmentManager.findFragmentById(fragmentId);
		} else {
			fragmentTransaction.add(fragmentId, userSurroundFragment);
		}
		// The commit runs even when a restored fragment was kept; in that case the transaction
		// holds no operation.
		fragmentTransaction.commit();
		// This runs after the commit and in both branches, so a restored fragment gets the
		// listener as well as a new one.
		userSurroundFragment.setFriendsClickListener(friendsClickListener);

	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Field initializers run when the activity is constructed, so this listener already exists
	 * when initViews hands it to the fragment.
	 */
	private FriendAdapter.FriendsClickListener friendsClickListener = new FriendAdapter.FriendsClickListener() {
		
		@Override
		public void onUserHomeClick(View v, UserInfoModel userInfoModel) {
			MCForumHelper.gotoUserInfo(UserSurroundFragmentActivity.this, resource,
					userInfoModel.getUserId());
		}
		
		@Override
		public void onMsgChatRoomClick(View v, UserInfoModel userInfoModel) {
			// The chat screen receives the chosen user's id, nickname, black status and icon under
			// these extra keys.
			Intent intent = new Intent(UserSurroundFragmentActivity.this, MsgChatRoomFragmentActivity.class);
			intent.putExtra("chatUserId", userInfoModel.getUserId());
			intent.putExtra("chatUserNickname", userInfoModel.getNickname());
			intent.putExtra("blackUserStatus", userInfoModel.getBlackStatus());
			intent.putExtra("chatUserIcon", userInfoModel.getIcon());
			startActivity(intent);
		}
	};

}
