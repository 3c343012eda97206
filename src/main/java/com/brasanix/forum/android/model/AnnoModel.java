/*
 * Plain serializable bean: each getter returns what its setter last stored, with no checks. The
 * announcement fields extend those inherited from TopicModel, and the two long fields stay 0 until
 * set.
 */
package com.brasanix.forum.android.model;

/**
 * A board announcement, listed among the board's topics.
 */
public class AnnoModel extends TopicModel {

	private static final long serialVersionUID = 1L;
	private long annoId;
	private String author;
	private long annoStartDate;
	private String content;

	public long getAnnoId() {
		return annoId;
	}

	public void setAnnoId(long annoId) {
		this.annoId = annoId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getAnnoStartDate() {
		return annoStartDate;
	}

	public void setAnnoStartDate(long annoStartDate) {
		this.annoStartDate = annoStartDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
