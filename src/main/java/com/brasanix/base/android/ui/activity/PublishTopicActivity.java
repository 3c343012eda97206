package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;

import com.brasanix.forum.android.model.BoardModel;

/**
 * Publishes a topic in a board: title, content with @friends, the board chooser.
 */
public class PublishTopicActivity extends BasePublishWithFriendActivity {

	private Button backBtn;

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
		super.initViews();
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		if (boardName != null) {
			selectBoardImg.setText(boardName);
		}
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backEventClickListener();
			}
		});
	}

	/** Shows the board chosen in the board list. */
	public void updateView(BoardModel board) {
		boardId = board.getBoardId();
		boardName = board.getBoardName();
		selectBoardImg.setText(boardName);
	}

	@Override
	protected boolean exitCheckChanged() {
		return titleEdit.length() > 0 || contentEdit.length() > 0;
	}

	@Override
	protected void exitNoSaveEvent() {
		finish();
	}

	@Override
	protected void exitSaveEvent() {
		finish();
	}

	@Override
	protected void updateUIAfterUpload() {
	}
}
