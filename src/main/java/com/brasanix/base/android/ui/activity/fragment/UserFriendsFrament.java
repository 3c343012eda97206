/*
 * Shows pages of users in a pull-to-refresh list through one FriendAdapter over the shared
 * userInfoList. initViews builds the list and the adapter. initWidgetActions then gives the
 * adapter the click listener, attaches paging and starts a refresh. Each loadPage runs a
 * background task that sets currentPage, calls the subclass's getUserFriendsList and hands the
 * result to showPage. Call setFriendsClickListener before initWidgetActions and setUserId before
 * the first load.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's friends, a page at a time: pull down to refresh, scroll down for more. Subclasses say
 * which users.
 */
public abstract class UserFriendsFrament extends BaseListViewFragment {

	protected FriendAdapter adapter;
	protected List<UserInfoModel> userInfoList;
	protected PullToRefreshListView pullToRefreshListView;
	protected UserService userService;
	protected long userId;
	protected boolean isLocal;
	private FriendAdapter.FriendsClickListener friendsClickListener;
	private AsyncTask<Void, Void, List<UserInfoModel>> loadTask;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setFriendsClickListener(FriendAdapter.FriendsClickListener friendsClickListener) {
		this.friendsClickListener = friendsClickListener;
	}

	public void setAdTopPosition(int adTopPosition) {
	}

	public void setAdBottomPosition(int adBottomPosition) {
	}

	@Override
	protected void initData() {
		userInfoList = new ArrayList<UserInfoModel>();
		userService = new UserServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_fragment"), container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		adapter = new FriendAdapter(activity, userInfoList, mHandler, asyncTaskLoaderImage, inflater, 0, pageSize, 0, 0, this);
		pullToRefreshListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		// The listener is copied into the adapter only here, so a later setFriendsClickListener
		// call does not reach it.
		adapter.setFriendsClickListener(friendsClickListener);
		setPagingListeners(pullToRefreshListView);
		pullToRefreshListView.onRefresh();
	}

	/** The users of currentPage, in the background. */
	protected abstract List<UserInfoModel> getUserFriendsList();

	@Override
	protected void loadPage(final int page) {
		if (loadTask != null) {
			// Cancelling the previous task keeps an older page from arriving after a newer
			// request, because a cancelled AsyncTask skips onPostExecute.
			loadTask.cancel(true);
		}
		loadTask = new AsyncTask<Void, Void, List<UserInfoModel>>() {
			@Override
			protected List<UserInfoModel> doInBackground(Void... params) {
				// currentPage is set before the fetch because subclasses read it instead of taking
				// the page as an argument.
				currentPage = page;
				return getUserFriendsList();
			}

			@Override
			protected void onPostExecute(List<UserInfoModel> result) {
				showPage(pullToRefreshListView, adapter, userInfoList, result, page);
			}
		};
		loadTask.execute();
	}

	@Override
	protected List<String> getImageURL(int start, int end) {
		List<String> imgUrls = new ArrayList<String>();
		// Bounded by both end and the list size, so getImageURL(0, 50) on 20 users returns 20
		// addresses, one per user.
		for (int i = start; i < end && i < userInfoList.size(); i++) {
			imgUrls.add(AsyncTaskLoaderImage.formatUrl(userInfoList.get(i).getIcon(), "100x100"));
		}
		return imgUrls;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending load so its onPostExecute never runs against the views of this destroyed
		// fragment.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
}
