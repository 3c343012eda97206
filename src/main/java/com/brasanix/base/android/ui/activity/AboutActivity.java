/*
 * Shows one text made of the app's name, the VERSION constant and the forum's base request URL,
 * and closes on the back button.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.TextView;

/**
 * About the app: its name, version and forum.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		// The layout must be set before the findViewById lookups below, or they find nothing.
		setContentView(resource.getLayoutId("mc_forum_about_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_about_text"))).setText(resource.getString("app_name")
				+ " " + VERSION + "\n" + resource.getString("mc_discuz_base_request_url"));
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
