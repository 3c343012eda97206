/*
 * Carries the icon, role image, message count, nickname and new-message mark views of one
 * private-message user row, each through a plain getter and setter pair. It holds no logic, and a
 * view stays null until its setter is called.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one private-message user row.
 */
public class MsgUserAdapterHolder {

	private ImageView userIconImg;
	private ImageView userRoleImg;
	private TextView msgCountText;
	private TextView userNicknameText;
	private ImageView newMsgImg;

	public ImageView getUserIconImg() {
		return userIconImg;
	}

	public void setUserIconImg(ImageView userIconImg) {
		this.userIconImg = userIconImg;
	}

	public ImageView getUserRoleImg() {
		return userRoleImg;
	}

	public void setUserRoleImg(ImageView userRoleImg) {
		this.userRoleImg = userRoleImg;
	}

	public TextView getMsgCountText() {
		return msgCountText;
	}

	public void setMsgCountText(TextView msgCountText) {
		this.msgCountText = msgCountText;
	}

	public TextView getUserNicknameText() {
		return userNicknameText;
	}

	public void setUserNicknameText(TextView userNicknameText) {
		this.userNicknameText = userNicknameText;
	}

	public ImageView getNewMsgImg() {
		return newMsgImg;
	}

	public void setNewMsgImg(ImageView newMsgImg) {
		this.newMsgImg = newMsgImg;
	}
}
