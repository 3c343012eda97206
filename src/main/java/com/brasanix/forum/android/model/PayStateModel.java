/*
 * SharedPreferencesDB.setPayState reads this model. It always stores the two flags and forumId,
 * but stores each of the three strings only when it is not null, so a null string here keeps the
 * value saved before.
 */
package com.brasanix.forum.android.model;

/**
 * The forum's state as the server answers it at start: what is paid for, and the forum's settings.
 */
public class PayStateModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * loadingPage defaults to false here, while SharedPreferencesDB reports true until a pay state
	 * has been stored.
	 */
	private boolean loadingPage;
	private boolean powerBy;
	private long forumId;
	private String portal;
	private String forumType;
	private String discusVersion;

	public boolean isLoadingPage() {
		return loadingPage;
	}

	public void setLoadingPage(boolean loadingPage) {
		this.loadingPage = loadingPage;
	}

	public boolean isPowerBy() {
		return powerBy;
	}

	public void setPowerBy(boolean powerBy) {
		this.powerBy = powerBy;
	}

	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getForumType() {
		return forumType;
	}

	public void setForumType(String forumType) {
		this.forumType = forumType;
	}

	public String getDiscusVersion() {
		return discusVersion;
	}

	public void setDiscusVersion(String discusVersion) {
		this.discusVersion = discusVersion;
	}
}
