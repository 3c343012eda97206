package com.brasanix.base.android.ui.activity.fragment;

/**
 * The message centre's tab of posts that mention (@) the user.
 */
public class AtReplyMessageFragment extends BasePostsNoticeFragment {

	@Override
	protected String getNoticeType() {
		return "at";
	}
}
