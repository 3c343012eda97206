package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the publish screens: the title and content fields, the board and type selectors and
 * the publish bar, found in the layout that the screen set before initViews.
 */
public abstract class BasePublishTopicActivity extends BasePhotoPreviewActivity {

	protected long boardId;
	protected String boardName;
	protected EditText titleEdit;
	protected EditText contentEdit;
	protected TextView selectBoardImg;
	protected View selectTypeImg;
	protected View publishBarBox;
	protected ImageView takeUser;
	protected Animation openAnimation;
	protected Animation closeAnimation;
	/** True for a classified topic, whose publish bar stays shown. */
	protected boolean isClassified;
	/** Which label of the publish bar is chosen. */
	protected int selectBackground;

	@Override
	protected void initData() {
		super.initData();
		boardId = getIntent().getLongExtra("boardId", 0);
		boardName = getIntent().getStringExtra("boardName");
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleEdit = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
		selectTypeImg = findViewById(resource.getViewId("mc_forum_select_type_text"));
		publishBarBox = findViewById(resource.getViewId("mc_forum_publish_bar_box"));
	}

	/** 1 shows the keyboard for the content, else hides it. */
	protected void changeKeyboardState(int state) {
		if (state == 1) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEdit,
					InputMethodManager.SHOW_IMPLICIT);
		} else {
			hideSoftKeyboard();
		}
	}
}
