package com.brasanix.base.android.ui.activity.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * Users near the device's last known place, nearest first.
 */
public class UserSurroundFragment extends UserFriendsFrament {

	@Override
	protected List<UserInfoModel> getUserFriendsList() {
		Location location = null;
		try {
			LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			// no permission: the place stays unknown
		}
		return userService.getSurroundUser(location == null ? 0 : location.getLongitude(),
				location == null ? 0 : location.getLatitude(), currentPage, pageSize);
	}
}
