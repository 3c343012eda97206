package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.TextView;

/**
 * The topics that match a keyword (extras keyword, boardId, boardName), a page at a time.
 */
public class SearchTopicListActivity extends BaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_search_topic_list_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(getIntent().getStringExtra(KEY_WORD));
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
