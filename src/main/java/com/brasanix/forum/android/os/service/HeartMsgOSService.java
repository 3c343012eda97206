package com.brasanix.forum.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The heartbeat: while a user is logged in it asks the server for news, every 30 seconds (every 5
 * while a chat is open), stores new messages, push messages and invitations on the device and
 * tells the app with the broadcast &lt;package&gt;.forum.service.heart.beat.notify.
 */
public class HeartMsgOSService extends Service {

	private static volatile boolean inChatRoom = false;
	private volatile boolean running;

	/** True while a chat is open, which asks more often. */
	public static void setHeartTime(boolean isChatRoom) {
		inChatRoom = isChatRoom;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			new Thread() {
				public void run() {
					while (running) {
						beat();
						try {
							Thread.sleep(inChatRoom ? 5000 : 30000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	/** One request to the server; returns at once while nobody is logged in. */
	public void beat() {
		SharedPreferencesDB sharedDB = SharedPreferencesDB.getInstance(this);
		if (sharedDB.getUserId() <= 0) {
			return;
		}
		JSONObject json = RequestHelper.post(this, "message/heartbeat", RequestHelper.params());
		if (json == null || json.optInt("rs") != 1) {
			return;
		}
		JSONArray msgList = json.optJSONArray("msgList");
		JSONArray pushList = json.optJSONArray("pushList");
		JSONArray inviteList = json.optJSONArray("inviteList");
		int msgNum = msgList == null ? 0 : msgList.length();
		for (int i = 0; i < msgNum; i++) {
			JSONObject msg = msgList.optJSONObject(i);
			HeartMsgDBUtil.getInstance(this).saveHeartBeatModel(msg.optLong("formUserId"), msg.toString());
		}
		if (pushList != null && pushList.length() > 0) {
			sharedDB.setPushMsgListJson(pushList.toString());
		}
		if (inviteList != null && inviteList.length() > 0) {
			sharedDB.setInviteListJson(inviteList.toString());
		}
		Bundle extras = new Bundle();
		extras.putInt("reply_notice_num", json.optInt("replyNoticeNum"));
		extras.putInt("relational_notice_num", json.optInt("relationalNoticeNum"));
		extras.putInt("msg_total_num", msgNum);
		extras.putInt("invite_total_num", inviteList == null ? 0 : inviteList.length());
		extras.putInt("push_total_num", pushList == null ? 0 : pushList.length());
		extras.putInt("receiver_app_icon", getApplicationInfo().icon);
		Intent intent = new Intent(getPackageName() + ".forum.service.heart.beat.notify");
		intent.putExtras(extras);
		sendBroadcast(intent);
	}
}
