/*
 * Loads one portal article, by the aid extra, off the main thread and shows it. The AsyncTask's
 * background step asks PostsServiceImpl for the article. onPostExecute reports a failure as a
 * toast, or fills in the title and the author's nickname with the formatted date, and hands the
 * content list to MCInfoListView together with the shared image loader.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.view.MCInfoListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

/**
 * A portal article (extra aid): title, author, time and content.
 */
public class ArticleDetailActivity extends BaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_article_detail_activity"));
		new AsyncTask<Long, Void, TopicModel>() {
			@Override
			protected TopicModel doInBackground(Long... params) {
				return new PostsServiceImpl(ArticleDetailActivity.this).getArticle(params[0]);
			}

			@Override
			protected void onPostExecute(TopicModel article) {
				// A null result is read as network_fail and any rs but 1 as the server's errcode;
				// in both cases the views stay empty.
				if (article == null || article.getRs() != 1) {
					Toast.makeText(ArticleDetailActivity.this, MCForumErrorUtil.convertErrorCode(ArticleDetailActivity.this,
							article == null ? "network_fail" : article.getErrorCode()), Toast.LENGTH_SHORT).show();
					// Returning here leaves the screen open on its empty layout, and the user
					// leaves with back.
					return;
				}
				((TextView) findViewById(resource.getViewId("mc_forum_article_title_text"))).setText(article.getTitle());
				((TextView) findViewById(resource.getViewId("mc_forum_article_author_text"))).setText(article
						.getUserNickName() + "  " + DateUtil.getFormatTimeByYear(article.getCreateDate()));
				((MCInfoListView) findViewById(resource.getViewId("mc_forum_article_content_view"))).setInfoList(
						article.getContentList(), asyncTaskLoaderImage);
			}
		}.execute(getIntent().getLongExtra("aid", 0));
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
