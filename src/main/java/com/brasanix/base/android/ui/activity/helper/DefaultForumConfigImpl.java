/*
 * Supplies the forum's default navigation and screen-launch behavior. It wires the bottom nav bar
 * of whichever activity calls initNav, and it answers the ForumConfig callbacks by starting the
 * matching activity with intent extras. initNav stores the nav buttons in fields, gives each one a
 * normal or highlighted background depending on the activity's class, and marks the highlighted
 * button through selectTab, which reads those same fields. A stored portal preference decides
 * whether the first two tabs lead to the portal and board screens or to the home and picture-topic
 * screens. The plaza tab installs PlazaSearchConfigImpl as the plaza delegate, and that delegate
 * turns plaza taps back into forum screens.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.android.ui.activity.PicTopicListActivity;
import com.brasanix.base.android.ui.activity.PlazaMyActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.HomeTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.PortalTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserSurroundFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCPublishMenuDialog;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.ForumService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultForumConfigImpl extends ForumConfig implements MCConstant {

	/**
	 * These fields are set by initNav and read by selectTab. One instance keeps only the buttons
	 * of the last activity passed to initNav.
	 */
	private Button navHomeImg;
	private Button navPicImg;
	private Button navMsgImg;
	private Button navUserImg;
	private Button navPlazaImg;
	private Button navPublishImg;

	/**
	 * The whole setup sits in one try block whose catch ignores any exception. If a lookup or call
	 * throws, the setup stops at that point and the buttons wired after it get no listener.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initNav(final Activity activity, MCResource resource, MCThemeResource themeResource) {
		try {
			navHomeImg = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_home_img"));
			navPicImg = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_pic_img"));
			navMsgImg = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_msg_img"));
			navUserImg = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_user_img"));
			navPlazaImg = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_plaza_img"));
			navPublishImg = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_publish_img"));
			// The portal value is read once per initNav call. The home and second-tab listeners
			// keep this value, so a later change only takes effect when initNav runs again.
			final String portal = SharedPreferencesDB.getInstance(activity).getPortal();
			//set nav default image
			navHomeImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button1"));
			// A portal value that matches neither constant leaves the second tab's background as
			// the layout set it, and a tap on that tab takes the picture-topic branch.
			if (portal.equals(PORTAL_TOPIC_YES)) {
				if (activity instanceof PortalTopicFragmentActivity) {
					navHomeImg.setBackgroundDrawable(themeResource
							.getDrawable("mc_forum_main_bar_button1_d"));
					// selectTab clears the other four tabs first, so only one tab appears
					// selected.
					selectTab(navHomeImg);
				} 
				//set navpicimg default image
				navPicImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button14"));
				// The second tab's label is replaced only in portal mode, where the tab leads to
				// the board screen.
				navPicImg.setText(resource.getStringId("mc_forum_board_btn"));
				if (activity instanceof HomeTopicFragmentActivity) {
					navPicImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button14_d"));
					selectTab(navPicImg);
				}
			} else if (portal.equals(PORTAL_TOPIC_NO)) {
				if (activity instanceof HomeTopicFragmentActivity) {
					navHomeImg.setBackgroundDrawable(themeResource
							.getDrawable("mc_forum_main_bar_button1_d"));
					selectTab(navHomeImg);
				} 
				//set navpicimg default image
				navPicImg.setBackgroundDrawable(themeResource
						.getDrawable("mc_forum_main_bar_button8"));
				if (activity instanceof PicTopicListActivity) {
					navPicImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button8_d"));
					selectTab(navPicImg);
				}
			}
			//set navmsgimg default image
			navMsgImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button4"));
			if (activity instanceof MessageFragmentActivity) {
				navMsgImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button4_d"));
				selectTab(navMsgImg);
			}

			navUserImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button2"));
			if (activity instanceof UserHomeFragmentActivity) {
				navUserImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button2_d"));
				selectTab(navUserImg);
			}

			navPlazaImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button24"));
			if (activity instanceof PlazaMyActivity) {
				navPlazaImg.setBackgroundDrawable(themeResource.getDrawable("mc_forum_main_bar_button24_d"));
				selectTab(navPlazaImg);
			}

			// The publish dialog is built once per initNav call, and the publish button's listener
			// reuses it.
			final MCPublishMenuDialog homePostMenuDialog = new MCPublishMenuDialog(activity, 
					resource.getStyleId("mc_forum_home_publish_dialog"), navPublishImg);
			Window win = homePostMenuDialog.getWindow();
			int displayHeight = PhoneUtil.getDisplayHeight(activity.getApplicationContext());
			int diffHeight = 120;
			diffHeight = MCPhoneUtil.getRawSize(activity.getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, diffHeight);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// If getRawSize returns the pixel size of the given dips, then a 1920 px tall display
			// at density 3 gives y = (1920 - 60) / 2 - 360 = 570.
			params.y = (displayHeight - MCPhoneUtil.getRawSize(activity.getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, 20)) / 2 - diffHeight;
			params.dimAmount = 0.3f;
			// A fresh LayoutParams replaces all the window's attributes, so every field except y
			// and dimAmount takes that constructor's default. The dim flag is added afterwards
			// because these params carry no flags and would clear it.
			win.setAttributes(params);
			win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			navPublishImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap toggles the same dialog between shown and dismissed.
					if (homePostMenuDialog.isShowing()) {
						homePostMenuDialog.dismiss();
					} else {
						homePostMenuDialog.show();
					}
				}
			});

			navHomeImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (portal.equals(PORTAL_TOPIC_YES)) {
						intent = new Intent(activity,
								PortalTopicFragmentActivity.class);
					} else {
						intent = new Intent(activity,
								HomeTopicFragmentActivity.class);
					}
					activity.startActivity(intent);
				}
			});

			navPicImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (portal.equals(PORTAL_TOPIC_YES)) {
						//板块
						intent = new Intent(activity, HomeTopicFragmentActivity.class);
					} else {
						intent = new Intent(activity, PicTopicListActivity.class);
					}
					activity.startActivity(intent);
				}
			});

			navMsgImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The login check runs at tap time, so a user who logs in after initNav
					// reaches the message screen. Without a login, the tap opens the login screen
					// instead.
					UserService userService = new UserServiceImpl(activity);
					boolean isLogin = userService.isLogin();
					if (isLogin) {
						Intent intent = new Intent(activity,
								MessageFragmentActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
					}
				}
			});

			navUserImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserService userService = new UserServiceImpl(activity);
					boolean isLogin = userService.isLogin();
					// The login user id is read before the check but is used only when a user is
					// logged in.
					long loginUserId = userService.getLoginUserId();
					if (isLogin) {
						Intent intent = new Intent(
								activity, UserHomeFragmentActivity.class);
						intent.putExtra("userId", loginUserId);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(
								activity, LoginActivity.class);
						activity.startActivity(intent);
					}
				}
			});

			navPlazaImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The shared PlazaConfig gets this delegate on every tap, before the plaza
					// opens, so the plaza's callbacks reach PlazaSearchConfigImpl.
					PlazaConfig.getInstance().setPlazaDelegate(
							new PlazaSearchConfigImpl());
					Intent plazaIntent = new Intent(activity,
							PlazaMyActivity.class);

					ForumService forumService = new ForumServiceImpl();
					UserService userService = new UserServiceImpl(activity);
					SharedPreferencesDB shareDB = SharedPreferencesDB
							.getInstance(activity);
					IntentPlazaModel intentModel = new IntentPlazaModel();
					intentModel.setForumId(shareDB.getForumid());
					intentModel.setForumKey(forumService.getForumKey(activity));
					intentModel.setUserId(userService.getLoginUserId());
					// The two entries are named with the same resource strings that onAppItemClick
					// compares against. Renaming either string on one side only would make its tap
					// do nothing.
					List<PlazaAppModel> plazaAppModels = new ArrayList<PlazaAppModel>();
					PlazaAppModel appModel = new PlazaAppModel();
					appModel.setModelDrawable("mc_forum_plaza_icon22");
					appModel.setModelAction(0);
					appModel.setModelName(resource
							.getString("mc_forum_surround_topic"));
					plazaAppModels.add(appModel);

					PlazaAppModel appModel1 = new PlazaAppModel();
					appModel1.setModelDrawable("mc_forum_plaza_icon23");
					appModel1.setModelAction(0);
					appModel1.setModelName(resource
							.getString("mc_forum_surround_user"));
					plazaAppModels.add(appModel1);
					intentModel.setPlazaAppModels(plazaAppModels);
					intentModel.setSearchTypes(null);
					plazaIntent.putExtra("plazaIntentModel", intentModel);
					activity.startActivity(plazaIntent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * The publish button is not part of this group, so its selected state is never changed here.
	 * initNav must have filled the fields before this is called.
	 */
	private void selectTab(Button currentBtn) {
		navHomeImg.setSelected(false);
		navPicImg.setSelected(false);
		navMsgImg.setSelected(false);
		navUserImg.setSelected(false);
		navPlazaImg.setSelected(false);
		currentBtn.setSelected(true);
	}

	@Override
	public void gotoUserInfo(Activity activity, MCResource resource,
			long userId) {
		// The user id goes into a param map that is handed to the login interceptor along with the
		// target class. The profile is started here only when doInterceptorByDialog returns true.
		HashMap<String, Serializable> param = new HashMap<String, Serializable>();
		param.put("userId", userId);
		if (LoginInterceptor.doInterceptorByDialog(activity, resource,
				UserHomeFragmentActivity.class, param)) {
			Intent intent = new Intent(activity, UserHomeFragmentActivity.class);
			intent.putExtra("userId", userId);
			activity.startActivity(intent);
		}
	}

	/**
	 * 处理用户点击帖子事件
	 */
	@Override
	public void onPostsClick(Activity activity, MCResource resource, View v, TopicModel topicModel, String boardName) {
		// The post screen receives the board, topic, author, base URL, thumbnail path and type
		// from the topic model, plus the board name that the caller supplies.
		Intent intent = new Intent(activity, PostsActivity.class);
		intent.putExtra("boardId", topicModel.getBoardId());
		intent.putExtra("boardName", boardName);
		intent.putExtra("topicId", topicModel.getTopicId());
		intent.putExtra("topicUserId", topicModel.getUserId());
		intent.putExtra("baseUrl", topicModel.getBaseUrl());
		intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
		intent.putExtra("type", topicModel.getType());
		activity.startActivity(intent);
	}

	@Override
	public void onPostsClick(Activity activity, MCResource resource, View v,
			PostsNoticeModel model) {
		// This overload, for post notices, passes only the topic and board ids.
		Intent intent = new Intent(activity, PostsActivity.class);
		intent.putExtra("topicId", model.getTopicId());
		intent.putExtra("boardId", model.getBoardId());
		activity.startActivity(intent);
	}


	@Override
	public void onReplyClick(Activity activity, MCResource resource, View v,
			PostsNoticeModel model, long pageFrom) {
		// The reply opens as a quote of the notice's reply post, carries the caller's pageFrom
		// value, and starts with an empty posts-user list.
		Intent intent = new Intent(activity, ReplyTopicActivity.class);
		intent.putExtra("boardId", model.getBoardId());
		intent.putExtra("topicId", model.getTopicId());
		intent.putExtra("toReplyId", model.getReplyPostsId());
		intent.putExtra("isQuoteTopic", true);
		intent.putExtra("pageFrom", pageFrom);
		intent.putExtra("postsUserList", new ArrayList());
		activity.startActivity(intent);
	}

	@Override
	public Intent onBeatClickListener(Context context, int messageTab) {
		// The intent is built but not started; the caller decides when to launch it. The tab
		// number is stored under the key "messageTap".
		Intent intent = new Intent(context, MessageFragmentActivity.class);
		intent.putExtra("messageTap", messageTab);
		return intent;
	}

	@Override
	public void onMessageClick(Context activity) {
		Intent intent = new Intent(activity, MessageFragmentActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onLogoutClick(Activity activity) {
		// Logging out here only finishes the given activity.
		activity.finish();
	}

	/**
	 * Only the three notification ids defined by HeartBeatReceiver are cancelled; any other
	 * notifications stay.
	 */
	public void clearNotification(Activity activity) {
		NotificationManager manager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
		manager.cancel(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID);
		manager.cancel(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
	}


	@Override
	public void onTopicClick(Activity activity, MCResource resource, View v,
			int topicTab, long userId, UserInfoModel infoModel) {
		// The user id comes from its own parameter. From infoModel only the nickname is read, so
		// infoModel must not be null.
		Intent intent = new Intent(activity, UserTopicFragmentActivity.class);
		// topicTab is passed straight through as UserTopicFragmentActivity's category, so only 0
		// to 3 are meaningful there.
		intent.putExtra("replyTopic", topicTab);
		intent.putExtra("userId", userId);
		intent.putExtra("nickname", infoModel.getNickname());
		activity.startActivity(intent);
	}

	@Override
	public boolean isCopyright(Activity activity) {
		// The stored pay-state flag is returned unchanged.
		return SharedPreferencesDB.getInstance(activity).getPayStatePowerBy();
	}

	/**
	 * Turns taps inside the plaza back into forum screens. It holds no state and reads the outer
	 * class's MCConstant values.
	 */
	private class PlazaSearchConfigImpl implements PlazaConfig.PlazaDelegate {

		@Override
		public void onAppItemClick(final Context context,
				PlazaAppModel paAppModel) {
			// Items are matched by display name, resolved again from MCResource for this context.
			// An item whose name matches neither string does nothing.
			if (paAppModel.getModelName().equals(
					MCResource.getInstance(context).getString(
							"mc_forum_surround_user"))) {
				// Opening surrounding users goes through the login interceptor with no params, and
				// starts only when the interceptor returns true.
				if (LoginInterceptor.doInterceptorByDialog(context,
						MCResource.getInstance(context),
						UserSurroundFragmentActivity.class, null)) {
					Intent intent = new Intent(context,
							UserSurroundFragmentActivity.class);
					context.startActivity(intent);
				}

			} else if (paAppModel.getModelName().equals(
					MCResource.getInstance(context).getString(
							"mc_forum_surround_topic"))) {

				// Surround topics open without a login check and with no user id, so
				// UserTopicFragmentActivity's user id falls back to 0.
				Intent intent = new Intent(context,
						UserTopicFragmentActivity.class);
				intent.putExtra("replyTopic", USER_SURROUND_TOPIC_ID);
				context.startActivity(intent);
			}
		}

		@Override
		public void onSearchItemClick(final Context context,
				SearchModel searchModel) {
			// Only search results of the topic type open a post; results of any other type are
			// ignored.
			if (searchModel.getBaikeType() == BAIKE_TYPE_TOPIC) {
				Intent intent = new Intent(context, PostsActivity.class);
				intent.putExtra("boardId", searchModel.getBoardId());
				intent.putExtra("topicId", searchModel.getTopicId());
				intent.putExtra("topicUserId", searchModel.getUserId());
				context.startActivity(intent);
			}
		}

		@Override
		public long getUserId(final Context context) {
			// When doInterceptor returns false, the method returns 0.
			long loginUserId = 0;
			if (LoginInterceptor.doInterceptor(context, null)) {
				UserService userService = new UserServiceImpl(context);
				loginUserId = userService.getLoginUserId();
			}
			return loginUserId;
		}

		@Override
		public boolean onPlazaBackPressed(Context context) {
			// Returning false for every context leaves back-press handling to the plaza.
			return false;
		}

		@Override
		public void onPersonalClick(Context context) {
			// This does the same as the nav bar's user tab: a logged-in user gets their own home
			// screen, otherwise the login screen opens.
			UserService userService = new UserServiceImpl(context);
			boolean isLogin = userService.isLogin();
			long loginUserId = userService.getLoginUserId();
			if (isLogin) {
				Intent intent = new Intent(context,
						UserHomeFragmentActivity.class);
				intent.putExtra("userId", loginUserId);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}

		@Override
		public void onSetClick(Context context) {
			Intent intent = new Intent(context, SettingFragmentActivity.class);
			context.startActivity(intent);
		}

		@Override
		public void onAboutClick(Context context) {
			Intent intent = new Intent(context, AboutActivity.class);
			context.startActivity(intent);
		}

	}
}
