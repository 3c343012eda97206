/*
 * Fills in the topic-specific parts of the publish flow from BasePublishWithFriendActivity. These
 * are the layout and upload type, the board and type pickers, the form built in readForm, and the
 * call that sends it. The form starts from getPublishParams, which subclasses extend, and the
 * common fields title, content, typeId and mentionIds are added after it. When no board came in
 * the intent, tapping the board selector loads the forum's boards into a list, and updateView
 * records the board chosen there.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.PublishTopicBoardListAdapter;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a topic in a board (extras boardId, boardName, classificationType_list): title,
 * content with @friends and pictures, the board's topic type; opened without a board, it offers
 * the board list.
 */
public class PublishTopicActivity extends BasePublishWithFriendActivity {

	private Button backBtn;
	private ListView boardListView;
	/**
	 * Fixed in initData: true when boardId was positive. A given board keeps the board list
	 * closed.
	 */
	private boolean boardGiven;
	/**
	 * Is 0 until a type is picked, and is sent as it is.
	 */
	private int typeId;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		super.initData();
		// Set before initViews, which a subclass begins with its own layout.
		setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));
		uploadType = TOPIC_TYPE_CONSTANCE;
		// boardId comes from the base class's initData, which runs first.
		boardGiven = boardId > 0;
		// May be null when the extra is missing. The type picker is shown only for a non-null,
		// non-empty list.
		typeList = (List<ClassficationTypeModel>) getIntent().getSerializableExtra("classificationType_list");
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		boardListView = (ListView) findViewById(resource.getViewId("mc_forum_publish_board_list"));
		// Without a name, the selector keeps its layout text.
		if (boardName != null) {
			selectBoardImg.setText(boardName);
		}
		// The type picker shows only for a board given in the intent that has types; a board
		// chosen from the list does not bring it up.
		if (boardGiven && typeList != null && typeList.size() > 0) {
			selectTypeImg.setVisibility(View.VISIBLE);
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
		selectBoardImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap closes an open list; with a given board, the tap only ever hides it.
				if (boardGiven || boardListView.getVisibility() == View.VISIBLE) {
					boardListView.setVisibility(View.GONE);
				} else {
					new BoardListTask().execute();
				}
			}
		});
		selectTypeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The names are built on each tap in typeList order, so which indexes typeList
				// directly.
				String[] names = new String[typeList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = typeList.get(i).getClassficationTypeName();
				}
				new AlertDialog.Builder(PublishTopicActivity.this).setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						typeId = typeList.get(which).getClassficationTypeId();
						((TextView) selectTypeImg).setText(typeList.get(which).getClassficationTypeName());
					}
				}).show();
			}
		});
		findViewById(resource.getViewId("mc_forum_publish_submit_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sending starts only when the base class's publicTopic check returns true.
				if (publicTopic()) {
					new SendAsyncTask("mc_forum_publish_succ").execute();
				}
			}
		});
	}

	/** Shows the board chosen in the board list. */
	public void updateView(BoardModel board) {
		// boardId and boardName are what send and the selector use from here on.
		boardId = board.getBoardId();
		boardName = board.getBoardName();
		selectBoardImg.setText(boardName);
		boardListView.setVisibility(View.GONE);
	}

	/** What this screen adds to the topic; a poll adds its options. */
	protected Map<String, String> getPublishParams() {
		// Returns a new mutable map on each call, since readForm adds to it.
		return new HashMap<String, String>();
	}

	/** The forum's boards from the device's copy (the server's when there is none). */
	private class BoardListTask extends AsyncTask<Void, Void, ForumModel> {

		@Override
		protected ForumModel doInBackground(Void... params) {
			BoardService boardService = new BoardServiceImpl(PublishTopicActivity.this);
			ForumModel forum = boardService.getForumInfo();
			// Falls back to the network only when the local copy is null.
			return forum != null ? forum : boardService.getForumInfoByNet();
		}

		@Override
		protected void onPostExecute(ForumModel forum) {
			// A null forum or category list shows a warning and leaves the list hidden.
			if (forum == null || forum.getBoardCategoryList() == null) {
				warnMessageById("mc_forum_no_board");
				return;
			}
			List<BoardModel> boards = new ArrayList<BoardModel>();
			// Boards from all categories are joined into one list, in category order.
			for (BoardCategoryModel category : forum.getBoardCategoryList()) {
				boards.addAll(category.getBoardList());
			}
			boardListView.setAdapter(new PublishTopicBoardListAdapter(PublishTopicActivity.this, boards));
			boardListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Map<String, String> readForm() {
		// Subclass params come first, so a key that matches a common field is overwritten below.
		Map<String, String> form = getPublishParams();
		form.put("title", titleEdit.getText().toString());
		form.put("content", contentEdit.getText().toString());
		// With no type picked, this sends typeId 0.
		form.put("typeId", typeId + "");
		form.put("mentionIds", joinIds(mentionedFriends));
		return form;
	}

	@Override
	protected String send(Map<String, String> form, String pictures) {
		return new PostsServiceImpl(this).publishTopic(boardId, pictures, form);
	}
}
