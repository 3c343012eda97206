/*
 * Carries the values of one reply notice: several long ids, text fields, a list of content blocks
 * and an int read flag, each behind a getter and setter that store and return the value as given.
 * Nothing here keeps the ids consistent with each other or checks them. Fields that were never set
 * read 0 or null.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class PostsNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long replyRemindId;
	private long topicId;
	private long boardId;
	private long userId;
	private long replyPostsId;
	private String topicSubjtect;
	private String replyNickName;
	private String replyContent;
	/**
	 * The reply body can exist twice, as the flat string replyContent and as this list of
	 * TopicContentModel blocks. The two setters are independent, so a caller that fills one must
	 * not assume the other matches it or is non-null.
	 */
	private List<TopicContentModel> replyContentList;
	private String quoteContent;
	private String icon;
	private String iconUrl;
	/**
	 * An int rather than a boolean, so whatever number the source supplies is stored as is. A
	 * notice that was never filled reads 0.
	 */
	private int isRead;

	public long getReplyRemindId() {
		return replyRemindId;
	}

	public void setReplyRemindId(long replyRemindId) {
		this.replyRemindId = replyRemindId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}

	public String getTopicSubjtect() {
		return topicSubjtect;
	}

	public void setTopicSubjtect(String topicSubjtect) {
		this.topicSubjtect = topicSubjtect;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public List<TopicContentModel> getReplyContentList() {
		return replyContentList;
	}

	public void setReplyContentList(List<TopicContentModel> replyContentList) {
		this.replyContentList = replyContentList;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
