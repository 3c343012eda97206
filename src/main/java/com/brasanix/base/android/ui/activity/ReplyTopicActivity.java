/*
 * Sets up the publish flow of BasePublishWithFriendActivity for a reply: its layout, upload type
 * and picture list name. The form holds content and mentionIds, and send posts the reply to the
 * topic, quoting a reply when asked.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;

import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies to a topic (extras boardId, topicId, toReplyId, isQuoteTopic): content with @friends and
 * pictures; it quotes the reply toReplyId when isQuoteTopic.
 */
public class ReplyTopicActivity extends BasePublishWithFriendActivity {

	private long topicId;
	/**
	 * 0 means the reply quotes nothing.
	 */
	private long toReplyId;

	@Override
	protected void initData() {
		super.initData();
		// Set in initData, before the views are looked up.
		setContentView(resource.getLayoutId("mc_forum_reply_topic_activity"));
		uploadType = REPLY_TYPE_CONSTANCE;
		topicId = getIntent().getLongExtra(TOPIC_ID, 0);
		// The reply id is read only when isQuoteTopic is true; otherwise it is 0, even when
		// TO_REPLYID is present.
		toReplyId = getIntent().getBooleanExtra(IS_QUOTE_TOPIC, false) ? getIntent().getLongExtra(TO_REPLYID, 0) : 0;
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backEventClickListener();
			}
		});
		findViewById(resource.getViewId("mc_forum_publish_submit_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (publicTopic()) {
					new SendAsyncTask("mc_forum_reply_succ").execute();
				}
			}
		});
	}

	@Override
	protected String getPictureListName() {
		return REPLY;
	}

	@Override
	protected Map<String, String> readForm() {
		Map<String, String> form = new HashMap<String, String>();
		form.put("content", contentEdit.getText().toString());
		form.put("mentionIds", joinIds(mentionedFriends));
		return form;
	}

	@Override
	protected String send(Map<String, String> form, String pictures) {
		// boardId comes from the base class; topicId and toReplyId were read in initData.
		return new PostsServiceImpl(this).replyTopic(boardId, topicId, toReplyId, pictures, form);
	}
}
