/*
 * A feed entry with an int type, an icon URL, a user feed reference and a topic feed reference.
 * The bean itself does not tie the type to which of the two references is set.
 */
package com.brasanix.forum.android.model;

public class NewFeedsModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int type;
	private String iconUrl;
	private UserFeedModel userFeed;
	private TopicFeedModel topicFeed;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public UserFeedModel getUserFeed() {
		return userFeed;
	}

	public void setUserFeed(UserFeedModel userFeed) {
		this.userFeed = userFeed;
	}

	public TopicFeedModel getTopicFeed() {
		return topicFeed;
	}

	public void setTopicFeed(TopicFeedModel topicFeed) {
		this.topicFeed = topicFeed;
	}
}
