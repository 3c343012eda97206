/*
 * Keeps five widget references: one image view, two text views and two linear layouts, each with a
 * getter and setter pair. The pairs are independent, so setting one never touches another, and a
 * field that was never set reads as null.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedUserAdapterHolder {

	private ImageView iconImg;
	private TextView userNameText;
	private LinearLayout feedsBox;
	private TextView roleText;
	private LinearLayout levelBox;

	public ImageView getIconImg() {
		return iconImg;
	}

	public void setIconImg(ImageView iconImg) {
		this.iconImg = iconImg;
	}

	public TextView getUserNameText() {
		return userNameText;
	}

	public void setUserNameText(TextView userNameText) {
		this.userNameText = userNameText;
	}

	public LinearLayout getFeedsBox() {
		return feedsBox;
	}

	public void setFeedsBox(LinearLayout feedsBox) {
		this.feedsBox = feedsBox;
	}

	public TextView getRoleText() {
		return roleText;
	}

	public void setRoleText(TextView roleText) {
		this.roleText = roleText;
	}

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	/**
	 * Nothing ties levelBox to roleText, so either may be set without the other.
	 */
	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}
}
