package com.brasanix.base.android.ui.activity.fragment;

import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

/**
 * Base of the paged list fragments: the page size, and a scroll listener that frees the pictures
 * of rows far above the shown ones.
 */
public abstract class BaseListViewFragment extends BaseFragment {

	/** Rows kept loaded above the first shown row. */
	private static final int KEPT_ROWS = 20;

	protected int pageSize = 20;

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

	/** The picture addresses of the rows from start (inclusive) to end (exclusive). */
	protected abstract List<String> getImageURL(int start, int end);
}
