package com.brasanix.base.android.ui.activity.fragment;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

/**
 * A user's topics of one kind (published, replied to, favourites); a tap goes to the given
 * listener.
 */
public abstract class UserGenericTopicFragment extends NewTopicFragment {

	protected long userId;
	protected String nickName;
	private TopicListAdapter.PostsClickListener postsClickListener;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPostsClickListener(TopicListAdapter.PostsClickListener postsClickListener) {
		this.postsClickListener = postsClickListener;
	}

	@Override
	protected BaseAdapter createAdapter(LayoutInflater inflater) {
		return new TopicListAdapter(activity, topicList, null, mHandler, inflater, pageSize, asyncTaskLoaderImage, 0, 0,
				0, postsClickListener, this);
	}

	/** The kind of topics, as MCConstant's USER_..._TOPIC_ID names it. */
	protected abstract int getTopicType();

	/** The host's top bar names the user and the kind of topics. */
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		String[] kinds = { "mc_forum_user_reply_topics", "mc_forum_user_publish_topics", "mc_forum_user_favorite_topics" };
		((TextView) activity.findViewById(mcResource.getViewId("mc_forum_title_text"))).setText(nickName + " "
				+ mcResource.getString(kinds[getTopicType()]));
	}

	@Override
	protected List<TopicModel> getTopicList(int page) {
		return postsService.getUserTopicList(getTopicType(), userId, page, pageSize);
	}
}
