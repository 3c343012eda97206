package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.PayStateModel;

public interface PayStateService {

	/** The forum's pay state and settings from the server; null when it cannot be reached. */
	public PayStateModel controll(String forumKey);
}
