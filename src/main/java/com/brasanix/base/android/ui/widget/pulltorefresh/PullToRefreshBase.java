/*
 * Puts a PullToRefreshListView across the whole frame and forwards refresh calls and listeners to
 * it. Each listener is wrapped in the list's own listener type.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view refreshed by pulling it down and extended at its bottom, like PullToRefreshListView,
 * whose list carries the subclass's content as its header.
 */
public abstract class PullToRefreshBase extends FrameLayout {

	/**
	 * Created in the constructor, so subclasses can use it once super() returns.
	 */
	protected PullToRefreshListView listView;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnBottomRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new PullToRefreshListView(context, null);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The listener is held, not called, until the list refreshes. It must be non-null by then, or
	 * the wrapper throws.
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void setOnBottomRefreshListener(final OnBottomRefreshListener listener) {
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void onRefresh() {
		listView.onRefresh();
	}

	/**
	 * Shows the refreshing header without calling the listener, for loads the caller starts
	 * itself.
	 */
	public void onRefreshWithOutListener() {
		listView.onRefreshWithOutListener();
	}

	public void onRefreshComplete() {
		listView.onRefreshComplete();
	}

	/**
	 * state takes the list's BOTTOM_ constants.
	 */
	public void onBottomRefreshComplete(int state) {
		listView.onBottomRefreshComplete(state);
	}

	public void onBottomRefreshComplete(int state, String text) {
		listView.onBottomRefreshComplete(state, text);
	}
}
