/*
 * Stores one ImageView and one TextView reference; each getter returns exactly the object its
 * setter last received.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class PhotoListAdapterHolder {

	private ImageView pictureImg;
	private TextView folderNameText;

	public ImageView getPictureImg() {
		return pictureImg;
	}

	public void setPictureImg(ImageView pictureImg) {
		this.pictureImg = pictureImg;
	}

	public TextView getFolderNameText() {
		return folderNameText;
	}

	/**
	 * Null is accepted here and is later returned unchanged by the getter.
	 */
	public void setFolderNameText(TextView folderNameText) {
		this.folderNameText = folderNameText;
	}
}
