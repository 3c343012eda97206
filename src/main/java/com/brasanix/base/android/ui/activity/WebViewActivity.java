/*
 * Shows the web page whose address comes in the intent's WEB_VIEW_URL extra, loading it once the
 * views are set up, and closes on the back button.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the extra webViewUrl.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_web_view_activity"));
		webView = (WebView) findViewById(resource.getViewId("mc_forum_web_view"));
		// A plain WebViewClient makes links that are followed open inside this web view instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(WEB_VIEW_URL));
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
