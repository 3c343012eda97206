package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's friends, a page at a time: pull down to refresh, scroll down for more. Subclasses say
 * which users.
 */
public abstract class UserFriendsFrament extends BaseFragment {

	protected FriendAdapter adapter;
	protected List<UserInfoModel> userInfoList;
	protected PullToRefreshListView pullToRefreshListView;
	protected int pageSize = 20;
	protected UserService userService;
	protected long userId;
	protected int currentPage = 1;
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
		adapter.setFriendsClickListener(friendsClickListener);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				load(1);
			}
		});
		pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				load(currentPage + 1);
			}
		});
		pullToRefreshListView.onRefresh();
	}

	/** The users of currentPage, in the background. */
	protected abstract List<UserInfoModel> getUserFriendsList();

	private void load(final int page) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new AsyncTask<Void, Void, List<UserInfoModel>>() {
			@Override
			protected List<UserInfoModel> doInBackground(Void... params) {
				currentPage = page;
				return getUserFriendsList();
			}

			@Override
			protected void onPostExecute(List<UserInfoModel> result) {
				pullToRefreshListView.onRefreshComplete();
				if (result == null || (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode()))) {
					Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity,
							result == null ? "network_fail" : result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
					pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
					return;
				}
				if (page == 1) {
					userInfoList.clear();
				}
				userInfoList.addAll(result);
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onBottomRefreshComplete(!result.isEmpty() && result.get(0).getHasNext() == 1
						? PullToRefreshListView.BOTTOM_MORE : PullToRefreshListView.BOTTOM_LOADED);
			}
		};
		loadTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
}
