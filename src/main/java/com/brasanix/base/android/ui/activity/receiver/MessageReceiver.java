/*
 * Keeps an open chat screen current when a heartbeat broadcast reports new messages. onReceive
 * loads the unread messages for chatUserId, appends them to the adapter's list and scrolls to the
 * end. It then marks them read through the Discuz or IM SDK path, chosen by the stored version,
 * and asks the user-list fragment and the HeartBeatReceiver to refresh. The adapter and chat user
 * id must be set through their setters before a broadcast arrives; the fragment and the
 * HeartBeatReceiver may be null.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.MsgChatRoomListAdapter;
import com.brasanix.base.android.ui.activity.fragment.BaseMsgUserListFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
	private ListView chatRoomListView;
	private MsgChatRoomListAdapter adapter;
	private HeartBeatReceiver heartbeatReceiver;
	private HeartMsgService heartMsgService;
	private long chatUserId;
	private BaseMsgUserListFragment leftFragment;
	private List<HeartMsgModel> unReadMessageList;

    public BaseMsgUserListFragment getLeftFragment() {
        return leftFragment;
    }

    public void setLeftFragment(BaseMsgUserListFragment leftFragment) {
        this.leftFragment = leftFragment;
    }

    public MsgChatRoomListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MsgChatRoomListAdapter adapter) {
		this.adapter = adapter;
	}

	public long getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(long chatUserId) {
		this.chatUserId = chatUserId;
	}

	public MessageReceiver(Context context, ListView chatRoomListView, HeartBeatReceiver heartbeatReceiver) {
		this.chatRoomListView = chatRoomListView;
		heartMsgService = new HeartMsgServiceImpl(context);
		this.heartbeatReceiver = heartbeatReceiver;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			int msgTotalNum = intent.getIntExtra("msg_total_num", 0);
			// Only a positive msg_total_num triggers a reload, and an empty or null unread list
			// returns before the screen is touched.
			if(msgTotalNum > 0) {
				unReadMessageList = heartMsgService.getMessageList(chatUserId);
				if(unReadMessageList == null || unReadMessageList.isEmpty()) {
				    return;
				}
				// Adds the number of appended messages to the static start offset in
				// MsgChatRoomFragment; for example, an offset of 20 with 2 new messages becomes
				// 22.
				MsgChatRoomFragment.queryDBStartNum = MsgChatRoomFragment.queryDBStartNum + unReadMessageList.size();
				List<HeartMsgModel> historyMessageList = adapter.getMessageList();
				historyMessageList.addAll(unReadMessageList);
				adapter.setMessageList(historyMessageList);
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
				// Scrolls to the newest row; for example, 12 messages select index 11.
				chatRoomListView.setSelection(historyMessageList.size() - 1);

                SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
                // Stores other than MC_DISCUZ_VERSION_25 take the IM SDK path to mark messages
                // read.
                if(sharedPreferencesDB.getdiscusVersion().equals(MCConstant.MC_DISCUZ_VERSION_25)){
                    heartMsgService.updateReadDiscuzMessage(unReadMessageList);
                }else{
                    heartMsgService.updateReadImSDKMessage(unReadMessageList);
                }
				
				if(leftFragment != null) {
                    leftFragment.invalidateUserList();
                }

				if(heartbeatReceiver != null) {
					// Passing 0 makes HeartBeatReceiver recount from the local store, which
					// cancels the message notification once no stored messages remain.
					heartbeatReceiver.setMsgNotification(context,0);
				}
			}
		}
	}
}
