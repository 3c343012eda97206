package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.delegate.RegLoginFinishDelegate;

/**
 * Logs in with a third-party platform (extra platformId).
 */
public class PlatformLoginActivity extends BaseActivity {

	private static RegLoginFinishDelegate loginDelegate;

	/** Told when this screen has logged the user in. */
	public static void setLoginDelegate(RegLoginFinishDelegate delegate) {
		loginDelegate = delegate;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_simple_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource.getStringId("mc_forum_platform_login"));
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
