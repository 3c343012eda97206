/*
 * Lists users one per row with nickname, avatar and a count of locally stored heartbeat messages
 * sent by that user. The counts come from a heartbeat list read from HeartMsgServiceImpl at
 * construction, which setHeartBeatModelList can replace; each row scans it by sender id. Taps on
 * the avatar and on the whole row are forwarded to an optional MsgUserListClickLister. Each avatar
 * first shows a default drawable, then loads through the shared AsyncTaskLoaderImage when picture
 * mode is on. A tag on the image view drops results for a URL the row no longer shows.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.holder.MsgUserAdapterHolder;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

public class MsgUserListAdapter extends BaseAdapter implements MCConstant {
    private Context context;
    private List<UserInfoModel> userInfoList;

    private HeartMsgService heartBeatService;
    /**
     * Read on every getView to count new messages; it changes only through setHeartBeatModelList.
     */
    private List<HeartMsgModel> heartBeatModelList;
    
    private LayoutInflater inflater;
    private MCResource resource;
    private Handler mHandler;
    
    /**
     * Null means both kinds of click are ignored.
     */
    protected MsgUserListClickLister msgUserListClickLister;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    public MsgUserListAdapter(Context context, List<UserInfoModel> userInfo, Handler mHandler, AsyncTaskLoaderImage asyncTaskLoaderImage) {
        this.context = context;
        this.userInfoList = userInfo;
        this.inflater = LayoutInflater.from(context);
        this.mHandler = mHandler;
        this.resource = MCResource.getInstance(context);
        this.heartBeatService = new HeartMsgServiceImpl(context);
        // A snapshot taken once; later heartbeats do not show until a new list is set and the list
        // redraws.
        this.heartBeatModelList = heartBeatService.getHeartBeatListLocally();
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;
    }
    
    public List<UserInfoModel> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfoModel> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * Only swaps the reference; notifyDataSetChanged is needed for the counts to update.
     */
    public void setHeartBeatModelList(List<HeartMsgModel> heartBeatModelList) {
        this.heartBeatModelList = heartBeatModelList;
    }

    @Override
    public int getCount() {
        return getUserInfoList().size();
    }

    @Override
    public Object getItem(int position) {
        return getUserInfoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are user ids.
        return getUserInfoList().get(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInfoModel userInfoModel = getUserInfoList().get(position);
        View msgUserInfoConvertView = getMsgUserInfoConvertView(convertView);
        MsgUserAdapterHolder holder = (MsgUserAdapterHolder) msgUserInfoConvertView.getTag();
        
        holder.getUserNicknameText().setText(userInfoModel.getNickname());
        
        // Example: with three heartbeats from user 12 and one from user 5, user 12's row shows
        // "(3)" with the new-message image visible; a user with none gets empty text and the image
        // GONE, so it takes no space.
        int userMsgNum = getNewMsgCount(userInfoModel.getUserId());
        if (userMsgNum > 0) {
            holder.getMsgCountText().setText("(" + userMsgNum + ")");
            holder.getNewMsgImg().setVisibility(View.VISIBLE);
        } else {
            holder.getMsgCountText().setText("");
            holder.getNewMsgImg().setVisibility(View.GONE);
        }
        // Listeners are rebound on each bind and capture this position's userInfoModel, so a
        // recycled row reports the user it currently shows.
        holder.getUserIconImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(msgUserListClickLister!=null){
					msgUserListClickLister.onUserHomeClick(v, userInfoModel);
				}
			}
		});
        msgUserInfoConvertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(msgUserListClickLister!=null){
					msgUserListClickLister.onMsgUserListClick(v, userInfoModel);
				}
			}
		});
        updateUserIconImage(userInfoModel.getIcon(), msgUserInfoConvertView, holder.getUserIconImg());
        return msgUserInfoConvertView;
    }
    
    /**
     * Linear scan of the whole heartbeat list for every bound row; each matching entry counts
     * once, duplicates included.
     */
    private int getNewMsgCount(long userId) {
        int count = 0;
        for (HeartMsgModel heartBeatModel : heartBeatModelList) {
            if (heartBeatModel.getFormUserId() == (userId)) {
                count++;
            }
        }
        return count;
    }

    private View getMsgUserInfoConvertView(View convertView) {
        MsgUserAdapterHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_msg_user_item"), null);
            holder = new MsgUserAdapterHolder();
            // The tag is set before the holder is filled; initMsgUserAdapterHolder fills the same
            // object in place.
            convertView.setTag(holder);
            
            initMsgUserAdapterHolder(convertView, holder);
        } else {
            holder = (MsgUserAdapterHolder) convertView.getTag();
        }

        if (holder == null) {
            initMsgUserAdapterHolder(convertView, holder);
        }
        return convertView;
    }

    private void initMsgUserAdapterHolder(View convertView,
            MsgUserAdapterHolder holder) {
        holder.setUserIconImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_user_icon_img")));
        holder.setUserRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_user_role_img")));
        holder.setMsgCountText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_new_msg_count_text")));
        holder.setUserNicknameText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_user_name_text")));
        holder.setNewMsgImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_new_msg_img")));
    }

    private void updateUserIconImage(final String imgUrl, final View convertView,
            final ImageView userIconImg) {
        // The default head is set first so a recycled row never keeps the previous user's avatar
        // while loading; with picture mode off it is the only image shown.
        userIconImg.setImageDrawable(context.getResources().getDrawable(
                resource.getDrawableId("mc_forum_head")));
        // The view remembers whose avatar it shows now, so a late load for the user a recycled row
        // showed before is dropped.
        userIconImg.setTag(imgUrl);
        if(SharedPreferencesDB.getInstance(context).getPicModeFlag()){
	        asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(imgUrl, "100x100"),
	                new AsyncTaskLoaderImage.BitmapImageCallback() {
	                        @Override
	                        public void onImageLoaded(final Bitmap image, String url) {
	                            if (image != null) {
	                                mHandler.post(new Runnable() {
	                                    public void run() {
	                                        // Example: a row first bound to URL A and rebound to
	                                        // URL B has tag B, so A's late bitmap fails the check
	                                        // and is discarded. TextUtils.equals also treats two
	                                        // nulls as equal.
	                                        if (image != null && TextUtils.equals(imgUrl, (String) userIconImg.getTag())) {
	                                            userIconImg.setImageBitmap(image);
	                                        }
	                                    }
	                                });
	                            }
	                        }
	                    });
        }
    }
    
    public MsgUserListClickLister getMsgUserListClickLister() {
		return msgUserListClickLister;
	}

	public void setMsgUserListClickLister(
			MsgUserListClickLister msgUserListClickLister) {
		this.msgUserListClickLister = msgUserListClickLister;
	}

	/**
	 * onUserHomeClick fires for the avatar and onMsgUserListClick for the rest of the row, each
	 * with that row's user.
	 */
	public interface MsgUserListClickLister {
		public void onUserHomeClick(View view, UserInfoModel user);
		public void onMsgUserListClick(View view, UserInfoModel user);
	}
}
