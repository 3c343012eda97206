package com.brasanix.plaza.android.service.model;

/**
 * Stand-in for the maker's plaza SDK (not available here): a plaza search hit.
 */
public class SearchModel {

	private int baikeType;
	private long boardId;
	private long topicId;
	private long userId;

	public int getBaikeType() {
		return baikeType;
	}

	public long getBoardId() {
		return boardId;
	}

	public long getTopicId() {
		return topicId;
	}

	public long getUserId() {
		return userId;
	}
}
