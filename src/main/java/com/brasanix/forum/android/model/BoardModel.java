/*
 * One board with its post counts and last post time. boards holds child BoardModels of the same
 * type, so boards nest to any depth. selected is a flag the bean only stores.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class BoardModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long boardId;
	private String boardName;
	/**
	 * Null until set; the list is kept by reference, not copied.
	 */
	private List<BoardModel> boards;
	/**
	 * The counts are ints that default to 0, and nothing checks that they agree with each other.
	 */
	private int todayPostsNum;
	private int topicTotalNum;
	private int postsTotalNum;
	/**
	 * A long time value, 0 until set.
	 */
	private long lastPostsDate;
	private boolean selected;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public List<BoardModel> getBoards() {
		return boards;
	}

	public void setBoards(List<BoardModel> boards) {
		this.boards = boards;
	}

	public int getTodayPostsNum() {
		return todayPostsNum;
	}

	public void setTodayPostsNum(int todayPostsNum) {
		this.todayPostsNum = todayPostsNum;
	}

	public int getTopicTotalNum() {
		return topicTotalNum;
	}

	public void setTopicTotalNum(int topicTotalNum) {
		this.topicTotalNum = topicTotalNum;
	}

	public int getPostsTotalNum() {
		return postsTotalNum;
	}

	public void setPostsTotalNum(int postsTotalNum) {
		this.postsTotalNum = postsTotalNum;
	}

	public long getLastPostsDate() {
		return lastPostsDate;
	}

	public void setLastPostsDate(long lastPostsDate) {
		this.lastPostsDate = lastPostsDate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
