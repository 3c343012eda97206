package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The portal's strip of module tabs, scrolled sideways.
 */
public class SubNavScrollView extends HorizontalScrollView {

	public SubNavScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}
}
