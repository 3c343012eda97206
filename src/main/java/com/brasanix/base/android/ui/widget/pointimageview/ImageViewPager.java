package com.brasanix.base.android.ui.widget.pointimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.brasanix.base.android.ui.activity.view.OutSideViewPager;

/**
 * Pages through pictures; while the shown picture is zoomed in, its swiping is turned off so that
 * a swipe moves the picture instead.
 */
public class ImageViewPager extends OutSideViewPager {

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
