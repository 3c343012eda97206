package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * Private messages. The heartbeat stores unread messages on the device; a chat's history is kept
 * in the local store.
 */
public interface HeartMsgService {

	/** Unread messages that the heartbeat stored, never null. */
	public List<HeartMsgModel> getHeartBeatListLocally();

	/** New messages from chatUserId, stored in the chat's history; never null. */
	public List<HeartMsgModel> getMessageList(long chatUserId);

	/** Stored history with chatUserId, newest first; never null. */
	public List<HeartMsgModel> getAllMessages(long chatUserId, int start, int len);

	public String sendMessage(HeartMsgModel model);

	public String sendIMSDKMessage(HeartMsgModel model, long loginUserId);

	public String setUserBlack(int type, long userId, long blackUserId);

	public String setIMSDKUserBlack(int type, long userId, long blackUserId);

	public void updateReadDiscuzMessage(List<HeartMsgModel> list);

	public void updateReadImSDKMessage(List<HeartMsgModel> list);

	public List<UserInfoModel> getMsgUserList(int page, int pageSize);

	public List<UserInfoModel> getMsgUserList(int page, int pageSize, String userIds);

	public void updateReadInvite(String inviteRelationIds);
}
