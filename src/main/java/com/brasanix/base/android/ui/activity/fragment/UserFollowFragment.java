/*
 * Fills the friends list with the users a user follows by asking the user service for the
 * USER_FOLLOW kind of currentPage.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * The users a user follows.
 */
public class UserFollowFragment extends UserFriendsFrament {

	@Override
	protected List<UserInfoModel> getUserFriendsList() {
		return userService.getUserFriendList(MCConstant.USER_FOLLOW, userId, currentPage, pageSize);
	}
}
