package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The forum's spinning loading mark.
 */
public class MCProgressBar extends ProgressBar {

	public MCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	/** Stops showing the mark but keeps its room. */
	public void stop() {
		setVisibility(INVISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
