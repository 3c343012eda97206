/*
 * An invitation from a forum user to another forum, holding its message, the target forum's name
 * and description and a link. It is a plain bean: setters store values as given, and strings stay
 * null until set.
 */
package com.brasanix.forum.android.model;

public class InviteModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long inviteRelationId;
	private String forumUserName;
	private String content;
	/**
	 * Code that maps fields by name must use the spellings inivteFroumName and inviteFroumDesc as
	 * they stand.
	 */
	private String inivteFroumName;
	private String inviteFroumDesc;
	/**
	 * The link is stored as given; nothing checks that it is a URL.
	 */
	private String link;

	public long getInviteRelationId() {
		return inviteRelationId;
	}

	public void setInviteRelationId(long inviteRelationId) {
		this.inviteRelationId = inviteRelationId;
	}

	public String getForumUserName() {
		return forumUserName;
	}

	public void setForumUserName(String forumUserName) {
		this.forumUserName = forumUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInivteFroumName() {
		return inivteFroumName;
	}

	public void setInivteFroumName(String inivteFroumName) {
		this.inivteFroumName = inivteFroumName;
	}

	public String getInviteFroumDesc() {
		return inviteFroumDesc;
	}

	public void setInviteFroumDesc(String inviteFroumDesc) {
		this.inviteFroumDesc = inviteFroumDesc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
