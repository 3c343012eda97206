/*
 * Shows a forum user's profile page, either the logged-in user's own profile or another user's,
 * and lets the viewer act on it. initData works out which user to show, falling back to the
 * logged-in id, and creates the services. refresh inflates the matching action panel from a
 * ViewStub and starts UserInfoAsynTask, which stores its result in userInfoModel; updateView then
 * pushes that model into the views. Follow, unfollow and blacklist taps change the button state at
 * once, then run their own AsyncTask and re-sync the flags from the model when the call succeeds.
 * Most click handlers do nothing until userInfoModel has been loaded, and onDestroy cancels any
 * task still running.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ForumManageActivity;
import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;

/**
 * Keeps one profile on screen: userId is the user being shown and currUserId is the logged-in
 * user, and whether the two are equal decides which panel is built.
 */
public class UserHomeFragment extends BaseFragment implements MCConstant{

	public Button backBtn,refreshBtn;
	private Button followBtn;
	
	/** 当前用户信息部分*/
	private LinearLayout infoBox;
	private Button infoBtn;
	private ImageView iconImg;
	private TextView nickText;
	private TextView statusText;
	private TextView genderText;
	private TextView publishNumText;
	private TextView replyNumText;
	private TextView followNumText;
	private TextView fanNumText;
	private LinearLayout levelBox;
	
	/** 用户主题、回复、关注、粉丝视图部分*/
	private RelativeLayout userTopicBox; 
	private RelativeLayout userReplyBox;
	private RelativeLayout userFollowBox;
	private RelativeLayout userFanBox;
	
	/** 登录用户个人中心相关视图部分*/
	private LinearLayout myUserHomeBox;
	private TextView messageText;
	private TextView favoritesText;
	private TextView findFriendText;
	private TextView forumManageText;
	/** 其他用户个人中心相关视图部分*/
	private LinearLayout otherUserHomeBox;
	private TextView privateText;
	private TextView addBlackText;
	private TextView reportText;
	
	/** 是否已经关注、同时加入黑名单*/
	private boolean isFollow = false;
	private boolean isBlack = false;
	/**
	 * Each stub is inflated at most once; a non-null field means its panel already exists and its
	 * listeners are already set.
	 */
	private ViewStub myStub,otherStub;
	
	private UserService userService;
	private HeartMsgService heartMsgService;//加入黑名单的service
	private MentionFriendService mentionFriendService;
	private UserInfoAsynTask userInfoAsynTask;
	private BlackAsyncTask blackAsyncTask;
	private FollowUserAsyncTask followUserAsyncTask;
	private UnfollowUserAsyncTask unfollowUserAsyncTask;
	
	/**
	 * currUserId is the logged-in user's id; userId is the profile being shown, and it equals
	 * currUserId when no positive id was given.
	 */
	private long currUserId;
	private long userId;
	
	private RelativeLayout loadingBox;
	private MCProgressBar progressBar;
	/**
	 * Null until the first successful load; the click handlers test it so that taps made before
	 * then are ignored.
	 */
	private UserInfoModel userInfoModel;
	/**
	 * Holds exactly one image model, rebuilt on each load and handed to the image viewer when the
	 * icon is tapped.
	 */
	private ArrayList<RichImageModel> richImageModelList;
	private UserTopicClickListener userTopicClickListener;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// A userId of zero or less here means no user could be resolved, so no load is started.
		if(userId > 0){
			refresh();
		}
		return view;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Also refreshes currUserId from the login state, so it needs userService, which initData
	 * creates. Any id of zero or less falls back to the logged-in user; e.g. with login id 42,
	 * setUserId(0) leaves userId at 42, and refresh then builds the own-profile panel.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		currUserId = userService.getLoginUserId();
		if(userId <= 0){
			this.userId = currUserId;
		}
	}

	@Override
	protected void initData() {
		userService = new UserServiceImpl(activity);
		// The id comes from the hosting activity's "userId" extra and is 0 when absent, so an
		// activity started without it shows the logged-in user's profile.
		userId = activity.getIntent().getLongExtra("userId", 0);
		currUserId = userService.getLoginUserId();
		if(userId <= 0){
			userId = currUserId;
		}
		mentionFriendService = new MentionFriendServiceImpl(activity);
		heartMsgService = new HeartMsgServiceImpl(activity);
		richImageModelList = new ArrayList<RichImageModel>();
	}

	public void refresh(){
		// Re-running setUserId picks up a changed login before the panel is chosen.
		setUserId(userId);
		if(userId == currUserId){
			initMyUserHomeBox();
		}else{
			initOtherUserHomeBox();
		}
		// A new task is made each time because an AsyncTask instance can be executed only once.
		userInfoAsynTask = new UserInfoAsynTask();
		userInfoAsynTask.execute(userId);
	}
	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// view is the shared field that onCreateView returns, and the stub-inflation methods
		// search it later.
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_home_fragment"), null);
		backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
		refreshBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_refresh_btn"));
		followBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_add_follow_btn"));
		
		/** 当前用户信息部分*/
		infoBox = (LinearLayout) view.findViewById(mcResource.getViewId("mc_forum_user_info_box"));
		infoBtn = (Button)view.findViewById(mcResource.getViewId("mc_forum_user_info_setting_btn"));
		iconImg = (ImageView) view.findViewById(mcResource.getViewId("mc_forum_user_icon_img"));
		nickText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_name_text"));
		statusText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_status"));
		genderText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_gender_text"));
		publishNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_topic_num_text"));
		replyNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_reply_num_text"));
		followNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_follow_text"));
		fanNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_fan_num_text"));
		levelBox = (LinearLayout) view.findViewById(mcResource.getViewId("mc_froum_user_level_box"));
				
		
		/** 用户主题、回复、关注、粉丝视图部分*/
		userTopicBox = (RelativeLayout) view.findViewById(mcResource. getViewId("mc_forum_user_topic_box"));
		userReplyBox = (RelativeLayout) view.findViewById(mcResource .getViewId("mc_forum_user_reply_box"));
		userFollowBox = (RelativeLayout) view.findViewById(mcResource. getViewId("mc_forum_follow_box"));
		userFanBox = (RelativeLayout) view.findViewById(mcResource. getViewId("mc_forum_fan_box"));

		loadingBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_loading_container"));
		progressBar = (MCProgressBar) view.findViewById(mcResource.getViewId("mc_forum_progress_bar"));
		return view;
	}
	
	private void initMyUserHomeBox(){
		
		// Setting a ViewStub visible inflates its layout in place, and its children can only be
		// found after that, which is why the lookups come next. A stub inflates only once, so the
		// null check keeps later refreshes from repeating it.
		if(myStub == null){
			// Only the own profile gets the refresh button; the other-user panel hides it.
			refreshBtn.setVisibility(View.VISIBLE);
			
			myStub = (ViewStub) view.findViewById(mcResource.getViewId("mc_forum_my_stub"));
			myStub.setVisibility(View.VISIBLE);
			// view part
			myUserHomeBox = (LinearLayout) view.findViewById(mcResource
					.getViewId("mc_forum_my_user_home_box"));
			myUserHomeBox.setVisibility(View.VISIBLE);
			
			messageText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_my_messages_text"));
			favoritesText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_user_favorites_text"));
			findFriendText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_find_friends_text"));
			forumManageText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_user_manage_text"));
			
			// listener
			messageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((getUserTopicClickListener() != null)
							&& (userInfoModel != null)) {
						userTopicClickListener.onMessageClick(v);
					}
				}

			});
			favoritesText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((getUserTopicClickListener() != null)
							&& (userInfoModel != null)) {
						userTopicClickListener.onUserFavoritesClick(v,
								userInfoModel, userId);
					}
				}

			});
			findFriendText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((getUserTopicClickListener() != null)
							&& (userInfoModel != null)) {
						userTopicClickListener.onUserFindFriendsClick(v);
					}
				}

			});
			forumManageText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other entries, this one opens the manage screen without waiting
					// for a loaded profile.
					Intent intent = new Intent(activity, ForumManageActivity.class);
					startActivity(intent);					
				}

			});
		}
	}
	
	private void initOtherUserHomeBox(){
		
		if(otherStub == null){
			refreshBtn.setVisibility(View.GONE);
			otherStub = (ViewStub) view.findViewById(mcResource
					.getViewId("mc_forum_other_stub"));
			otherStub.setVisibility(View.VISIBLE);
			// view part
			otherUserHomeBox = (LinearLayout) view.findViewById(mcResource
					.getViewId("mc_forum_other_user_home_box"));
			otherUserHomeBox.setVisibility(View.VISIBLE);
			
			privateText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_private_text"));
			addBlackText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_add_cancel_black_text"));
			reportText = (TextView) view.findViewById(mcResource
					.getViewId("mc_forum_report_user_text"));
			
			// For the Discuz version matched by MC_DISCUZ_VERSION_20, the private-message entry
			// and its icon are hidden, so privateText's listener below cannot be reached in that
			// case.
			if (SharedPreferencesDB.getInstance(activity).getdiscusVersion().equals(MC_DISCUZ_VERSION_20)){
				privateText.setVisibility(View.GONE);
				view.findViewById(mcResource.getViewId("mc_forum_private_img")).setVisibility(View.GONE);
			}
			// listener
			privateText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((userInfoModel != null)
							&& (getUserTopicClickListener() != null)) {
						userTopicClickListener.onPrivateClick(v,
								userInfoModel);
					}
				}

			});
			addBlackText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one blacklist request is kept at a time; a newer tap cancels the older
					// task.
					if(blackAsyncTask != null){
						blackAsyncTask.cancel(true);
					}
					blackAsyncTask = new BlackAsyncTask();
					// The label and isBlack change before the server answers, and BlackAsyncTask
					// later re-derives both from the model when the call succeeds. Without a
					// loaded model the new task is created but never executed.
					if(userInfoModel != null){
						// The user is currently blacked, so UN_BLACK_STATE is requested and the
						// label goes back to offering "add".
						if(isBlack){
							addBlackText.setText(getResources().getString(mcResource.getStringId("mc_forum_add_black")));
							blackAsyncTask.execute(UN_BLACK_STATE);//设置为未加入黑名单
							isBlack = false;
						}else{
							addBlackText.setText(getResources().getString(mcResource.getStringId("mc_forum_cancel_black")));
							blackAsyncTask.execute(BLACK_STATE);//设置为加入黑名单
							isBlack = true;
						}
					}
				}

			});
			reportText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((userInfoModel != null)
							&& (getUserTopicClickListener() != null)) {
						userTopicClickListener.onReportClick(v,
								userInfoModel);
					}
				}

			});			
		}	
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onPostExecute from running against a destroyed fragment, because a
		// cancelled AsyncTask calls onCancelled instead. Tasks that have already finished are
		// skipped.
		if((userInfoAsynTask != null)&&(userInfoAsynTask.getStatus() != AsyncTask.Status.FINISHED)){
			userInfoAsynTask.cancel(true);
		}
		
		if((blackAsyncTask != null)&&(blackAsyncTask.getStatus() != AsyncTask.Status.FINISHED)){
			blackAsyncTask.cancel(true);
		}
		
		if((followUserAsyncTask != null)&&(followUserAsyncTask.getStatus() != AsyncTask.Status.FINISHED)){
			followUserAsyncTask.cancel(true);
		}
		
		if((unfollowUserAsyncTask != null)&&(unfollowUserAsyncTask.getStatus() != AsyncTask.Status.FINISHED)){
			unfollowUserAsyncTask.cancel(true);
		}
	}
	
	private void updateView(UserInfoModel userInfoModel){
		RichImageModel richImageModel = new RichImageModel();
		// The viewer URL swaps "small" for "big" in the icon URL, e.g. ".../avatar_small.jpg"
		// becomes ".../avatar_big.jpg"; String.replace changes every occurrence. With no icon, the
		// model keeps no URL.
		if(userInfoModel.getIcon() != null && !userInfoModel.getIcon().equals("")){
			richImageModel.setImageUrl(userInfoModel.getIcon().replace("small", "big"));
		}
		richImageModelList.clear();
		richImageModelList.add(richImageModel);
		updateCommonUserView(userInfoModel);
		// The model's user id was set to the requested userId when it arrived, so this compares
		// the shown user with the login. Both panels can exist once the fragment has shown both
		// kinds of user, so each is null-checked before its visibility is set.
		if(userInfoModel.getUserId() == currUserId){
			if (myUserHomeBox != null) {
				myUserHomeBox.setVisibility(View.VISIBLE);
			}
			if (otherUserHomeBox != null) {
				otherUserHomeBox.setVisibility(View.GONE);
			}
			updateCurrUserView(userInfoModel);
		}else{
			if (myUserHomeBox != null) {
				myUserHomeBox.setVisibility(View.GONE);
			}
			if (otherUserHomeBox != null) {
				otherUserHomeBox.setVisibility(View.VISIBLE);
			}
			updateOtherUserView(userInfoModel);
		}
	}
	private void updateOtherUserView(UserInfoModel userInfoModel){
		// On another user's profile the info box is not clickable and the settings button is
		// hidden. A getIsFollow of 0 means not followed and shows personal_icon1; any other value
		// counts as followed and shows personal_icon2.
		infoBox.setEnabled(false);
		infoBtn.setVisibility(View.GONE);
		if(userInfoModel.getIsFollow() == 0){
			isFollow = false;
			followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon1"));
		}else{
			isFollow = true;
			followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon2"));
		}
		
		// Only an exact UN_BLACK_STATE counts as not blacked; every other value shows the cancel
		// label.
		if(userInfoModel.getBlackStatus() == UN_BLACK_STATE){
			isBlack = false;
			addBlackText.setText(mcResource.getString("mc_forum_add_black"));
		}else{
			isBlack = true;
			addBlackText.setText(mcResource.getString("mc_forum_cancel_black"));
		}
		
	}
	
	private void updateCurrUserView(UserInfoModel userInfoModel){
		// Reverses what updateOtherUserView disables, so the info box and settings button lead to
		// UserMyInfoActivity only on the own profile.
		infoBox.setEnabled(true);
		infoBtn.setVisibility(View.VISIBLE);
	}
	
	private void updateCommonUserView(UserInfoModel userInfoModel) {
		// The default head image is set first, so a previous user's icon does not stay visible
		// while the new one loads or when picture mode is off.
		iconImg.setBackgroundDrawable(activity.getResources().getDrawable(mcResource.getDrawableId("mc_forum_head")));
		
		// GENDER_MALE shows the male text, 0 shows the "secret" text, and any other value falls
		// through to the female text.
		if(userInfoModel.getGender() == GENDER_MALE){
			genderText.setText(mcResource.getStringId("mc_forum_user_gender_man"));
		}else if(userInfoModel.getGender() == 0){
			genderText.setText(mcResource.getStringId("mc_forum_gender_secrecy"));
		}else{
			genderText.setText(mcResource.getStringId("mc_forum_user_gender_woman"));
		}
		
		// Only status 1 counts as online.
		if(userInfoModel.getStatus() == 1){
			statusText.setText(mcResource.getStringId("mc_forum_user_status_online"));
		}else{
			statusText.setText(mcResource.getStringId("mc_forum_user_status_offline"));
		}		
		
		nickText.setText(userInfoModel.getNickname());
		// Each number has "" appended so that setText receives a string rather than treating the
		// int as a resource id. The follow count shows getUserFriendsNum and the fan count shows
		// getFollowNum.
		publishNumText.setText(userInfoModel.getTopicNum()+"");
		followNumText.setText(userInfoModel.getUserFriendsNum()+"");
		replyNumText.setText(userInfoModel.getReplyPostsNum()+"");
		fanNumText.setText(userInfoModel.getFollowNum()+"");
		// The follow button is hidden on one's own profile.
		if(userInfoModel.getUserId() == currUserId){
			followBtn.setVisibility(View.GONE);
		}else{
			followBtn.setVisibility(View.VISIBLE);
		}
		
		// Icons are fetched only when the picture-mode preference is on; the 100x100 URL is the
		// same one that UserInfoAsynTask evicts from the cache before each update.
		boolean picModel = SharedPreferencesDB.getInstance(getActivity()).getPicModeFlag();
		if(picModel){
			ImageCache.getInstance(activity).loadAsync( 
					ImageCache.formatUrl(userInfoModel.getIcon(), "100x100"),
					new ImageCache.ImageCallback() {
						public void onImageLoaded(final Drawable image, final String url) {
							// The result is applied through mHandler rather than directly inside
							// the callback; a null image restores the default head.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(image != null){
										iconImg.setBackgroundDrawable(image);
									}else{
										iconImg.setBackgroundDrawable(activity.getResources().getDrawable(mcResource.getDrawableId("mc_forum_head")));
									}
								}
							});
						}
					});
		}
		// Clearing first stops views from an earlier load from remaining beside the new level
		// view.
		levelBox.removeAllViews();
		new MCLevelView(activity,userInfoModel.getLevel(),levelBox,activity.getLayoutInflater(),1);
		
	}

	@Override
	protected void initWidgetActions() {
		// refresh
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// back
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// icon click event
		iconImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full-size viewer only when a loaded model has an icon, using the same
				// "small" to "big" swap as updateView.
				if (userInfoModel != null && !StringUtil.isEmpty(userInfoModel.getIcon())) {
					Intent intent = new Intent(activity, ImageViewerFragmentActivity.class);
					intent.putExtra("richImageList", richImageModelList);
					intent.putExtra("imageUrl", userInfoModel.getIcon().replace("small", "big"));
					activity.startActivity(intent);
				}
			}
		});
		// follow / unFollow
		followBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with the blacklist toggle, the button image and isFollow change before the
				// request, and a pending request of the same kind is cancelled. On success, the
				// task's updateOtherUserView sets both again from the model. currUserId and userId
				// are passed as the task's two Long parameters.
				if(userInfoModel != null){
					if(isFollow){
						followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon1"));
						if(unfollowUserAsyncTask != null){
							unfollowUserAsyncTask.cancel(true);
						}
						unfollowUserAsyncTask = new UnfollowUserAsyncTask();
						unfollowUserAsyncTask.execute(currUserId,userId);
						isFollow = false;
					}else{
						followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon2"));
						if(followUserAsyncTask != null){
							followUserAsyncTask.cancel(true);
						}
						followUserAsyncTask = new FollowUserAsyncTask();
						followUserAsyncTask.execute(currUserId,userId);
						isFollow = true;
					}
				}
			}
		});
		// user reply box
		userReplyBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((getUserTopicClickListener() != null)
						&& (userInfoModel != null)) {
					userTopicClickListener.onUserReplyClick(v,
							userInfoModel, userId);
				}
			}
		});
		// user post topic box
		userTopicBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((getUserTopicClickListener() != null)
						&& (userInfoModel != null)) {
					userTopicClickListener.onUserTopicClick(v,
							userInfoModel, userId);
				}
			}
		});
		// user follow
		userFollowBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((getUserTopicClickListener() != null)
						&& (userInfoModel != null)) {
					userTopicClickListener.onUserFollowClick(v,
							userInfoModel);
				}
			}
		});
		// user fan
		userFanBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((getUserTopicClickListener() != null)
						&& (userInfoModel != null)) {
					userTopicClickListener.onUserFanClick(v,
							userInfoModel);
				}
			}
		});
		// Both the info box and its settings button open UserMyInfoActivity; updateOtherUserView
		// disables the box and hides the button on other users' profiles.
		infoBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userInfoModel != null){
					startActivity(new Intent(activity,UserMyInfoActivity.class));
				}
			}
		});
		infoBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(userInfoModel != null){
					startActivity(new Intent(activity,UserMyInfoActivity.class));
				}
			}
		});
	}
	
	/**
	 * catch set black list service
	 */
	private class BlackAsyncTask extends AsyncTask<Integer, Void, String>{
		/**
		 * Kept from doInBackground so that onPostExecute knows which state was requested.
		 */
		private int blackStatus;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			blackStatus = params[0];
			// The service returns a string: a non-empty one is treated as an error code, and null
			// as success.
			return heartMsgService.setUserBlack(blackStatus,currUserId,userId);
		}

		@Override
		protected void onPostExecute(String result) {
		
			// An empty-string result matches neither branch, so nothing is shown or updated for
			// it.
			if (!StringUtil.isEmpty(result)) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
			} else {
				if(result == null){
					// The model's stored state is flipped, e.g. UN_BLACK_STATE becomes BLACK_STATE
					// with the "black user" message. updateOtherUserView then sets the label and
					// isBlack from the new value, so they follow the model rather than the change
					// made on tap.
					if(userInfoModel.getBlackStatus() == UN_BLACK_STATE){
						warnMessageById("mc_forum_black_user_succ");
						userInfoModel.setBlackStatus(BLACK_STATE);
					}else if(userInfoModel.getBlackStatus() == BLACK_STATE){
						warnMessageById("mc_forum_un_black_user_succ");
						userInfoModel.setBlackStatus(UN_BLACK_STATE);
					}
					if(blackStatus == BLACK_STATE){//加入黑名单
						isBlack = true;
					}
				
					
					updateOtherUserView(userInfoModel);
				}
			}
		}

	}
	
	private class FollowUserAsyncTask extends AsyncTask<Long, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Long... params) {
			// The params are the logged-in id and the id to follow, in the order followBtn's
			// listener passes them.
			long currentUserId = params[0];
			long focusId = params[1];
			return userService.followUser(currentUserId, focusId);

		}

		@Override
		protected void onPostExecute(String result) {
			// A non-null result is an error code, converted for display by MCForumErrorUtil; null
			// means the follow succeeded.
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
			} else {
				if(userInfoModel != null){
					userInfoModel.setIsFollow(1);
				}
				warnMessageById("mc_forum_follow_succ");
				isFollow = true;
				
				try{
					// The followed user is added to the local mention-friend list on a separate
					// thread so the UI thread does not block on it; updateOtherUserView runs
					// without waiting for that thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							mentionFriendService.addLocalForumMentionFriend(currUserId, userInfoModel);
						}
					}).start();
				}catch (Exception e) {
					e.printStackTrace();
				}
				updateOtherUserView(userInfoModel);
			}
		}
	}
	
	private class UnfollowUserAsyncTask extends AsyncTask<Long, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Long... params) {
			long currentUserId = params[0];
			long focusId = params[1];
			return userService.unfollowUser(currentUserId, focusId);

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
			} else {
				if(userInfoModel != null){
					userInfoModel.setIsFollow(0);
				}
				warnMessageById("mc_forum_unfollow_succ");
				
				// Mirrors the follow task: the user is removed from the local mention-friend list
				// on a new thread, and getFroumMentionFriend is then called on the calling thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mentionFriendService.deletedLocalForumMentionFriend(currUserId, userInfoModel);
					}
				}).start();
				mentionFriendService.getFroumMentionFriend(currUserId);
				
				updateOtherUserView(userInfoModel);
			}
		}
	}
	
	/**
	 * 获取用户个人信息
	 */
	private class UserInfoAsynTask extends AsyncTask<Long, Void, UserInfoModel>{
		
		@Override
		protected void onPreExecute() {
			// Shows the loading overlay before the request, posting through mHandler just as
			// onPostExecute does when it hides it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadingBox.setVisibility(View.VISIBLE);
					progressBar.show();
				}
			});

		}

		@Override
		protected UserInfoModel doInBackground(Long... params) {
			long userInfoId =  params[0];
			// The result is either null or a model; a model with a non-empty error code is treated
			// as a failure.
			return userService.getUserInfo(userInfoId);
		}

		@Override
		protected void onPostExecute(UserInfoModel result) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The overlay is hidden whatever the result, including null, which otherwise
					// changes nothing.
					if (loadingBox.getVisibility() == View.VISIBLE) {
						loadingBox.setVisibility(View.GONE);
						progressBar.hide();
					}
				}
			});

			if (result != null) {
				if (result.getErrorCode() != null
						&& !"".equals(result.getErrorCode())) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.getErrorCode()));
				} else {
					// Removes the cached 100x100 icon for this user, so that
					// updateCommonUserView's load of the same URL does not reuse the earlier
					// entry.
					String imgUrl = ImageCache.formatUrl(result.getIcon(), "100x100");
					ImageCache.getInstance(activity).deleteImg(imgUrl);
					userInfoModel = result;
					// The model's id is overwritten with the requested id, which updateView
					// compares with currUserId to pick the panel.
					userInfoModel.setUserId(userId);
					updateView(userInfoModel);
				}
			}
		}
	}
	
	/**
	 * 用户对自己相关主题进行点击事件的监听
	 */
	public static interface UserTopicClickListener{
		public void onMessageClick(View v);
		public void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long currentUserId);
		public void onUserFindFriendsClick(View v);
		public void onUserLogoutClick(View v);
		public void onIconClick(View v, UserInfoModel userInfoModel);
		public void onSettingClick(View v);
		public void onUserReplyClick(View v, UserInfoModel userInfoModel, long userId);
		public void onUserTopicClick(View v, UserInfoModel userInfoModel, long userId);
		public void onUserFollowClick(View v, UserInfoModel userInfoModel);
		public void onUserFanClick(View v, UserInfoModel userInfoModel);
		public void onPrivateClick(View v, UserInfoModel userInfoModel);
		public void onReportClick(View v, UserInfoModel userInfoModel);
	}


	public UserTopicClickListener getUserTopicClickListener() {
		return userTopicClickListener;
	}


	/**
	 * The listener may be null; every handler that uses it checks getUserTopicClickListener before
	 * calling it.
	 */
	public void setUserTopicClickListener(
			UserTopicClickListener userTopicClickListener) {
		this.userTopicClickListener = userTopicClickListener;
	}
	
}
