package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.base.android.constant.MCConstant;

/**
 * The topics a user replied to.
 */
public class UserReplyTopicFragment extends UserGenericTopicFragment {

	@Override
	protected int getTopicType() {
		return MCConstant.USER_REPLY_TOPIC_ID;
	}
}
