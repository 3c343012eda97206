/*
 * Wraps a single image URL string. setImageUrl stores the value unchecked, and it stays null until
 * set.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

public class RichImageModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
