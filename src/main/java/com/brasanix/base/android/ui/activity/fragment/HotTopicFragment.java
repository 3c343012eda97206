package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

/**
 * The home tab of the forum's hottest topics.
 */
public class HotTopicFragment extends NewTopicFragment {

	@Override
	protected List<TopicModel> getTopicList(int page) {
		return postsService.getHotTopicList(page, pageSize);
	}
}
