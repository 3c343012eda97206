/*
 * Holds five widget references. Three of them have the same names and types as in the chat holder
 * above: a Button and two text views. The other two are an MCProgressBar and one more text view.
 * The accessors only store and return references, and each reads null until it is set.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCProgressBar;

public class MsgCurrentUserAdapterHolder {

	private Button userIcon;
	/**
	 * This is the only field whose type comes from this program's own view package rather than
	 * android.widget.
	 */
	private MCProgressBar sendLoading;
	private TextView sendStatus;
	private TextView content;
	private TextView chatTime;

	public MCProgressBar getSendLoading() {
		return sendLoading;
	}

	/**
	 * Stores the reference as given; nothing in this holder shows, hides or updates the bar.
	 */
	public void setSendLoading(MCProgressBar sendLoading) {
		this.sendLoading = sendLoading;
	}

	public TextView getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(TextView sendStatus) {
		this.sendStatus = sendStatus;
	}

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
