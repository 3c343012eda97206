/*
 * Loads a topic and its replies page by page through PostsService in LoadTask. The topic fills a
 * header view, and ReplyAdapter shows replyList below it. A pull reloads page 1, and reaching the
 * bottom asks for currentPage + 1. The reply buttons go through LoginInterceptor to
 * ReplyTopicActivity with the board and topic ids. replyList and currentPage are shared by the
 * tasks, the adapter and the listeners, and they change only in onPostExecute.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.holder.PostsReplyAdapterHolder;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCInfoListView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCDateUtil;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A topic (extras boardId, boardName, topicId ...) with its replies, a page at a time: the topic
 * on top, then each reply with its author, floor, time, quote and content. Avatars open their
 * user's home; the reply buttons open the reply screen.
 */
public class PostsActivity extends BaseActivity {

	/**
	 * Is 0 when the extra is missing; it is only passed on to the reply screen.
	 */
	private long boardId;
	private long topicId;
	private TopicModel topic;
	/**
	 * The adapter's data: page 1 replaces it and later pages append to it.
	 */
	private List<ReplyModel> replyList = new ArrayList<ReplyModel>();
	/**
	 * The last page that loaded without an error; a bottom refresh asks for the page after it.
	 */
	private int currentPage = 1;
	private PostsService postsService;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;
	private View topicView;
	private ReplyAdapter adapter;

	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra(BOARD_ID, 0);
		topicId = getIntent().getLongExtra(TOPIC_ID, 0);
		postsService = new PostsServiceImpl(this);
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_posts_activity"));
		listView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
		topicView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"), null);
		// Hidden until the topic has loaded, so an empty header is never shown.
		topicView.setVisibility(View.GONE);
		// Added as not selectable, so taps on the header are not item clicks.
		listView.addHeaderView(topicView, null, false);
		adapter = new ReplyAdapter();
		listView.setAdapter(adapter);
		// Shows the refreshing state without calling the refresh listener, which initWidgetActions
		// sets later. The first load is started here directly.
		listView.onRefreshWithOutListener();
		new LoadTask(1).execute();
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(resource.getViewId("mc_forum_reply_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// null means a reply to the topic itself, with no quote.
				reply(null);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new LoadTask(1).execute();
			}
		});
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				// With currentPage 3 this asks for page 4; currentPage moves only after that page
				// loads.
				new LoadTask(currentPage + 1).execute();
			}
		});
	}

	/** Replies to the topic, or quoting the reply given; logged out, after the login. */
	private void reply(ReplyModel toReply) {
		// Serializable values, the form LoginActivity reads back from LoginInterceptor.GO_PARAM to
		// rebuild the extras after a login.
		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		param.put(BOARD_ID, boardId);
		param.put(TOPIC_ID, topicId);
		if (toReply != null) {
			param.put(TO_REPLYID, toReply.getReplyPostsId());
			// Marks the reply as a quote; ReplyTopicActivity reads TO_REPLYID only when this flag
			// is true.
			param.put(IS_QUOTE_TOPIC, true);
		}
		// When this returns false, nothing is opened here.
		if (LoginInterceptor.doInterceptor(this, ReplyTopicActivity.class, param)) {
			Intent intent = new Intent(this, ReplyTopicActivity.class);
			for (Map.Entry<String, Serializable> entry : param.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
			startActivity(intent);
		}
	}

	/**
	 * Needs the topic field set; LoadTask calls it only after a page-1 load succeeds.
	 */
	private void showTopic() {
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(topic.getTitle());
		((TextView) topicView.findViewById(resource.getViewId("mc_forum_topic_title_text"))).setText(topic.getTitle());
		((TextView) topicView.findViewById(resource.getViewId("mc_forum_topic_user_text"))).setText(topic
				.getUserNickName());
		((TextView) topicView.findViewById(resource.getViewId("mc_forum_topic_time_text"))).setText(MCDateUtil
				.convertTime(this, topic.getCreateDate(), resource));
		((MCInfoListView) topicView.findViewById(resource.getViewId("mc_forum_topic_content_view"))).setInfoList(
				topic.getContentList(), asyncTaskLoaderImage);
		topicView.findViewById(resource.getViewId("mc_forum_topic_user_img")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Reads the topic field at tap time, so it follows the latest loaded
						// topic.
						MCForumHelper.gotoUserInfo(PostsActivity.this, resource, topic.getUserId());
					}
				});
		topicView.setVisibility(View.VISIBLE);
	}

	/** Page 1 loads the topic too and replaces the replies; a later page adds replies. */
	private class LoadTask extends AsyncTask<Void, Void, List<ReplyModel>> {

		private int page;
		/**
		 * Set only for page 1 and stays null for later pages.
		 */
		private TopicModel newTopic;

		LoadTask(int page) {
			this.page = page;
		}

		@Override
		protected List<ReplyModel> doInBackground(Void... params) {
			if (page == 1) {
				newTopic = postsService.getTopic(topicId);
				// A failed topic load skips the reply request; onPostExecute then takes the error
				// from newTopic.
				if (newTopic == null || newTopic.getRs() != 1) {
					return null;
				}
			}
			return postsService.getReplyList(topicId, page, DEFAULT_PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<ReplyModel> result) {
			// Ends the pull state for every outcome, before any early return.
			listView.onRefreshComplete();
			// The error code comes from one of three places. A null result gives network_fail when
			// no topic came back, and otherwise the topic's code. A list carries its code on its
			// first element, and an empty list has none. For example, a page 2 that returns null
			// has newTopic null, so it gives network_fail.
			String errorCode = result == null ? (newTopic == null ? "network_fail" : newTopic.getErrorCode())
					: (result.isEmpty() ? null : result.get(0).getErrorCode());
			if (!StringUtil.isEmpty(errorCode)) {
				Toast.makeText(PostsActivity.this, MCForumErrorUtil.convertErrorCode(PostsActivity.this, errorCode),
						Toast.LENGTH_SHORT).show();
				// The bottom is left as "more", so the same page can be asked for again.
				listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			// Only a successful page 1 replaces the topic and the list, so a failed refresh keeps
			// the old content.
			if (page == 1) {
				topic = newTopic;
				showTopic();
				replyList.clear();
			}
			replyList.addAll(result);
			// Set only on success; after a failed bottom load, the next bottom refresh asks for
			// the same page again.
			currentPage = page;
			adapter.notifyDataSetChanged();
			// hasNext of 1 on the first reply keeps bottom loading open; an empty page ends it.
			listView.onBottomRefreshComplete(!result.isEmpty() && result.get(0).getHasNext() == 1
					? PullToRefreshListView.BOTTOM_MORE : PullToRefreshListView.BOTTOM_LOADED);
		}
	}

	private class ReplyAdapter extends BaseAdapter {

		public int getCount() {
			return replyList.size();
		}

		public Object getItem(int position) {
			return replyList.get(position);
		}

		public long getItemId(int position) {
			// The reply's own id, not its position.
			return replyList.get(position).getReplyPostsId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The views are found once for each inflated row and kept in the holder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"), null);
				PostsReplyAdapterHolder holder = new PostsReplyAdapterHolder();
				holder.setReplyUserImg((ImageView) convertView.findViewById(resource.getViewId("mc_forum_reply_user_img")));
				holder.setReplyUserText((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_user_text")));
				holder.setReplyTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_time_text")));
				holder.setReplyLabText((TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_lab_text")));
				holder.setReplyQuoteContentText((TextView) convertView.findViewById(resource
						.getViewId("mc_forum_reply_quote_content_text")));
				holder.setReplyContentView((MCInfoListView) convertView.findViewById(resource
						.getViewId("mc_forum_reply_content_view")));
				holder.setReplyReplyBtn((ImageButton) convertView.findViewById(resource.getViewId("mc_forum_reply_reply_btn")));
				convertView.setTag(holder);
			}
			PostsReplyAdapterHolder holder = (PostsReplyAdapterHolder) convertView.getTag();
			final ReplyModel reply = replyList.get(position);
			holder.getReplyUserText().setText(reply.getUserNickName());
			holder.getReplyTimeText().setText(MCDateUtil.convertTime(PostsActivity.this, reply.getPostsDate(), resource));
			// For position 5 this shows 5 followed by the floor string.
			holder.getReplyLabText().setText(reply.getPosition() + resource.getString("mc_forum_floor"));
			// Set hidden or visible every time, since a recycled row may still show an earlier
			// quote.
			if (StringUtil.isEmpty(reply.getQuoteContent())) {
				holder.getReplyQuoteContentText().setVisibility(View.GONE);
			} else {
				holder.getReplyQuoteContentText().setVisibility(View.VISIBLE);
				MCFaceUtil.setStrToFace(holder.getReplyQuoteContentText(), reply.getQuoteUserName() + ": "
						+ reply.getQuoteContent(), PostsActivity.this);
			}
			holder.getReplyContentView().setInfoList(reply.getReplyContentList(), asyncTaskLoaderImage);
			// The listeners are set again on every bind, so a recycled row acts on the reply it
			// now shows, held in the final variable.
			holder.getReplyUserImg().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MCForumHelper.gotoUserInfo(PostsActivity.this, resource, reply.getReplyUserId());
				}
			});
			holder.getReplyReplyBtn().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reply(reply);
				}
			});
			return convertView;
		}
	}
}
