/*
 * Loads the forum's board info as a ForumModel, either from the copy stored on the device under
 * forumInfo or from the forum/boards request, which stores each successful answer under that same
 * key.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

public class BoardServiceImpl implements BoardService {

	private static final String LOCAL_KEY = "forumInfo";
	private Context context;

	public BoardServiceImpl(Context context) {
		this.context = context;
	}

	public ForumModel getForumInfo() {
		return RequestHelper.getModel(RequestHelper.getLocal(context, LOCAL_KEY), ForumModel.class);
	}

	public ForumModel getForumInfoByNet() {
		// Passing isLocal false means the server is always asked; the stored copy is only
		// refreshed here, never returned.
		return RequestHelper.getModel(RequestHelper.postOrLocal(context, "forum/boards", RequestHelper.params(), LOCAL_KEY, false),
				ForumModel.class);
	}

	public ForumModel updateForumInfo() {
		return getForumInfoByNet();
	}
}
