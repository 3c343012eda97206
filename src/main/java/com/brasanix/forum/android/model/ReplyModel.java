/*
 * Describes one reply within a topic: its ids, the author's nickname and icon, a title, its
 * position, a date, its body and what it quotes. It has plain getters and setters only, and no
 * field is derived from another. A caller that changes replyContent must therefore update
 * replyContentList itself if both are read.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class ReplyModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long replyPostsId;
	private long replyUserId;
	private String userNickName;
	private String icon;
	private String title;
	/**
	 * A plain int with no range check. An unset reply reads 0, and a negative value passes through
	 * unchanged.
	 */
	private int position;
	/**
	 * A raw long whose unit and time base are left to whoever sets it; an unset date reads 0.
	 */
	private long postsDate;
	private String replyContent;
	private List<TopicContentModel> replyContentList;
	/**
	 * quoteUserName and quoteContent form a pair that is set separately. Nothing here clears one
	 * when the other is null.
	 */
	private String quoteUserName;
	private String quoteContent;
	private String thumbnail;

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}

	public long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getPostsDate() {
		return postsDate;
	}

	public void setPostsDate(long postsDate) {
		this.postsDate = postsDate;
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

	public String getQuoteUserName() {
		return quoteUserName;
	}

	public void setQuoteUserName(String quoteUserName) {
		this.quoteUserName = quoteUserName;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
