package com.brasanix.base.android.ui.activity.fragment;

/**
 * The message centre's tab of replies to the user's topics.
 */
public class ReplyMessageFragment extends BasePostsNoticeFragment {

	@Override
	protected String getNoticeType() {
		return "reply";
	}
}
