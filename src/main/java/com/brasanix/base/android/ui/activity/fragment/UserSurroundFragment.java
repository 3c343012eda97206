/*
 * Fills the friends list with nearby users by sending the device's last known longitude and
 * latitude with currentPage and pageSize.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.location.Location;

import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.PhoneUtil;

import java.util.List;

/**
 * Users near the device's last known place, nearest first.
 */
public class UserSurroundFragment extends UserFriendsFrament {

	@Override
	protected List<UserInfoModel> getUserFriendsList() {
		Location location = PhoneUtil.getLastKnownLocation(activity);
		// With no known location, both coordinates go out as 0 and the request is still made.
		return userService.getSurroundUser(location == null ? 0 : location.getLongitude(),
				location == null ? 0 : location.getLatitude(), currentPage, pageSize);
	}
}
