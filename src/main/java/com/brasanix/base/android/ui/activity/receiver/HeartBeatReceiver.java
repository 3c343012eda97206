/*
 * Turns the unread counts in a heartbeat broadcast into status-bar notifications for replies,
 * mentions, private messages, invites and push messages. On its first call, onReceive builds the
 * notification manager, five reusable Notification objects and the two services. It then reads
 * each count from the intent extras and hands it to the matching set method, which fills one of
 * those objects and posts it under a fixed id. Each id is also the PendingIntent request code, so
 * a newer tap target replaces the older one for that kind. The clear methods and
 * setMsgNotification, which MessageReceiver calls, need the manager and services that only the
 * first onReceive creates.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.InviteListAcitivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.InviteModel;
import com.brasanix.forum.android.model.PushMessageModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;
import com.brasanix.forum.android.util.MCLogUtil;

import java.util.List;

/**
 * Implements MCConstant so keys such as MESSAGE_TAP, CHAT_USER_ID and MC_DISCUZ_VERSION_20 can be
 * used unqualified.
 */
public class HeartBeatReceiver extends BroadcastReceiver implements MCConstant {

    /**
     * Extra key, set to true on each intent that a push notification opens.
     */
    public static final String PUSH = "push";
    private final String TAG = "HeartBeatReceiver";

    /**
     * One notification id per kind; each is also that kind's PendingIntent request code, so
     * posting or cancelling by id touches only that kind.
     */
    public static final int MSG_TOTAL_NUM_ID     = 1;
    public static final int REPLY_NOTICE_NUM_ID     = 2;
    public static final int RELATIONAL_NOTICE_NUM_ID     = 3;
    public static final int INVITE_NUM_ID     = 4;
    public static final int PUSH_NUM_ID     = 5;

    /**
     * Results of getMsgContentIntent, which decide whether a message notification opens a chat
     * with one sender, opens the message list, or is not posted.
     */
    private final int NONE_MESSAGE_NONE_USER = 1;
    private final int SOME_MESSAGE_ONE_USER  = 2;
    private final int SOME_MESSAGE_SOME_USER = 3;

    /**
     * Small icon for every notification, taken afresh on each broadcast from the receiver_app_icon
     * extra or from a fallback drawable.
     */
    private int icon;

    /**
     * These objects are reused across broadcasts; each set method overwrites their fields before
     * posting, which is why defaults is reset to 0 every time so that a sound set earlier does not
     * carry over.
     */
    private Notification atNotification;
    private Notification inviteNotification;
    private Notification replyNotification;
    private Notification msgNotification ;
    private Notification pushMsgNotification;
    private PostsService postsService;
    private HeartMsgService heartMsgService;
    private NotificationManager myNotificationManager;

    // set to false to suppress the corresponding notifications.
    private boolean showReplyNotification = true;
    private boolean showRelationalNotification = true;


    public boolean isShowReplyNotification() {
        return showReplyNotification;
    }

    public void setShowReplyNotification(boolean showReplyNotification) {
        this.showReplyNotification = showReplyNotification;
    }

    public boolean isShowRelationalNotification() {
        return showRelationalNotification;
    }

    public void setShowRelationalNotification(boolean showRelationalNotification) {
        this.showRelationalNotification = showRelationalNotification;
    }

    /**
     * Posts notifications for whatever counts the broadcast carries; an intent with no extras does
     * nothing beyond the first-call setup.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // msgNotification doubles as the first-call marker: the manager, all five notifications
        // and both services are created together, so one null check covers them all.
        if(msgNotification == null) {
            myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            msgNotification = new Notification(0, "", System.currentTimeMillis());
            replyNotification = new Notification(0, "", System.currentTimeMillis());
            atNotification = new Notification(0, "", System.currentTimeMillis());
            inviteNotification = new Notification(0, "", System.currentTimeMillis());
            pushMsgNotification = new Notification(0,"",System.currentTimeMillis());
            postsService  = new PostsServiceImpl(context);
            heartMsgService = new HeartMsgServiceImpl(context);
        }

        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            // Missing count extras default to 0, and a count of 0 or less posts nothing for that
            // kind.
            int replyNoticeNum = intent.getIntExtra("reply_notice_num", 0);
            int msgTotalNum = intent.getIntExtra("msg_total_num", 0);
            int relationalNoticeNum = intent.getIntExtra("relational_notice_num", 0);
            int inviateTotalNum = intent.getIntExtra("invite_total_num", 0);
            int pushTotalNum = intent.getIntExtra("push_total_num",0);

            // get the notification icon of the receiving app.
            icon = intent.getIntExtra("receiver_app_icon", 0);
            // A missing or non-positive extra, such as the default 0, falls back to the forum's
            // own mc_forum_msg drawable.
            if(icon <= 0) {
                icon = MCResource.getInstance(context).getDrawableId("mc_forum_msg");
            }

            // Replies and mentions pass two switches: the stored per-user flag checked here and
            // showReplyNotification or showRelationalNotification inside the set method; both must
            // be true to post.
            if(postsService.getReplyNotificationFlag()) {
                setReplyNotification(context, replyNoticeNum);
            }
            if(postsService.getMentionFriendNotificationFlag()) {
                setRelationalNotification(context, relationalNoticeNum);
            }
            if(msgTotalNum > 0) {
                // Message notifications are skipped entirely when the stored Discuz version equals
                // MC_DISCUZ_VERSION_20.
                if(!SharedPreferencesDB.getInstance(context).getdiscusVersion().equals(MC_DISCUZ_VERSION_20)){
                    setMsgNotification(context,msgTotalNum);
                }
            }
            if(inviateTotalNum > 0) {
                // The invite text is fixed, so the count only decides whether a notification is
                // posted at all.
                setInviateNotification(context, inviateTotalNum, null);
            }

            if(pushTotalNum > 0){
                setPushNotification(context,pushTotalNum);
            }
        }
    }
    /**
     * Reads the push messages from the JSON stored in SharedPreferencesDB; pushTotalNum only gates
     * the call. Every message is posted under PUSH_NUM_ID after cancelling the previous one, so
     * once the loop ends the bar shows the last message in the list. For example, with three
     * stored messages the first two are posted and replaced, leaving the third. A null or empty
     * parsed list posts nothing.
     */
    private void setPushNotification(Context context,int pushTotalNum){
        String pushMsgListJson = SharedPreferencesDB.getInstance(context).getPushMsgListJson();
        List<PushMessageModel> pushMsgList = HeartMsgServiceImplHelper.getPushMsgList(pushMsgListJson);
        if(pushMsgList != null && pushMsgList.size() > 0){
            for(int i = 0;i < pushMsgList.size();i++){
                myNotificationManager.cancel(PUSH_NUM_ID);
                String tickertext = pushMsgList.get(i).getTitle();
                if(context == null){
                    MCLogUtil.e(TAG, "context == null");
                }
                Intent pushIntent = MCForumHelper.setPushMsgIntent(context,pushMsgList.get(i));
                pushIntent.putExtra(PUSH, true);
                // The shared request code and FLAG_UPDATE_CURRENT mean the pending intent always
                // carries the extras of the message posted last.
                PendingIntent contentIntent = PendingIntent.getActivity(context, PUSH_NUM_ID,
                        pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                pushMsgNotification.flags = Notification.FLAG_AUTO_CANCEL;
                pushMsgNotification.icon = icon;
                pushMsgNotification.tickerText = tickertext;
                pushMsgNotification.when = System.currentTimeMillis();
                pushMsgNotification.defaults = 0;
                // Sound is added only when the stored message-voice flag is on; no other defaults
                // are set for any kind.
                if(postsService.getMessageVoiceFlag()) {
                    pushMsgNotification.defaults = Notification.DEFAULT_SOUND;
                }
                // The expanded view shows the message title as its heading and the push
                // description as its text.
                pushMsgNotification.setLatestEventInfo(context, tickertext, pushMsgList.get(i).getPushDesc(),
                        contentIntent);
                myNotificationManager.notify(PUSH_NUM_ID, pushMsgNotification);
            }
        }
    }
    /**
     * Posts one invite notification that opens InviteListAcitivity, using a fixed localized title
     * as ticker, heading and text; the count is not shown. Any earlier invite notification is
     * cancelled first so that the new one replaces it.
     */
    private void setInviateNotification(Context context, int inviateTotalNum,
                                        List<InviteModel> inviteList) {
        myNotificationManager.cancel(INVITE_NUM_ID);

        String invitetext = context.getResources().getString(
                MCResource.getInstance(context).getStringId("mc_forum_heart_invite_title"));
        Intent inviateIntent = new Intent(context, InviteListAcitivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, INVITE_NUM_ID,
                inviateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        inviteNotification.flags = Notification.FLAG_AUTO_CANCEL;
        inviteNotification.icon = icon;
        inviteNotification.tickerText = invitetext; //消息来了在状态栏提示的字样
        inviteNotification.when = System.currentTimeMillis();
        inviteNotification.defaults = 0;
        if(postsService.getMessageVoiceFlag()) {
            inviteNotification.defaults = Notification.DEFAULT_SOUND;
        }
        inviteNotification.setLatestEventInfo(context, invitetext, invitetext,
                contentIntent);

        myNotificationManager.notify(INVITE_NUM_ID, inviteNotification);
    }


    private void setNetNotification(Context context, boolean isMoblieNet) {
        if(isMoblieNet) {
            MCResource resource = MCResource.getInstance(context);
            AlertDialog.Builder exitAlertDialog =
                    new AlertDialog.Builder(context).setTitle(resource.getStringId(
                            "mc_forum_dialog_tip")).setMessage(resource.getStringId(
                            "mc_forum_warn_net_title"));

            exitAlertDialog.setPositiveButton(resource.getStringId(
                    "mc_forum_warn_net_ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesDB.getInstance(context).setPicModeFlag(false);
                }
            });

            exitAlertDialog.setNegativeButton(resource.getStringId("mc_forum_warn_net_cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).create();
            exitAlertDialog
                    .show();
        }
    }

    /**
     * Posts under REPLY_NOTICE_NUM_ID, opening MessageFragmentActivity on the reply tab. The count
     * is inserted into the mc_forum_heart_beat_reply_content string through resolveString; for
     * example, a count of 4 is passed as "4". No cancel comes first, so notify updates an existing
     * reply notification in place. A count of 0 or less leaves any existing reply notification as
     * it is.
     */
    private void setReplyNotification(Context context, int replyNoticeNum) {
        if(showReplyNotification) {
            if(replyNoticeNum > 0) {
                String replyTitle = context.getResources().getString(
                        MCResource.getInstance(context).getStringId("mc_forum_heart_beat_reply_title"));
                Intent replyIntent = new Intent(context, MessageFragmentActivity.class);
                replyIntent.putExtra(MESSAGE_TAP, MessageFragmentActivity.REPLY_NOTICE_ID);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        REPLY_NOTICE_NUM_ID, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String replyContent = MCStringBundleUtil.resolveString(MCResource.getInstance(context).getStringId("mc_forum_heart_beat_reply_content"), replyNoticeNum + "", context);

                replyNotification.icon = icon;
                replyNotification.tickerText = replyContent;
                replyNotification.when = System.currentTimeMillis();
                replyNotification.flags = Notification.FLAG_AUTO_CANCEL;
                replyNotification.defaults = 0;
                if(postsService.getMessageVoiceFlag()) {
                    replyNotification.defaults = Notification.DEFAULT_SOUND;
                }
                replyNotification.setLatestEventInfo(context, replyTitle, replyContent,
                        contentIntent);

                myNotificationManager.notify(REPLY_NOTICE_NUM_ID, replyNotification);
            }
        }
    }

    /**
     * Follows the same pattern as replies, but for mentions: it opens the AT_NOTICE_ID tab and
     * posts under RELATIONAL_NOTICE_NUM_ID, and posts nothing when showRelationalNotification is
     * off or the count is 0 or less.
     */
    private void setRelationalNotification(Context context, int relationalNoticeNum) {

        if(showRelationalNotification) {
            if(relationalNoticeNum > 0) {
                String atTitle = context.getResources().getString(
                        MCResource.getInstance(context).getStringId("mc_forum_heart_beat_at_title"));

                Intent atIntent = new Intent(context, MessageFragmentActivity.class);
                atIntent.putExtra(MESSAGE_TAP, MessageFragmentActivity.AT_NOTICE_ID);
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        RELATIONAL_NOTICE_NUM_ID, atIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String atContent = MCStringBundleUtil.resolveString(MCResource.getInstance(context).getStringId("mc_forum_heart_beat_at_content"), relationalNoticeNum + "", context);

                atNotification.icon = icon;
                atNotification.tickerText = atContent;
                atNotification.flags = Notification.FLAG_AUTO_CANCEL;
                atNotification.when = System.currentTimeMillis();
                atNotification.defaults = 0;
                if(postsService.getMessageVoiceFlag()) {
                    atNotification.defaults = Notification.DEFAULT_SOUND;
                }
                atNotification.setLatestEventInfo(context, atTitle, atContent, contentIntent);
                myNotificationManager.notify(RELATIONAL_NOTICE_NUM_ID, atNotification);
            }
        }
    }

    /**
     * Sorts the stored heartbeat messages by sender. An empty list gives NONE_MESSAGE_NONE_USER.
     * If every entry has the first entry's sender it gives SOME_MESSAGE_ONE_USER; the first
     * differing sender gives SOME_MESSAGE_SOME_USER. For example, senders [7, 7] give ONE_USER,
     * and [7, 9, 7] return SOME_USER at the second entry. The list must be non-null, since size()
     * is called on it directly.
     */
    private int getMsgContentIntent(List<HeartMsgModel> heartBeatList) {
        if(heartBeatList.size() == 0) {
            return NONE_MESSAGE_NONE_USER;
        }

        HeartMsgModel firstHeartMsgModel = heartBeatList.get(0);

        for (HeartMsgModel heartMsgModel : heartBeatList) {
            if(heartMsgModel.getFormUserId() != firstHeartMsgModel.getFormUserId()) {
                return SOME_MESSAGE_SOME_USER;
            }
        }

        return SOME_MESSAGE_ONE_USER;
    }

    /**
     * Public so that MessageReceiver can refresh the message notification after marking messages
     * read. It relies on heartMsgService, postsService and myNotificationManager from an earlier
     * onReceive on this instance.
     */
    public void setMsgNotification(Context context , int msgTotalNum) {
        List<HeartMsgModel> heartMsgList = heartMsgService.getHeartBeatListLocally();
        MCLogUtil.i(TAG, "update heart beat:" + msgTotalNum);
        // A count of 0 means recount from the local store: for example, 3 stored messages make the
        // text show "3", and an empty store cancels the message notification and returns.
        if(msgTotalNum == 0) {
            if(heartMsgList.size() > 0) {
                msgTotalNum = heartMsgList.size();
                MCLogUtil.i(TAG, "update heart beat:" + msgTotalNum);
            } else {
                myNotificationManager.cancel(MSG_TOTAL_NUM_ID);
                return;
            }
        }
        String msgTitle = context.getResources().getString(
                MCResource.getInstance(context).getStringId("mc_forum_heart_beat_msg_title"));
        String msgContent = MCStringBundleUtil.resolveString(MCResource.getInstance(context).getStringId("mc_forum_heart_beat_msg_content"), msgTotalNum + "", context);

        PendingIntent contentIntent = null;
        Intent msgIntent = null;
        // When the count is non-zero but the local list is empty, the type is
        // NONE_MESSAGE_NONE_USER, msgIntent stays null and nothing is posted, so any existing
        // message notification stays as it was.
        int msgContentIntentType = getMsgContentIntent(heartMsgList);
        if(msgContentIntentType == SOME_MESSAGE_ONE_USER){
            MCLogUtil.i(TAG, "SOME_MESSAGE_ONE_USER"+heartMsgList.get(0).getFormUserId()+":");
            // With one sender, a tap opens the message tab straight into a chat with that user,
            // passing the sender's id, nickname and an un-blacklisted status.
            msgIntent = new Intent(context, MessageFragmentActivity.class);
            msgIntent.putExtra(MESSAGE_TAP, MessageFragmentActivity.MSG_NOTICE_ID);
            msgIntent.putExtra(
                    CHAT_USER_ID, heartMsgList.get(0).getFormUserId());
            msgIntent.putExtra(CHAT_USER_NICKNAME,heartMsgList.get(0).getFromUserNickname());
            msgIntent.putExtra(BLACK_USER_STATUS, UN_BLACK_STATE);

        }else if (msgContentIntentType == SOME_MESSAGE_SOME_USER) {

            MCLogUtil.i(TAG, "SOME_MSG_SOME_USER");
            // With several senders, a tap opens the message tab without choosing a chat.
            msgIntent = new Intent(context, MessageFragmentActivity.class);
            msgIntent.putExtra(MESSAGE_TAP, MessageFragmentActivity.MSG_NOTICE_ID);

        }
        if(msgIntent != null) {
            // The MSG_TOTAL_NUM_ID request code with FLAG_UPDATE_CURRENT makes the chat target
            // follow the latest sort.
            contentIntent = PendingIntent.getActivity(context, MSG_TOTAL_NUM_ID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if(contentIntent != null) {
            msgNotification.icon = icon;
            msgNotification.tickerText = msgContent; //消息来了在状态栏提示的字样
            msgNotification.flags = Notification.FLAG_AUTO_CANCEL;
            msgNotification.when = System.currentTimeMillis();
            msgNotification.defaults = 0;
            if(postsService.getMessageVoiceFlag()) {
                msgNotification.defaults = Notification.DEFAULT_SOUND;
            }
            msgNotification.setLatestEventInfo(context, msgTitle, msgContent, contentIntent);
            myNotificationManager.notify(MSG_TOTAL_NUM_ID, msgNotification);

        }
    }

    /**
     * The clear methods cancel one kind by id and need myNotificationManager, which only onReceive
     * on this same instance sets.
     */
    public void clearReplyNotification() {
        myNotificationManager.cancel(REPLY_NOTICE_NUM_ID);
    }
    public void clearMsgNotification() {
        myNotificationManager.cancel(MSG_TOTAL_NUM_ID);
    }

    public void clearRelationNotification() {
        myNotificationManager.cancel(RELATIONAL_NOTICE_NUM_ID);
    }
}
