/*
 * A feed entry bean that adds only an icon URL to BaseModel's status fields.
 */
package com.brasanix.forum.android.model;

public class FeedsModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
