/*
 * Shows one topic list in a single fragment slot, chosen by the int extra "replyTopic". The list
 * is either the published, replied or favorite topics of the user id and nickname taken from the
 * intent, or a surround topic list. initData reads the extras, creates the matching fragment and
 * opens one transaction. initViews inflates the layout and gives the user id and nickname to a
 * generic fragment, either restored or new. initWidgetActions adds the fragment only when the slot
 * is empty, commits, attaches the post-click listener and wires the back button. Each step uses
 * state set by the one before it.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.fragment.SurroundTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserFavoriteTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserGenerateTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserGenericTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserReplyTopicFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.TopicModel;

public class UserTopicFragmentActivity extends BaseFragmentActivity implements MCConstant {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private	SurroundTopicFragment surroundTopicFragment;
	private UserGenericTopicFragment topicFragment;

	private int fragmentId;
	private int category;
	private long userId;
	private String userNickname;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// A missing extra gives a user id of 0 and a null nickname. The surround-topic launch
		// passes neither.
		userId = getIntent().getLongExtra("userId", 0);
		userNickname = getIntent().getStringExtra("nickname");
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// When the extra is missing, the category falls back to 0.
		category = getIntent().getIntExtra("replyTopic", 0);
		if (category == USER_PUBLISH_TOPIC_ID) {
			topicFragment = new UserGenerateTopicFragment();
		} else if (category == USER_REPLY_TOPIC_ID) {
			topicFragment = new UserReplyTopicFragment();
		} else if (category == USER_FAVORITE_TOPIC_ID) {
			topicFragment = new UserFavoriteTopicFragment();
		} else if(category == USER_SURROUND_TOPIC_ID){
			// Only category 3 fills surroundTopicFragment; the other categories fill topicFragment
			// instead.
			surroundTopicFragment = new SurroundTopicFragment();
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_topic_fragment_activity"));
		fragmentId = resource.getViewId("mc_forum_user_generic_fragment");
		// The surround list is given no user id or nickname. A recreated screen keeps the list its
		// fragment manager restored, and sets up that one.
		if (category != USER_SURROUND_TOPIC_ID) {
			if (fragmentManager.findFragmentById(fragmentId) != null) {
				topicFragment = (UserGenericTopicFragment) fragmentManager.findFragmentById(fragmentId);
			}
			topicFragment.setUserId(userId);
			topicFragment.setNickName(userNickname);
		}
	}

	@Override
	protected void initWidgetActions() {
		// The first three branches are identical and add topicFragment. Only the surround branch
		// adds surroundTopicFragment.
		if (category == USER_PUBLISH_TOPIC_ID) {
			// The fragment is added only when the slot is empty, so a fragment restored by the
			// manager is not joined by a second copy in the same container.
			if (fragmentManager.findFragmentById(fragmentId) == null) {
				fragmentTransaction.add(fragmentId, topicFragment);
			}
		} else if (category == USER_REPLY_TOPIC_ID) {
			if (fragmentManager.findFragmentById(fragmentId) == null) {
				fragmentTransaction.add(fragmentId, topicFragment);
			}
		} else if (category == USER_FAVORITE_TOPIC_ID) {
			if (fragmentManager.findFragmentById(fragmentId) == null) {
				fragmentTransaction.add(fragmentId, topicFragment);
			}
		}else if(category == USER_SURROUND_TOPIC_ID){
			if (fragmentManager.findFragmentById(fragmentId) == null) {
				fragmentTransaction.add(fragmentId, surroundTopicFragment);
			}
		}
		// This commits the one transaction begun in initData. It runs even when nothing was added.
		fragmentTransaction.commit();
		
		// The surround list gets no posts listener here. Only the generic topic fragments are
		// given one.
		if (category != USER_SURROUND_TOPIC_ID) {
			topicFragment.setPostsClickListener(listener);
		} 
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The listener is built at construction, before initWidgetActions passes it on. It forwards
	 * each tap, along with this activity and its resource, to MCForumHelper.onPostsClick.
	 */
	TopicListAdapter.PostsClickListener listener = new TopicListAdapter.PostsClickListener() {

		@Override
		public void onPostsClick(View v, TopicModel topicModel, String boardName) {
			MCForumHelper.onPostsClick(UserTopicFragmentActivity.this, resource, v, topicModel, boardName);
		}
	};
}
