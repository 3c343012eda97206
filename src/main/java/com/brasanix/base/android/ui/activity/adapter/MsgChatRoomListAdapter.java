/*
 * Shows a private chat conversation as a list, turning each HeartMsgModel into one of two row
 * layouts. getView picks the layout by comparing the message's sender id with userId: equal ids
 * get the current-user row with send-state indicators, and others get the partner row. The
 * constructor starts a background fetch of the current user's profile. Own-message rows get no
 * avatar from it until it arrives; on success the adapter tells the list to redraw. Both layouts
 * keep their child views in holders stored as the view tag. Avatars load only when the
 * picture-mode preference is on, and their results are posted through the supplied Handler.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.holder.MsgChatUserAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.MsgCurrentUserAdapterHolder;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

/**
 * 私聊聊天室适配器
 */
public class MsgChatRoomListAdapter extends BaseAdapter implements MCConstant {

    /**
     * Cast to Activity when an avatar is clicked, so it must be an Activity instance or the click
     * throws ClassCastException.
     */
    private Context context;
    private List<HeartMsgModel> messageList;
    private LayoutInflater inflater;

    /**
     * Decides which layout a message gets, is the id whose profile the background task fetches,
     * and is the profile opened from own-message avatars.
     */
    private long userId;// 当前用户
    /**
     * Null until UserInfoAsynTask succeeds; set back to null when the service answers with a
     * non-empty error code.
     */
    private UserInfoModel currUserModel;
    /**
     * One URL serves every row from the other participant, so the adapter only supports a single
     * chat partner.
     */
    private String chatUserIcon;// 聊天用户的头像 地址

    /**
     * Image callbacks post view changes through this handler instead of touching the button on the
     * loader's thread.
     */
    private Handler handler;
    private MCResource forumResource;

    public MsgChatRoomListAdapter(Context context, long userId,
            String chatUserIcon, List<HeartMsgModel> messageList,
            Handler handler) {
        this.context = context;
        this.userId = userId;
        // The profile fetch runs asynchronously, so the adapter is usable right away; own-message
        // rows simply lack the fetched avatar until it completes.
        new UserInfoAsynTask().execute(userId);
        this.messageList = messageList;
        this.chatUserIcon = chatUserIcon;
        this.handler = handler;
        this.forumResource = MCResource.getInstance(context);
        inflater = LayoutInflater.from(context);
    }

    public List<HeartMsgModel> getMessageList() {
        return messageList;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setMessageList(List<HeartMsgModel> messageList) {
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        return getMessageList().size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are message ids, so id-based lookups follow messages rather than positions.
        return getMessageList().get(position).getMsgId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeartMsgModel messageModel = messageList.get(position);
        // Example: with userId 7, a message whose sender id is 7 gets the current-user layout, and
        // a message from sender 12 gets the partner layout.
        if (userId == messageModel.getFormUserId()) {// 当前登陆用户
            return getCurrUserView(messageModel, convertView, parent);
        } else {
            return getChatUserView(messageModel, convertView, parent);
        }
    }

    /**
     * Reuses or inflates a current-user row, then fills avatar, text, formatted time and
     * send-state widgets from the message.
     */
    private View getCurrUserView(HeartMsgModel messageModel,
            View convertView, ViewGroup parent) {
        MsgCurrentUserAdapterHolder currentUserHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(forumResource
                    .getLayoutId("mc_forum_msg_current_user_item"), null);
            currentUserHolder = new MsgCurrentUserAdapterHolder();
            initMsgCurrentUserAdapterHolder(convertView, currentUserHolder);
            convertView.setTag(currentUserHolder);
        } else {
            // No view types are declared, so a recycled view may be a partner row whose tag holds
            // the other holder class; the failed cast is caught and a fresh current-user row is
            // inflated instead.
            try {
                currentUserHolder = (MsgCurrentUserAdapterHolder) convertView
                        .getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(forumResource
                        .getLayoutId("mc_forum_msg_current_user_item"), null);
                currentUserHolder = new MsgCurrentUserAdapterHolder();
                initMsgCurrentUserAdapterHolder(convertView, currentUserHolder);
                convertView.setTag(currentUserHolder);
            }
        }

        // While the profile is unknown the button keeps whatever background it already had, which
        // on a recycled row may be an earlier icon.
        if (currUserModel != null) {
            setMsgChatRoomUserIcon(currUserModel.getIcon(), currentUserHolder
                    .getUserIcon());
        }
        currentUserHolder.getContent().setText(messageModel.getContent());
        currentUserHolder.getChatTime().setText(
                DateUtil.getFormatTime(messageModel.getCreateDate()));
        
        // send status: 0 = sent, -2 = failed, -1 = sending
        if (messageModel.getSendStatus() == SEND_MESSAGE_SUCC) {
            // A status outside these three constants leaves both indicators as the reused view
            // last set them.
            currentUserHolder.getSendLoading().hide();
            currentUserHolder.getSendStatus().setVisibility(View.INVISIBLE);
        } else if (messageModel.getSendStatus() == SEND_MESSAGE_FAIL) {
            currentUserHolder.getSendLoading().hide();
            currentUserHolder.getSendStatus().setVisibility(View.VISIBLE);
        } else if (messageModel.getSendStatus() == SEND_MESSAGE_LOADING) {
            currentUserHolder.getSendLoading().show();
            currentUserHolder.getSendStatus().setVisibility(View.INVISIBLE);
        }

        // Rebound on every bind so the listener always refers to the message now shown in the row.
        initMsgCurrentUserIconListener(currentUserHolder, messageModel);
        return convertView;
    }

    private View getChatUserView(HeartMsgModel messageModel,
            View convertView, ViewGroup parent) {
        MsgChatUserAdapterHolder chatUserHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(forumResource
                    .getLayoutId("mc_forum_msg_chat_user_item"), null);
            chatUserHolder = new MsgChatUserAdapterHolder();
            initMsgChatUserAdapterHolder(convertView, chatUserHolder);
            convertView.setTag(chatUserHolder);
        } else {
            // Same recovery as for current-user rows: a recycled row of the other layout fails the
            // cast and is replaced by a fresh partner row.
            try {
                chatUserHolder = (MsgChatUserAdapterHolder) convertView
                        .getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(forumResource
                        .getLayoutId("mc_forum_msg_chat_user_item"), null);
                chatUserHolder = new MsgChatUserAdapterHolder();
                initMsgChatUserAdapterHolder(convertView, chatUserHolder);
                convertView.setTag(chatUserHolder);
            }
        }

        // Starts another async avatar load each time the row is bound, even for the same URL.
        setMsgChatRoomUserIcon(chatUserIcon, chatUserHolder.getUserIcon());
        chatUserHolder.getContent().setText(messageModel.getContent());
        chatUserHolder.getChatTime().setText(
                DateUtil.getFormatTime(messageModel.getCreateDate()));

        initMsgChatUserIconListener(chatUserHolder, messageModel);
        return convertView;
    }

    /**
     * Views are looked up by resource name through MCResource; a name missing from the layout
     * yields null and the later setText or show call fails.
     */
    private void initMsgCurrentUserAdapterHolder(View convertView,
            MsgCurrentUserAdapterHolder holder) {
        holder.setUserIcon((Button) convertView.findViewById(forumResource
                .getViewId("mc_forum_current_user_img")));
        holder.setContent((TextView) convertView.findViewById(forumResource
                .getViewId("mc_forum_current_user_content_text")));
        holder.setChatTime((TextView) convertView.findViewById(forumResource
                .getViewId("mc_forum_current_user_time_text")));
        holder.setSendStatus((TextView) convertView.findViewById(forumResource
                .getViewId("mc_forum_current_user_send_status")));
        holder.setSendLoading((MCProgressBar) convertView.findViewById(forumResource
                .getViewId("mc_forum_current_user_send_loading")));
    }

    private void initMsgChatUserAdapterHolder(View convertView,
            MsgChatUserAdapterHolder holder) {
        holder.setUserIcon((Button) convertView.findViewById(forumResource
                .getViewId("mc_forum_chat_user_icon_img")));
        holder.setContent((TextView) convertView.findViewById(forumResource
                .getViewId("mc_forum_chat_user_content_text")));
        holder.setChatTime((TextView) convertView.findViewById(forumResource
                .getViewId("mc_forum_chat_user_time_text")));
    }

    /**
     * Does nothing when the picture-mode flag is off. Otherwise it asks ImageCache for the 100x100
     * variant of the URL and applies a non-null drawable as the button background on the handler's
     * thread.
     */
    private void setMsgChatRoomUserIcon(String iconUrl, final Button userIcon) {
        if(SharedPreferencesDB.getInstance(context).getPicModeFlag()){
	        ImageCache imageCache = ImageCache.getInstance(context);
	        imageCache.loadAsync(ImageCache.formatUrl(iconUrl, "100x100"),
	                new ImageCache.ImageCallback() {
	                    @Override
	                    public void onImageLoaded(final Drawable image, String url) {
	                        if (image != null) {
	                            handler.post(new Runnable() {
	                                @Override
	                                public void run() {
	                                    if (image != null) {
	                                        userIcon.setBackgroundDrawable(image);
	                                    }
	                                }
	                            });
	                        }
	                    }
	
	                });
        }
    }

    private void initMsgChatUserIconListener(MsgChatUserAdapterHolder holder,
            final HeartMsgModel messageModel) {
        holder.getUserIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the message's sender, which on partner rows is the other
                // participant.
                MCForumHelper.gotoUserInfo((Activity) context, forumResource,
                        messageModel.getFormUserId());
            }
        });
    }

    private void initMsgCurrentUserIconListener(
            MsgCurrentUserAdapterHolder holder,
            final HeartMsgModel messageModel) {
        holder.getUserIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter's userId; on these rows it equals the message's sender because
                // of the check in getView.
                MCForumHelper.gotoUserInfo((Activity) context, forumResource,
                        userId);
            }
        });
    }

    /**
     * Fetches the current user's profile off the main thread via UserServiceImpl; the result is
     * handled in onPostExecute.
     */
    private class UserInfoAsynTask extends
            AsyncTask<Long, Void, UserInfoModel> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected UserInfoModel doInBackground(Long... params) {
            long userInfoId = params[0];
            UserServiceImpl userServiceImpl = new UserServiceImpl(context);
            return userServiceImpl
                    .getUserInfo(userInfoId);
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            // A null result leaves currUserModel unchanged.
            if (result != null) {
                if (result.getErrorCode() != null
                        && !result.getErrorCode().equals("")) {
                    currUserModel = null;

                } else {
                    currUserModel = result;
                    // Both notifications make the list rebind its rows, so own-message rows drawn
                    // before the profile arrived pick up its icon.
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                }
            }
        }

    }

    public String getChatUserIcon() {
        return chatUserIcon;
    }

    /**
     * Affects only rows bound afterwards; no change notification is sent.
     */
    public void setChatUserIcon(String chatUserIcon) {
        this.chatUserIcon = chatUserIcon;
    }
}
