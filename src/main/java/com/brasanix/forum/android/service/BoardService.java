package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ForumModel;

public interface BoardService {

	/** The forum's categories and boards as last stored on the device, or null. */
	public ForumModel getForumInfo();

	/** The forum's categories and boards from the server, stored on the device. */
	public ForumModel getForumInfoByNet();

	/** Fetches and stores the boards again, for the next getForumInfo. */
	public ForumModel updateForumInfo();
}
