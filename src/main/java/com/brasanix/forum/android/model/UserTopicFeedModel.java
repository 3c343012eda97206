/*
 * Pairs an int kind with a TopicModel and a ReplyModel, stored independently. Nothing here ties
 * ftype to which of the two is set or non-null.
 */
package com.brasanix.forum.android.model;

public class UserTopicFeedModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int ftype;
	private TopicModel topic;
	private ReplyModel reply;

	public int getFtype() {
		return ftype;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}
}
