/*
 * Adds a hidden header row for pull-down refresh and a "more" footer for paging, and tracks both
 * with refreshing and bottomState. A pull that starts with the top row showing reveals the header,
 * and letting go past 80 dp calls onRefresh. The caller ends the refresh with onRefreshComplete.
 * Reaching the bottom row while bottomState is BOTTOM_MORE, or the footer's onLoadMore, calls
 * loadMore, which sets the loading state and asks the bottom listener. The caller then reports the
 * new state with onBottomRefreshComplete. The list is its own scroll listener and passes each
 * event on to scrollListener.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.android.ui.activity.view.MCRefreshListView;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * A list that is refreshed by pulling it down at its top, and that loads more when its bottom row
 * (the "more" footer of MCRefreshListView) comes into view or is tapped.
 */
public class PullToRefreshListView extends MCRefreshListView implements AbsListView.OnScrollListener {

	/** Bottom states: more can be loaded, loading, nothing more. */
	public static final int BOTTOM_MORE = 0;
	public static final int BOTTOM_LOADING = 1;
	public static final int BOTTOM_LOADED = 3;

	private MCResource resource;
	private View headerBox;
	private TextView headerText;
	private MCProgressBar headerProgress;
	/**
	 * The "more" footer, kept so removeFooterLayout can remove it.
	 */
	private View bottomFooter;
	private boolean addingBottomFooter;
	private boolean refreshing;
	/**
	 * Stays -1 until the caller first reports a state, so scrolling loads nothing before then.
	 */
	private int bottomState = -1;
	/**
	 * The y where a pull began, or -1 when the gesture did not start with the top row showing.
	 */
	private float downY = -1;
	private OnRefreshListener onRefreshListener;
	private OnBottomRefreshListener onBottomRefreshListener;
	private OnVerticalScrollListener verticalScrollListener;
	private AbsListView.OnScrollListener scrollListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnBottomRefreshListener {
		public void onRefresh();
	}

	public interface OnVerticalScrollListener {
		public void onVerticalScroll();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resource = MCResource.getInstance(context);
		View header = LayoutInflater.from(context).inflate(resource.getLayoutId("mc_forum_widget_footer_loading"), null);
		headerText = (TextView) header.findViewById(resource.getViewId("mc_forum_txt_loading"));
		headerProgress = (MCProgressBar) header.findViewById(resource.getViewId("mc_forum_progress_bar"));
		// The wrapper stays in the list as its header, and only the inner view is hidden or shown,
		// so the header row collapses when hidden.
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headerBox = header;
		headerBox.setVisibility(GONE);
		// Not selectable. It is position 0, which the pull check in onTouchEvent looks for.
		addHeaderView(headerWrapper, null, false);
		// The flag marks the footer that the no-arg addFooterView adds as the "more" footer. A
		// footer added later is not recorded.
		addingBottomFooter = true;
		addFooterView();
		addingBottomFooter = false;
		setOnFooterListener(new onFooterListener() {
			public void onLoadMore() {
				loadMore();
			}
		});
		// Calls super because this class's setOnScrollListener only stores the listener. This way
		// the list itself gets the scroll events.
		super.setOnScrollListener(this);
	}

	@Override
	public void addFooterView(View v) {
		if (addingBottomFooter) {
			bottomFooter = v;
		}
		super.addFooterView(v);
	}

	/** Takes the "more" footer away, for lists that page another way. */
	public void removeFooterLayout() {
		removeFooterView(bottomFooter);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnBottomRefreshListener(OnBottomRefreshListener onBottomRefreshListener) {
		this.onBottomRefreshListener = onBottomRefreshListener;
	}

	public void setVerticalScrollListener(OnVerticalScrollListener verticalScrollListener) {
		this.verticalScrollListener = verticalScrollListener;
	}

	/** Also told of the list's scrolling. */
	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** The list listens to its own scrolling, and passes it on to this listener. */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		setScrollListener(scrollListener);
	}

	/** Shows the refreshing header and asks the refresh listener to load. */
	public void onRefresh() {
		onRefreshWithOutListener();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onRefresh(boolean showHeader) {
		onRefresh();
	}

	/** Shows the refreshing header only; the caller loads. */
	public void onRefreshWithOutListener() {
		// While true, new pulls neither change the header nor start another refresh.
		refreshing = true;
		headerBox.setVisibility(VISIBLE);
		headerText.setText(resource.getStringId("mc_forum_doing_update"));
		headerProgress.show();
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerBox.setVisibility(GONE);
		headerProgress.stop();
	}

	public void onRefreshComplete(boolean updated) {
		onRefreshComplete();
	}

	/** state 0: more can be loaded; 1: loading; 3: nothing more. */
	public void onBottomRefreshComplete(int state) {
		bottomState = state;
		if (state == BOTTOM_MORE) {
			onFooterMore();
		} else if (state == BOTTOM_LOADING) {
			onFooterLoadIng();
		} else {
			onFooterLoaded();
		}
	}

	public void onBottomRefreshComplete(int state, String text) {
		onBottomRefreshComplete(state);
		setFooterContent(text);
	}

	private void loadMore() {
		if (onBottomRefreshListener != null) {
			// Set before the listener runs so that later onScroll calls, which need BOTTOM_MORE,
			// do not load the same page twice. Without a bottom listener, nothing changes.
			onBottomRefreshComplete(BOTTOM_LOADING);
			onBottomRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press with the top row showing can start a pull.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (verticalScrollListener != null) {
				verticalScrollListener.onVerticalScroll();
			}
			// Only a downward move updates the header. Moving back up keeps its last text.
			if (downY >= 0 && !refreshing && ev.getY() - downY > 0) {
				headerBox.setVisibility(VISIBLE);
				headerText.setText(resource.getStringId(isPulledFar(ev) ? "mc_forum_release_to_refresh"
						: "mc_forum_pull_to_refresh"));
				headerProgress.stop();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is treated like UP, so a far pull also refreshes when the gesture is
			// cancelled.
			if (downY >= 0 && !refreshing) {
				if (isPulledFar(ev)) {
					onRefresh();
				} else {
					headerBox.setVisibility(GONE);
				}
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isPulledFar(MotionEvent ev) {
		// 80 dp in pixels, so at density 2 the pull must pass 160 px.
		return ev.getY() - downY > getResources().getDisplayMetrics().density * 80;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/** Scrolling down to the "more" row loads more. */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// visibleItemCount < totalItemCount keeps a list that fits on screen from loading by
		// itself. With 10 first, 5 shown and 15 in all, 10 + 5 >= 15 loads.
		if (bottomState == BOTTOM_MORE && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
