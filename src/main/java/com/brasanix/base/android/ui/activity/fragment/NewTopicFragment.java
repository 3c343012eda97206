package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.base.android.ui.activity.adapter.HomeTopicListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab of the forum's newest topics, a page at a time: pull down to refresh, scroll down
 * for more, tap a topic to read it. The other topic lists change only where the topics come from
 * and how their rows look.
 */
public class NewTopicFragment extends BaseListViewFragment {

	protected PullToRefreshListView pullToRefreshListView;
	protected List<TopicModel> topicList;
	protected BaseAdapter adapter;
	protected PostsService postsService;
	private AsyncTask<Void, Void, List<TopicModel>> loadTask;

	@Override
	protected void initData() {
		topicList = new ArrayList<TopicModel>();
		postsService = new PostsServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_fragment"), container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		adapter = createAdapter(inflater);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.onRefreshWithOutListener();
		loadPage(1);
		return view;
	}

	/** The rows of the list. */
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new HomeTopicListAdapter(activity, topicList, null, mHandler, inflater, pageSize, asyncTaskLoaderImage);
	}

	/** The topics of a page, in the background. */
	protected List<TopicModel> getTopicList(int page) {
		return postsService.getNewTopicList(page, pageSize);
	}

	@Override
	protected void initWidgetActions() {
		setPagingListeners(pullToRefreshListView);
	}

	/** Page 1 replaces the list, a later page is added below it. */
	@Override
	protected void loadPage(final int page) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new AsyncTask<Void, Void, List<TopicModel>>() {
			@Override
			protected List<TopicModel> doInBackground(Void... params) {
				return getTopicList(page);
			}

			@Override
			protected void onPostExecute(List<TopicModel> result) {
				List<String> shownImages = getImageURL(0, topicList.size());
				if (showPage(pullToRefreshListView, adapter, topicList, result, page)) {
					if (page == 1) {
						asyncTaskLoaderImage.recycleBitmaps(shownImages);
					}
					if (topicList.isEmpty()) {
						warnMessageById("mc_forum_no_topic_receive");
					}
				}
			}
		};
		loadTask.execute();
	}

	@Override
	protected List<String> getImageURL(int start, int end) {
		List<String> imgUrls = new ArrayList<String>();
		for (int i = start; i < end && i < topicList.size(); i++) {
			TopicModel topic = topicList.get(i);
			if (!StringUtil.isEmpty(topic.getPicPath())) {
				imgUrls.add(AsyncTaskLoaderImage.formatUrl(topic.getBaseUrl() + topic.getPicPath(), "100x100"));
			}
		}
		return imgUrls;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		asyncTaskLoaderImage.recycleBitmaps(getImageURL(0, topicList.size()));
	}
}
