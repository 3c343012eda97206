/*
 * Shows a pull-to-refresh list of post notices of one type, named by the subclass through
 * getNoticeType and fetched a page at a time from PostsServiceImpl. initData creates the backing
 * list before initViews hands it to a new adapter, and initWidgetActions then sets the paging
 * listeners and starts a first refresh. Each load runs in a background task whose result goes to
 * showPage, which fills noticeList (clearing it first for page 1) and notifies the adapter. The
 * click listener and both ad positions are read only when initViews builds the adapter, so they
 * must be set before then.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.activity.adapter.PostsNoticeListAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of notices about the user's topics (replies, mentions), a page at a time.
 */
public abstract class BasePostsNoticeFragment extends BaseListViewFragment {

	private PullToRefreshListView pullToRefreshListView;
	private List<PostsNoticeModel> noticeList;
	private PostsNoticeListAdapter adapter;
	/**
	 * Read once in initViews; setting it after the view is made does not reach the adapter.
	 */
	private PostsNoticeListAdapter.PostsNoticeClickListener postsNoticeClickListener;
	/**
	 * Both ad positions are passed to the adapter in initViews, so they count only when set before
	 * it.
	 */
	private int adTopPosition;
	private int adBottomPosition;

	public void setPostsNoticeClickListener(PostsNoticeListAdapter.PostsNoticeClickListener postsNoticeClickListener) {
		this.postsNoticeClickListener = postsNoticeClickListener;
	}

	public void setAdTopPosition(int adTopPosition) {
		this.adTopPosition = adTopPosition;
	}

	public void setAdBottomPosition(int adBottomPosition) {
		this.adBottomPosition = adBottomPosition;
	}

	/** "reply" or "at". */
	protected abstract String getNoticeType();

	@Override
	protected void initData() {
		// This list is shared with the adapter and filled in place by showPage, so it is created
		// here and never replaced.
		noticeList = new ArrayList<PostsNoticeModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_fragment"), container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		adapter = new PostsNoticeListAdapter(activity, noticeList, mHandler, inflater, pageSize, adTopPosition,
				adBottomPosition, this);
		adapter.setPostsNoticeClickListener(postsNoticeClickListener);
		pullToRefreshListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		setPagingListeners(pullToRefreshListView);
		// Loads the first page as soon as the paging listeners are set.
		pullToRefreshListView.onRefresh();
	}

	/** Loads the first page again. */
	public void onRefreshs() {
		// The same first-page load as at start, for callers outside the fragment.
		pullToRefreshListView.onRefresh();
	}

	@Override
	protected void loadPage(final int page) {
		// The fetch runs off the main thread, and onPostExecute runs on the main thread, where
		// showPage can touch the list view and adapter.
		new AsyncTask<Void, Void, List<PostsNoticeModel>>() {
			@Override
			protected List<PostsNoticeModel> doInBackground(Void... params) {
				// A null result reaches showPage, which shows a network failure message.
				return new PostsServiceImpl(activity).getPostsNoticeList(getNoticeType(), page, pageSize);
			}

			@Override
			protected void onPostExecute(List<PostsNoticeModel> result) {
				showPage(pullToRefreshListView, adapter, noticeList, result, page);
			}
		}.execute();
	}

	@Override
	protected List<String> getImageURL(int start, int end) {
		// Notices have no pictures to free, so scrolling frees nothing.
		return new ArrayList<String>();
	}
}
