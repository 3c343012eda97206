/*
 * Carries twenty widget references for one reply entry, including layouts, images, image buttons,
 * text views, two AdView slots and an MCInfoListView. Every field has a getter and a setter that
 * only store or return the reference. Unset fields read as null, and the setter calls may come in
 * any order. The accessors do not follow the field order, which matters only to readers.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.view.MCInfoListView;

public class PostsReplyAdapterHolder {

	/**
	 * replyBox is the only RelativeLayout here; levelBox, replyContentLayout and locationBox are
	 * LinearLayouts.
	 */
	private RelativeLayout replyBox;
	private LinearLayout levelBox;
	private ImageView roleImg;
	private ImageButton replyMoreBtn;
	private TextView userRoleText;
	/**
	 * adViewBox and topAdViewBox are typed as AdView despite the Box suffix, unlike the box fields
	 * that hold layouts.
	 */
	private AdView adViewBox;
	private ImageView replyUserImg;
	private TextView replyUserText;
	private TextView replyTimeText;
	private ImageButton replyShareBtn;
	private ImageButton replyReplyBtn;
	private TextView replyLabText;
	private TextView replyQuoteContentText;
	/**
	 * replyContentView and replyContentText are separate fields of different types, and setting
	 * one leaves the other as it was.
	 */
	private MCInfoListView replyContentView;
	private TextView replyContentText;
	private ImageButton replyDeleteBtn;
	private LinearLayout replyContentLayout;
	/**
	 * locationBox and locationText are set independently; the holder does not require the text
	 * view to sit inside the box.
	 */
	private LinearLayout locationBox;
	private TextView locationText;
	private AdView topAdViewBox;

	public RelativeLayout getReplyBox() {
		return replyBox;
	}

	public void setReplyBox(RelativeLayout replyBox) {
		this.replyBox = replyBox;
	}

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	public ImageButton getReplyMoreBtn() {
		return replyMoreBtn;
	}

	public void setReplyMoreBtn(ImageButton replyMoreBtn) {
		this.replyMoreBtn = replyMoreBtn;
	}

	public TextView getUserRoleText() {
		return userRoleText;
	}

	public void setUserRoleText(TextView userRoleText) {
		this.userRoleText = userRoleText;
	}

	public AdView getAdViewBox() {
		return adViewBox;
	}

	public void setAdViewBox(AdView adViewBox) {
		this.adViewBox = adViewBox;
	}

	public ImageView getReplyUserImg() {
		return replyUserImg;
	}

	public void setReplyUserImg(ImageView replyUserImg) {
		this.replyUserImg = replyUserImg;
	}

	/**
	 * The roleImg accessors come after the replyUserImg pair, even though roleImg is declared
	 * before it.
	 */
	public ImageView getRoleImg() {
		return roleImg;
	}

	public void setRoleImg(ImageView roleImg) {
		this.roleImg = roleImg;
	}

	public TextView getReplyUserText() {
		return replyUserText;
	}

	public void setReplyUserText(TextView replyUserText) {
		this.replyUserText = replyUserText;
	}

	public TextView getReplyTimeText() {
		return replyTimeText;
	}

	public void setReplyTimeText(TextView replyTimeText) {
		this.replyTimeText = replyTimeText;
	}

	public ImageButton getReplyShareBtn() {
		return replyShareBtn;
	}

	public void setReplyShareBtn(ImageButton replyShareBtn) {
		this.replyShareBtn = replyShareBtn;
	}

	public ImageButton getReplyReplyBtn() {
		return replyReplyBtn;
	}

	public void setReplyReplyBtn(ImageButton replyReplyBtn) {
		this.replyReplyBtn = replyReplyBtn;
	}

	public TextView getReplyLabText() {
		return replyLabText;
	}

	public void setReplyLabText(TextView replyLabText) {
		this.replyLabText = replyLabText;
	}

	public TextView getReplyQuoteContentText() {
		return replyQuoteContentText;
	}

	public void setReplyQuoteContentText(TextView replyQuoteContentText) {
		this.replyQuoteContentText = replyQuoteContentText;
	}

	/**
	 * Returns the MCInfoListView as stored; its type comes from this program's own view package.
	 */
	public MCInfoListView getReplyContentView() {
		return replyContentView;
	}

	public void setReplyContentView(MCInfoListView replyContentView) {
		this.replyContentView = replyContentView;
	}

	public TextView getReplyContentText() {
		return replyContentText;
	}

	public void setReplyContentText(TextView replyContentText) {
		this.replyContentText = replyContentText;
	}

	public ImageButton getReplyDeleteBtn() {
		return replyDeleteBtn;
	}

	/**
	 * Accepts an ImageButton or null; the getter returns null until this setter has run.
	 */
	public void setReplyDeleteBtn(ImageButton replyDeleteBtn) {
		this.replyDeleteBtn = replyDeleteBtn;
	}

	public LinearLayout getReplyContentLayout() {
		return replyContentLayout;
	}

	public void setReplyContentLayout(LinearLayout replyContentLayout) {
		this.replyContentLayout = replyContentLayout;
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

	public AdView getTopAdViewBox() {
		return topAdViewBox;
	}

	/**
	 * This is the final pair; each of the twenty fields has exactly one getter and one setter.
	 */
	public void setTopAdViewBox(AdView topAdViewBox) {
		this.topAdViewBox = topAdViewBox;
	}

}
