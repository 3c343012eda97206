package com.brasanix.base.android.ui.widget.pointimageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pages through pictures; while the shown picture is zoomed in, a swipe moves the picture instead.
 */
public class ImageViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
