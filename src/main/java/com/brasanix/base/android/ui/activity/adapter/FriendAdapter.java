/*
 * Builds one row per user for lists of friends, fans, follows and the like, each with the
 * nickname, an avatar and a chat button. A follow button appears only when flag marks a
 * recommended-user list. Row taps and chat taps go to the FriendsClickListener set by
 * setFriendsClickListener and are dropped while none is set. The avatar starts as the default head
 * picture and is replaced when the image loader returns the icon, with the swap posted through
 * mHandler.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * Rows of users (friends, fans, follows, recommended or nearby users): icon, name, a chat button,
 * and a follow button for a recommended user.
 */
public class FriendAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfoModel> userInfoList;
	/**
	 * Image callbacks reach the row's ImageView only through a Runnable posted to this handler.
	 */
	private Handler mHandler;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	private LayoutInflater inflater;
	private MCResource resource;
	private FriendsClickListener friendsClickListener;
	/** The kind of list, MCConstant FLAG_..._STATUS; recommended users can be followed. */
	private int flag;

	/**
	 * Callbacks for a tap on the row as a whole (the user's home) and for a tap on its chat
	 * button.
	 */
	public interface FriendsClickListener {
		public void onUserHomeClick(View v, UserInfoModel userInfoModel);

		public void onMsgChatRoomClick(View v, UserInfoModel userInfoModel);
	}

	/** flag tells the kind of list (MCConstant FLAG_..._STATUS); the ad slots stay empty. */
	public FriendAdapter(Context context, List<UserInfoModel> userInfoList, Handler mHandler,
			AsyncTaskLoaderImage asyncTaskLoaderImage, LayoutInflater inflater, int flag, int pageSize,
			int adTopPosition, int adBottomPosition, Fragment fragment) {
		this.context = context;
		this.userInfoList = userInfoList;
		this.mHandler = mHandler;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.inflater = inflater;
		this.resource = MCResource.getInstance(context);
		this.flag = flag;
	}

	public void setUserInfoList(List<UserInfoModel> userInfoList) {
		this.userInfoList = userInfoList;
	}

	public void setFriendsClickListener(FriendsClickListener friendsClickListener) {
		this.friendsClickListener = friendsClickListener;
	}

	public int getCount() {
		return userInfoList.size();
	}

	public Object getItem(int position) {
		return userInfoList.get(position);
	}

	public long getItemId(int position) {
		return userInfoList.get(position).getUserId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfoModel user = userInfoList.get(position);
		// Every call inflates a new row, so each row's listeners and image callback refer to that
		// row and its user alone.
		View view = inflater.inflate(resource.getLayoutId("mc_forum_user_friend_item"), null);
		((TextView) view.findViewById(resource.getViewId("mc_forum_user_name_text"))).setText(user.getNickname());
		final ImageView iconImg = (ImageView) view.findViewById(resource.getViewId("mc_forum_user_icon_img"));
		// The default head is set first so the row shows a picture while the icon loads, and keeps
		// it when pictures are off or the user has no icon.
		iconImg.setImageResource(resource.getDrawableId("mc_forum_head"));
		// The icon is fetched only when the stored picture mode flag is on and the user has an
		// icon address, which is formatted for a 100x100 size.
		if (SharedPreferencesDB.getInstance(context).getPicModeFlag() && user.getIcon() != null) {
			asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(user.getIcon(), "100x100"),
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						public void onImageLoaded(final Bitmap image, String url) {
							mHandler.post(new Runnable() {
								public void run() {
									// A null or recycled bitmap leaves the default head in place,
									// since a recycled bitmap cannot be drawn.
									if (image != null && !image.isRecycled()) {
										iconImg.setImageBitmap(image);
									}
								}
							});
						}
					});
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (friendsClickListener != null) {
					friendsClickListener.onUserHomeClick(v, user);
				}
			}
		});
		// For every other list kind the follow button is left as the layout sets it; here it is
		// shown and wired to follow this user.
		if (flag == MCConstant.FLAG_RECOMMEND_USER_STATUS) {
			View followBtn = view.findViewById(resource.getViewId("mc_forum_follow_btn"));
			followBtn.setVisibility(View.VISIBLE);
			followBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each tap runs a new follow task with the logged-in user's id and the target
					// user's id and nickname.
					new FollowUserAsyncTask(context, resource, new UserServiceImpl(context).getLoginUserId(), user.getUserId(),
							user.getNickname()).execute();
				}
			});
		}
		view.findViewById(resource.getViewId("mc_forum_chat_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (friendsClickListener != null) {
					friendsClickListener.onMsgChatRoomClick(v, user);
				}
			}
		});
		return view;
	}
}
