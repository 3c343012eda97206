/*
 * Fills the friends list with a user's fans by asking for the USER_FAN kind, with the userId,
 * currentPage and pageSize kept by the base class.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * A user's fans.
 */
public class UserFanFragment extends UserFriendsFrament {

	@Override
	protected List<UserInfoModel> getUserFriendsList() {
		return userService.getUserFriendList(MCConstant.USER_FAN, userId, currentPage, pageSize);
	}
}
