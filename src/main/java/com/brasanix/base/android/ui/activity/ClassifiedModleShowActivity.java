package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.TextView;

/**
 * Publishes a classified topic of the chosen classification.
 */
public class ClassifiedModleShowActivity extends BaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_simple_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource.getStringId("mc_forum_publish"));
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
