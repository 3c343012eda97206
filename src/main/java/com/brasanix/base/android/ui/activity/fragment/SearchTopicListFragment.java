package com.brasanix.base.android.ui.activity.fragment;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

/**
 * The list of the search screen: the topics that match the screen's keyword, in its board when it
 * has one.
 */
public class SearchTopicListFragment extends NewTopicFragment {

	@Override
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new TopicListAdapter(activity, topicList, activity.getIntent().getStringExtra("boardName"), mHandler,
				inflater, pageSize, asyncTaskLoaderImage, 0, 0, 0, null, this);
	}

	@Override
	protected List<TopicModel> getTopicList(int page) {
		return postsService.searchTopicList(activity.getIntent().getLongExtra("boardId", 0), activity.getIntent()
				.getStringExtra("keyword"), page, pageSize);
	}
}
