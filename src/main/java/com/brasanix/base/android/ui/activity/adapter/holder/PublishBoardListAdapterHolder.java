/*
 * Carries the title text and two layout boxes of one category row through plain getters and
 * setters; each field stays null until its setter is called.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one category row of the board chooser.
 */
public class PublishBoardListAdapterHolder {

	private TextView titleText;
	private LinearLayout box1;
	private LinearLayout box2;

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public LinearLayout getBox1() {
		return box1;
	}

	public void setBox1(LinearLayout box1) {
		this.box1 = box1;
	}

	public LinearLayout getBox2() {
		return box2;
	}

	public void setBox2(LinearLayout box2) {
		this.box2 = box2;
	}
}
