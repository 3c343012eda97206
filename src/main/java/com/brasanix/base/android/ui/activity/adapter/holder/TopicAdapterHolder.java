/*
 * Carries the views of one topic row: preview picture, title and subject texts, poster text, reply
 * and hit text, last update time, top icon, location box and location text, the row's box, and two
 * ad views. Every field has a plain getter and setter, and the holder keeps no other state or
 * logic. A field stays null until its setter is called.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brasanix.ad.android.ui.widget.AdView;

/**
 * Holds the views of one topic row.
 */
public class TopicAdapterHolder {

	private ImageView previewImage;
	private TextView topicLastUpdateTimeText;
	private TextView topicPublishUserText;
	private TextView topicReplyHitText;
	private TextView topicTitleText;
	private ImageView topIconImage;
	/**
	 * Two separate ad slots, each set and read on its own.
	 */
	private AdView adView;
	private AdView adTopView;
	private RelativeLayout topicItemBox;
	private LinearLayout locationBox;
	private TextView locationText;
	private TextView topicSubjectText;

	/**
	 * Getters hand back the stored view as is, with no lookup or check, so a view that was never
	 * set comes back as null.
	 */
	public ImageView getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(ImageView previewImage) {
		this.previewImage = previewImage;
	}

	public TextView getTopicLastUpdateTimeText() {
		return topicLastUpdateTimeText;
	}

	public void setTopicLastUpdateTimeText(TextView topicLastUpdateTimeText) {
		this.topicLastUpdateTimeText = topicLastUpdateTimeText;
	}

	public TextView getTopicPublishUserText() {
		return topicPublishUserText;
	}

	public void setTopicPublishUserText(TextView topicPublishUserText) {
		this.topicPublishUserText = topicPublishUserText;
	}

	public TextView getTopicReplyHitText() {
		return topicReplyHitText;
	}

	public void setTopicReplyHitText(TextView topicReplyHitText) {
		this.topicReplyHitText = topicReplyHitText;
	}

	public TextView getTopicTitleText() {
		return topicTitleText;
	}

	public void setTopicTitleText(TextView topicTitleText) {
		this.topicTitleText = topicTitleText;
	}

	public ImageView getTopIconImage() {
		return topIconImage;
	}

	public void setTopIconImage(ImageView topIconImage) {
		this.topIconImage = topIconImage;
	}

	public AdView getAdView() {
		return adView;
	}

	public void setAdView(AdView adView) {
		this.adView = adView;
	}

	public AdView getAdTopView() {
		return adTopView;
	}

	public void setAdTopView(AdView adTopView) {
		this.adTopView = adTopView;
	}

	public RelativeLayout getTopicItemBox() {
		return topicItemBox;
	}

	public void setTopicItemBox(RelativeLayout topicItemBox) {
		this.topicItemBox = topicItemBox;
	}

	public LinearLayout getLocationBox() {
		return locationBox;
	}

	public void setLocationBox(LinearLayout locationBox) {
		this.locationBox = locationBox;
	}

	public TextView getLocationText() {
		return locationText;
	}

	public void setLocationText(TextView locationText) {
		this.locationText = locationText;
	}

	public TextView getTopicSubjectText() {
		return topicSubjectText;
	}

	public void setTopicSubjectText(TextView topicSubjectText) {
		this.topicSubjectText = topicSubjectText;
	}
}
