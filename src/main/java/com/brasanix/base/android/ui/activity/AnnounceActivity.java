/*
 * Loads one announcement off the main thread and fills the screen with it. initViews sets the
 * layout and shows the board name as the title, then starts an AsyncTask whose background step
 * asks PostsServiceImpl for the announcement by the id from the intent. onPostExecute, back on the
 * main thread, either shows an error toast or fills in the title, the author with the date, and
 * the content with faces.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

/**
 * A board's announcement (extras boardId, boardName, announceId, baseUrl): title, author, date,
 * content.
 */
public class AnnounceActivity extends BaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_announce_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(getIntent().getStringExtra(BOARD_NAME));
		new AsyncTask<Long, Void, AnnoModel>() {
			@Override
			protected AnnoModel doInBackground(Long... params) {
				// params[0] is the announce id; a missing extra reads as 0.
				return new PostsServiceImpl(AnnounceActivity.this).getAnnounce(params[0]);
			}

			@Override
			protected void onPostExecute(AnnoModel anno) {
				// A null result means there was no answer, reported as network_fail; an rs other
				// than 1 carries the server's own errcode, which is converted to a message.
				if (anno == null || anno.getRs() != 1) {
					Toast.makeText(AnnounceActivity.this, MCForumErrorUtil.convertErrorCode(AnnounceActivity.this,
							anno == null ? "network_fail" : anno.getErrorCode()), Toast.LENGTH_SHORT).show();
					return;
				}
				((TextView) findViewById(resource.getViewId("mc_forum_announce_title_text"))).setText(anno.getTitle());
				((TextView) findViewById(resource.getViewId("mc_forum_announce_author_text"))).setText(anno.getAuthor()
						+ "  " + DateUtil.getFormatTimeByYear(anno.getAnnoStartDate()));
				MCFaceUtil.setStrToFace((TextView) findViewById(resource.getViewId("mc_forum_announce_content_text")),
						anno.getContent(), AnnounceActivity.this);
			}
		}.execute(getIntent().getLongExtra(ANNOUNCE_ID, 0));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}
}
