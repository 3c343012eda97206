/*
 * Picks the favourite kind for the user topic list; the value also indexes the base class's title
 * strings.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;

/**
 * A user's favourite topics.
 */
public class UserFavoriteTopicFragment extends UserGenericTopicFragment {

	@Override
	protected int getTopicType() {
		return MCConstant.USER_FAVORITE_TOPIC_ID;
	}
}
