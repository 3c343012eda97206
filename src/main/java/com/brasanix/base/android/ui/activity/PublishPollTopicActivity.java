package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

/**
 * Publishes a poll in a board: a topic with its options (one a line), single or multiple choice,
 * and whether the results show before one votes.
 */
public class PublishPollTopicActivity extends PublishTopicActivity {

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource.getStringId("mc_forum_publish_vote"));
		findViewById(resource.getViewId("mc_forum_poll_box")).setVisibility(View.VISIBLE);
	}

	@Override
	protected Map<String, String> getPublishParams() {
		Map<String, String> params = super.getPublishParams();
		params.put("pollItems", ((EditText) findViewById(resource.getViewId("mc_forum_poll_items_edit"))).getText().toString());
		params.put("pollType", (((CheckBox) findViewById(resource.getViewId("mc_forum_poll_multiple_check"))).isChecked()
				? POLL_TYPE_DOUBLE : POLL_TYPE_SINGLE) + "");
		params.put("pollDeadline", POLL_DEADLINE + "");
		params.put("pollVisible", (((CheckBox) findViewById(resource.getViewId("mc_forum_poll_visible_check"))).isChecked()
				? POLL_VISIBLE : POLL_INVISIBLE) + "");
		return params;
	}
}
