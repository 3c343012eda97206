/*
 * Groups a feed entry: an array of nicknames, one user icon and a list of ReplyModel objects. The
 * getters hand out the stored array and list themselves, so a caller who edits them edits this
 * object.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class TopicFeedModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String[] nicknames;
	private String userIcon;
	private List<ReplyModel> replyList;

	public String[] getNicknames() {
		return nicknames;
	}

	public void setNicknames(String[] nicknames) {
		this.nicknames = nicknames;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public List<ReplyModel> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyModel> replyList) {
		this.replyList = replyList;
	}
}
