/*
 * Holds three widget references, a Button and two text views, each read and written only through
 * its own getter and setter.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.TextView;

public class MsgChatUserAdapterHolder {

	/**
	 * Typed as Button rather than ImageView, so callers must pass a Button, a subclass of it, or
	 * null.
	 */
	private Button userIcon;
	private TextView content;
	private TextView chatTime;

	public Button getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(Button userIcon) {
		this.userIcon = userIcon;
	}

	public TextView getContent() {
		return content;
	}

	public void setContent(TextView content) {
		this.content = content;
	}

	public TextView getChatTime() {
		return chatTime;
	}

	public void setChatTime(TextView chatTime) {
		this.chatTime = chatTime;
	}
}
