package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;

/**
 * 自定义配置内容
 * 
 */
public abstract class ForumConfig {

	/**
	 * 版权信息显示
	 */
	public boolean isCopyright(Activity activity) {
		return false;
	}
	
	/**
	 * 底部菜单中消息图标点击事件;
	 */
	public abstract void onMessageClick(Context context);
	
	/**
	 * 顶部最右边导航按钮点击事件
	 */
	public abstract Intent onBeatClickListener(Context context, int position);

	/**
	 * 注销事件处理
	 */
	public abstract void onLogoutClick(Activity activity);

	/**
	 * 帖子分类点击事件(帖子也表列表点击事件)
	 */
	public abstract void onTopicClick(Activity activity, MCResource resource, View view, int type, long boardId, 
			UserInfoModel user);
	
	/**
	 * 帖子详细点击事件
	 */
	public abstract void onPostsClick(Activity activity, MCResource resource, View view, TopicModel topicModel, String fromType);

	/**
	 * 帖子点击事件(互动消息帖子点击事件)
	 */
	public abstract void onPostsClick(Activity activity, MCResource resource, View view, PostsNoticeModel postsNoticeModel);

	/**
	 * 用户信息点击事件
	 */
	public abstract void gotoUserInfo(Activity activity, MCResource resource, long userId);

	/**
	 * 回复点击事件
	 */
	public abstract void onReplyClick(Activity activity, MCResource resource, View view, PostsNoticeModel postsNoticeModel, long topicId);

	/**
	 * 设置头部引导栏
	 */
	public abstract void initNav(Activity activity,MCResource mcResource,MCThemeResource mcThemeResource);
	
	/**
	 * 处理推送
	 */
	public Intent setPushMsgIntent(Context context,PushMessageModel pushMessageModel) {
		// Each push re-runs the singleton's init, which resets its classification state and starts
		// a new background load; the empty listener means nothing waits for that load before the
		// intent is returned.
		ForumInitializeHelper.getInstance().init(context,new ForumInitializeHelper.McForumInitializeListener() {
			@Override
			public void onPostExecute(String result) {

			}
		});
		// Only push type 1 yields an intent, which opens the topic home screen; any other type
		// returns null, so callers must handle a null intent.
		Intent intent = null;
		if(pushMessageModel.getPushType() == 1) {
			intent = new Intent(context,HomeTopicFragmentActivity.class);
			// Marks the intent as coming from a push through the boolean extra named push.
			intent.putExtra("push", true);
		}
		return intent;
	}
	
	
	
}
