/*
 * Holds one picture album as four plain values: a name, a path, one picture's path and an int
 * size. Each accessor only stores or returns its field, so nulls and any int, negative included,
 * pass through unchecked.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

public class PictureAlbumModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String path;
	private String picturePath;
	private int size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
