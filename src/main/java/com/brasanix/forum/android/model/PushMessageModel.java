/*
 * Holds one push message as an int kind, a title and a description string. The setters store
 * whatever they are given, and an unset pushType reads 0.
 */
package com.brasanix.forum.android.model;

public class PushMessageModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int pushType;
	private String title;
	private String pushDesc;

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPushDesc() {
		return pushDesc;
	}

	public void setPushDesc(String pushDesc) {
		this.pushDesc = pushDesc;
	}
}
