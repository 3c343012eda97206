package com.brasanix.base.android.ui.activity.fragment;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * Base of the paged list fragments: the page size, showing a loaded page, and a scroll listener
 * that frees the pictures of rows far above the shown ones.
 */
public abstract class BaseListViewFragment extends BaseFragment {

	/** Rows kept loaded above the first shown row. */
	private static final int KEPT_ROWS = 20;

	protected int pageSize = 20;
	/** The last page shown. */
	protected int currentPage = 1;

	protected AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				int firstRow = view.getFirstVisiblePosition() - ((ListView) view).getHeaderViewsCount();
				if (firstRow > KEPT_ROWS) {
					asyncTaskLoaderImage.recycleBitmaps(getImageURL(0, firstRow - KEPT_ROWS));
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Pulling listView down loads page 1 again, reaching its bottom loads the next page; its
	 * scrolling frees far pictures.
	 */
	protected void setPagingListeners(PullToRefreshListView listView) {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadPage(1);
			}
		});
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				loadPage(currentPage + 1);
			}
		});
		listView.setScrollListener(listOnScrollListener);
	}

	/** Loads a page of the list set up by setPagingListeners. */
	protected void loadPage(int page) {
	}

	/**
	 * Shows in listView what loading page gave: a failure's message, else its items (page 1 in
	 * place of those shown) and whether more can be loaded. True when items came.
	 */
	protected <T extends BaseModel> boolean showPage(PullToRefreshListView listView, BaseAdapter adapter, List<T> shown,
			List<T> result, int page) {
		listView.onRefreshComplete();
		if (result == null || (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode()))) {
			warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result == null ? "network_fail" : result.get(0)
					.getErrorCode()));
			listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
			return false;
		}
		if (page == 1) {
			shown.clear();
		}
		shown.addAll(result);
		currentPage = page;
		adapter.notifyDataSetChanged();
		listView.onBottomRefreshComplete(!result.isEmpty() && result.get(0).getHasNext() == 1 ? PullToRefreshListView.BOTTOM_MORE
				: PullToRefreshListView.BOTTOM_LOADED);
		return true;
	}

	/** The picture addresses of the rows from start (inclusive) to end (exclusive). */
	protected abstract List<String> getImageURL(int start, int end);
}
