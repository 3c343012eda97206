package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The portal's page pager; its swiping can be turned off while an inner banner is being swiped.
 */
public class OutSideViewPager extends ViewPager {

	private boolean mScrollEnable = true;

	public OutSideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmScrollEnable(boolean mScrollEnable) {
		this.mScrollEnable = mScrollEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollEnable && super.onTouchEvent(ev);
	}
}
