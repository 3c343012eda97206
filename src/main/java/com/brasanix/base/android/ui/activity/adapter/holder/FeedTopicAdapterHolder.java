/*
 * Holds references to eight widgets: one image view, five text views and two linear layouts. Each
 * getter returns whatever its setter last stored, or null if that setter has not run yet. The
 * setters do not check, copy or change the views they are given.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedTopicAdapterHolder {

	/**
	 * All eight fields start as null and change only through their setters, because no constructor
	 * fills them.
	 */
	private ImageView iconImg;
	private TextView userNameText;
	private TextView roleText;
	private TextView feedType;
	private TextView feedTitle;
	private TextView contentText;
	/**
	 * Both layouts are stored as plain LinearLayout references; the holder never adds or removes
	 * their children.
	 */
	private LinearLayout levelBox;
	private LinearLayout feedsBox;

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

	public TextView getRoleText() {
		return roleText;
	}

	public void setRoleText(TextView roleText) {
		this.roleText = roleText;
	}

	public TextView getFeedType() {
		return feedType;
	}

	public void setFeedType(TextView feedType) {
		this.feedType = feedType;
	}

	public TextView getFeedTitle() {
		return feedTitle;
	}

	public void setFeedTitle(TextView feedTitle) {
		this.feedTitle = feedTitle;
	}

	public TextView getContentText() {
		return contentText;
	}

	public void setContentText(TextView contentText) {
		this.contentText = contentText;
	}

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	public LinearLayout getFeedsBox() {
		return feedsBox;
	}

	/**
	 * Replaces the stored reference. Passing null clears it, and the holder keeps no hold on the
	 * earlier view.
	 */
	public void setFeedsBox(LinearLayout feedsBox) {
		this.feedsBox = feedsBox;
	}
}
