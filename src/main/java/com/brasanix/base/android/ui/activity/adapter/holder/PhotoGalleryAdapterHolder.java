/*
 * Pairs two ImageView references, each with a plain getter and setter and no logic between them.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;

public class PhotoGalleryAdapterHolder {

	private ImageView photoImg;
	private ImageView indicatorImg;

	public ImageView getPhotoImg() {
		return photoImg;
	}

	/**
	 * Setting one image leaves the other unchanged, and both stay null until their setters run.
	 */
	public void setPhotoImg(ImageView photoImg) {
		this.photoImg = photoImg;
	}

	public ImageView getIndicatorImg() {
		return indicatorImg;
	}

	public void setIndicatorImg(ImageView indicatorImg) {
		this.indicatorImg = indicatorImg;
	}
}
