/*
 * Carries twenty-two widget references for one notice entry: four layouts, an image view, two
 * AdView slots, nine text views, two buttons, three image buttons and an edit field. Each field
 * has one getter and one setter that store or return the reference without checks, so a field that
 * was never set reads as null. No method touches two fields. The holder therefore puts no order on
 * the setter calls and no rule between fields, for example between the reply edit field and either
 * reply button.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class PostsNoticeAdapterHolder {

	/**
	 * noticeItemBox and footerAdViewBox are RelativeLayouts, while noticeDetailLayout and
	 * noticeContentLayout further down are LinearLayouts. Changing a layout's widget type means
	 * changing the matching field and both accessor signatures here.
	 */
	private RelativeLayout noticeItemBox;
	private ImageView iconImg;
	/**
	 * adView and adTopView are separate slots of the same type, and the holder does not keep them
	 * in step.
	 */
	private AdView adView;
	private AdView adTopView;
	private RelativeLayout footerAdViewBox;
	/**
	 * The lower-case t in replytext carries into its accessors, which are named getReplytext and
	 * setReplytext.
	 */
	private TextView replytext;
	private TextView noticeSubjectText;
	private TextView noticeUserText;
	private TextView noticeTimeText;
	private TextView noticeContentText;
	private TextView quoteContentText;
	private Button noticeCheckBtn;
	/**
	 * noticeReplyBtn1 is an ImageButton, while noticeReplyBtn2 below is a plain Button. The two
	 * setters therefore take different types even though the names differ only by the digit.
	 */
	private ImageButton noticeReplyBtn1;
	private ImageButton noticeSelectImgBtn;
	private ImageButton noticeSelectFaceBtn;
	/**
	 * Only the EditText reference is stored here. Any text typed into it lives in the widget, not
	 * in this holder.
	 */
	private EditText replyEdit;
	private Button noticeReplyBtn2;
	private LinearLayout noticeDetailLayout;
	/**
	 * These are three separate text views, one for each message state named here, and nothing in
	 * the holder makes them exclusive of each other.
	 */
	private TextView noticeMsgNew;
	private TextView noticeMsgUnreply;
	private TextView noticeMsgReplyed;
	private LinearLayout noticeContentLayout;

	public RelativeLayout getNoticeItemBox() {
		return noticeItemBox;
	}

	public void setNoticeItemBox(RelativeLayout noticeItemBox) {
		this.noticeItemBox = noticeItemBox;
	}

	public ImageView getIconImg() {
		return iconImg;
	}

	public void setIconImg(ImageView iconImg) {
		this.iconImg = iconImg;
	}

	/**
	 * Returns the AdView exactly as stored, or null if setAdView has not run.
	 */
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

	public RelativeLayout getFooterAdViewBox() {
		return footerAdViewBox;
	}

	public void setFooterAdViewBox(RelativeLayout footerAdViewBox) {
		this.footerAdViewBox = footerAdViewBox;
	}

	public TextView getReplytext() {
		return replytext;
	}

	public void setReplytext(TextView replytext) {
		this.replytext = replytext;
	}

	public TextView getNoticeSubjectText() {
		return noticeSubjectText;
	}

	public void setNoticeSubjectText(TextView noticeSubjectText) {
		this.noticeSubjectText = noticeSubjectText;
	}

	public TextView getNoticeUserText() {
		return noticeUserText;
	}

	public void setNoticeUserText(TextView noticeUserText) {
		this.noticeUserText = noticeUserText;
	}

	public TextView getNoticeTimeText() {
		return noticeTimeText;
	}

	public void setNoticeTimeText(TextView noticeTimeText) {
		this.noticeTimeText = noticeTimeText;
	}

	public TextView getNoticeContentText() {
		return noticeContentText;
	}

	public void setNoticeContentText(TextView noticeContentText) {
		this.noticeContentText = noticeContentText;
	}

	public TextView getQuoteContentText() {
		return quoteContentText;
	}

	public void setQuoteContentText(TextView quoteContentText) {
		this.quoteContentText = quoteContentText;
	}

	public Button getNoticeCheckBtn() {
		return noticeCheckBtn;
	}

	public void setNoticeCheckBtn(Button noticeCheckBtn) {
		this.noticeCheckBtn = noticeCheckBtn;
	}

	public ImageButton getNoticeReplyBtn1() {
		return noticeReplyBtn1;
	}

	/**
	 * Accepts only an ImageButton; a plain Button has to go through setNoticeReplyBtn2 instead.
	 */
	public void setNoticeReplyBtn1(ImageButton noticeReplyBtn1) {
		this.noticeReplyBtn1 = noticeReplyBtn1;
	}

	public ImageButton getNoticeSelectImgBtn() {
		return noticeSelectImgBtn;
	}

	public void setNoticeSelectImgBtn(ImageButton noticeSelectImgBtn) {
		this.noticeSelectImgBtn = noticeSelectImgBtn;
	}

	public ImageButton getNoticeSelectFaceBtn() {
		return noticeSelectFaceBtn;
	}

	public void setNoticeSelectFaceBtn(ImageButton noticeSelectFaceBtn) {
		this.noticeSelectFaceBtn = noticeSelectFaceBtn;
	}

	public EditText getReplyEdit() {
		return replyEdit;
	}

	/**
	 * Replacing the edit field here does not carry any text over from the old widget to the new
	 * one.
	 */
	public void setReplyEdit(EditText replyEdit) {
		this.replyEdit = replyEdit;
	}

	public Button getNoticeReplyBtn2() {
		return noticeReplyBtn2;
	}

	public void setNoticeReplyBtn2(Button noticeReplyBtn2) {
		this.noticeReplyBtn2 = noticeReplyBtn2;
	}

	public LinearLayout getNoticeDetailLayout() {
		return noticeDetailLayout;
	}

	public void setNoticeDetailLayout(LinearLayout noticeDetailLayout) {
		this.noticeDetailLayout = noticeDetailLayout;
	}

	public TextView getNoticeMsgNew() {
		return noticeMsgNew;
	}

	public void setNoticeMsgNew(TextView noticeMsgNew) {
		this.noticeMsgNew = noticeMsgNew;
	}

	public TextView getNoticeMsgUnreply() {
		return noticeMsgUnreply;
	}

	public void setNoticeMsgUnreply(TextView noticeMsgUnreply) {
		this.noticeMsgUnreply = noticeMsgUnreply;
	}

	public TextView getNoticeMsgReplyed() {
		return noticeMsgReplyed;
	}

	public void setNoticeMsgReplyed(TextView noticeMsgReplyed) {
		this.noticeMsgReplyed = noticeMsgReplyed;
	}

	public LinearLayout getNoticeContentLayout() {
		return noticeContentLayout;
	}

	/**
	 * This is the last accessor pair; every field declared above has exactly one getter and one
	 * setter.
	 */
	public void setNoticeContentLayout(LinearLayout noticeContentLayout) {
		this.noticeContentLayout = noticeContentLayout;
	}
}
