package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.TextView;

/**
 * Holds the name view of one row.
 */
public class MentionFriendAdapterHolder {

	private TextView nameText;

	public TextView getNameText() {
		return nameText;
	}

	public void setNameText(TextView nameText) {
		this.nameText = nameText;
	}
}
