package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;

/**
 * The portal's banner, inside a list inside the portal's pager: while it is touched, neither the
 * list nor the outer pager takes the swipe.
 */
public class HeaderViewPager extends ViewPager {

	private OutSideViewPager oSideViewPager;
	private PullToRefreshListView pullToRefreshListView;

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setoSideViewPager(OutSideViewPager oSideViewPager) {
		this.oSideViewPager = oSideViewPager;
	}

	public void setPullToRefreshListView(PullToRefreshListView pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (oSideViewPager != null) {
				oSideViewPager.setmScrollEnable(false);
			}
			if (pullToRefreshListView != null) {
				pullToRefreshListView.requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
