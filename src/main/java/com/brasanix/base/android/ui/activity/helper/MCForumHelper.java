/*
 * All calls except prepareToLaunchForum delegate unchanged to the one static ForumConfig and
 * return its result. No caller needs an instance, and replacing that field changes navigation for
 * every screen.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.os.service.HeartMsgOSService;

/**
 * The forum's entry points for its screens: each call goes to the forum's configuration,
 * DefaultForumConfigImpl.
 */
public class MCForumHelper {

	/**
	 * Created once when the class loads and shared by every caller and thread; this class never
	 * reassigns it.
	 */
	private static ForumConfig forumConfig = new DefaultForumConfigImpl();

	/** Starts the heartbeat service, which fetches new messages. */
	public static void prepareToLaunchForum(Context context) {
		// Only a start request: calling it again while the service runs does not start a second
		// copy, as with any Android service.
		context.startService(new Intent(context, HeartMsgOSService.class));
	}

	public static void initNav(Activity activity, MCResource resource, MCThemeResource themeResource) {
		forumConfig.initNav(activity, resource, themeResource);
	}

	public static Intent setPushMsgIntent(Context context, PushMessageModel pushMessageModel) {
		return forumConfig.setPushMsgIntent(context, pushMessageModel);
	}

	public static boolean isCopyright(Activity activity) {
		return forumConfig.isCopyright(activity);
	}

	public static void onPostsClick(Activity activity, MCResource resource, View view, TopicModel topicModel,
			String boardName) {
		forumConfig.onPostsClick(activity, resource, view, topicModel, boardName);
	}

	public static void onPostsClick(Activity activity, MCResource resource, View view, PostsNoticeModel model) {
		forumConfig.onPostsClick(activity, resource, view, model);
	}

	/**
	 * type is one of the USER_..._TOPIC_ID kinds, which the user home screen passes along with the
	 * user whose topics to show.
	 */
	public static void onTopicClick(Activity activity, MCResource resource, View view, int type, long userId,
			UserInfoModel user) {
		forumConfig.onTopicClick(activity, resource, view, type, userId, user);
	}

	public static void gotoUserInfo(Activity activity, MCResource resource, long userId) {
		forumConfig.gotoUserInfo(activity, resource, userId);
	}

	public static void onReplyClick(Activity activity, MCResource resource, View view, PostsNoticeModel model,
			long pageFrom) {
		forumConfig.onReplyClick(activity, resource, view, model, pageFrom);
	}
}
