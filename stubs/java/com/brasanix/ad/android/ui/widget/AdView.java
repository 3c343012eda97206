package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's ad SDK (not available here): an ad slot that shows no ad, takes no
 * room and calls no network.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	/** Stays out of sight, whatever a list asks. */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(GONE);
	}

	public void showAd(int position) {
	}

	public void showAd(String tag, int position, int index) {
	}

	public void free() {
	}
}
