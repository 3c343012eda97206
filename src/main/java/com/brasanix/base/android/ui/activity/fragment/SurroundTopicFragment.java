/*
 * Supplies the pages of the nearby topic list: each page asks the posts service with the device's
 * last known longitude and latitude.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.location.Location;

import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.util.PhoneUtil;

import java.util.List;

/**
 * Topics posted near the device's last known place, nearest first.
 */
public class SurroundTopicFragment extends NewTopicFragment {

	@Override
	protected List<TopicModel> getTopicList(int page) {
		Location location = PhoneUtil.getLastKnownLocation(activity);
		// With no known location, both coordinates are sent as 0 and the request is still made.
		return postsService.getSurroundTopicList(location == null ? 0 : location.getLongitude(),
				location == null ? 0 : location.getLatitude(), page, pageSize);
	}
}
