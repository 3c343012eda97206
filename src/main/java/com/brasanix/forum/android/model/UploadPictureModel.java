/*
 * Holds a picture for upload as a folder path and a file name kept apart. Nothing here joins them,
 * so callers build any full path themselves.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

public class UploadPictureModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String folderPath;
	private String name;

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
