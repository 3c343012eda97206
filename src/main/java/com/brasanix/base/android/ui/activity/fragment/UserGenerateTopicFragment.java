/*
 * Picks the published kind for the user topic list; the value also indexes the base class's title
 * strings.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;

/**
 * The topics a user published.
 */
public class UserGenerateTopicFragment extends UserGenericTopicFragment {

	@Override
	protected int getTopicType() {
		return MCConstant.USER_PUBLISH_TOPIC_ID;
	}
}
