/*
 * Has the same shape as the gallery holder: two ImageView references with getters and setters. The
 * first field is named pictureImg instead of photoImg.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;

public class PhotoGridViewAdapterHolder {

	private ImageView pictureImg;
	private ImageView indicatorImg;

	public ImageView getPictureImg() {
		return pictureImg;
	}

	/**
	 * Accepts any ImageView, including null, and stores it without checking.
	 */
	public void setPictureImg(ImageView pictureImg) {
		this.pictureImg = pictureImg;
	}

	public ImageView getIndicatorImg() {
		return indicatorImg;
	}

	public void setIndicatorImg(ImageView indicatorImg) {
		this.indicatorImg = indicatorImg;
	}
}
