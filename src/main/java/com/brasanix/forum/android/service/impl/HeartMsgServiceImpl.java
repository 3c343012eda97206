/*
 * Serves the chat screens. It reads heartbeat-fetched messages from the device tables, moves a
 * chat's pending messages into its message history, and sends messages, blacklist changes and read
 * receipts to the server. Stored rows are JSON strings that parse turns into HeartMsgModel
 * objects, skipping rows that fail. Each IMSDK variant hands its arguments to the matching plain
 * method. Read receipts are posted on a new thread and their answers are not looked at.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCForumReverseList;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.db.HeartUserListMsgDBUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages that the heartbeat fetched wait in the heartbeat table until their chat reads them;
 * a chat's messages, sent and received, are kept in the message table.
 */
public class HeartMsgServiceImpl implements HeartMsgService {

	private Context context;
	private HeartMsgDBUtil heartMsgDBUtil;

	public HeartMsgServiceImpl(Context context) {
		this.context = context;
		this.heartMsgDBUtil = HeartMsgDBUtil.getInstance(context);
	}

	/**
	 * RequestHelper.params drops null values from the form; the answer is null when the server
	 * cannot be reached or answers no JSON object.
	 */
	private JSONObject post(String path, Object... params) {
		return RequestHelper.post(context, path, RequestHelper.params(params));
	}

	/**
	 * Keeps the order of jsonList; a row that is not JSON or cannot fill the model is skipped, so
	 * the result may be shorter than the input.
	 */
	private static List<HeartMsgModel> parse(List<String> jsonList) {
		List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
		for (String json : jsonList) {
			try {
				list.add(RequestHelper.toBean(new JSONObject(json), HeartMsgModel.class));
			} catch (Exception e) {
				// a broken row is skipped
			}
		}
		return list;
	}

	public List<HeartMsgModel> getHeartBeatListLocally() {
		return parse(heartMsgDBUtil.getHeartBeatList());
	}

	public List<HeartMsgModel> getMessageList(long chatUserId) {
		// stored newest first; the chat shows them oldest first
		List<String> jsonList = heartMsgDBUtil.getHeartBeatList(chatUserId);
		// Walking from the end saves the oldest pending message into the message table first, so
		// the history stays in oldest-first order.
		for (int i = jsonList.size() - 1; i >= 0; i--) {
			heartMsgDBUtil.saveMessageModel(chatUserId, jsonList.get(i));
		}
		// Deleting after copying means a second call finds no pending messages for this chat;
		// getAllMessages reads them from then on.
		heartMsgDBUtil.deleteHeartBeatList(chatUserId);
		List<HeartMsgModel> list = MCForumReverseList.reverseList(parse(jsonList));
		if (!list.isEmpty()) {
			// The first, oldest model carries how many messages parsed; for example, 3 good
			// pending rows give a DBSaveNum of 3.
			list.get(0).setDBSaveNum(list.size());
		}
		return list;
	}

	/**
	 * start and len go straight to the message table query; rows that fail to parse are left out.
	 */
	public List<HeartMsgModel> getAllMessages(long chatUserId, int start, int len) {
		return parse(heartMsgDBUtil.getMessages(chatUserId, start, len));
	}

	/**
	 * The result is null when the server answers rs 1, else its errcode, or network_fail when the
	 * server is unreachable.
	 */
	public String sendMessage(HeartMsgModel model) {
		String result = RequestHelper.getResult(post("message/send", "toUserId", model.getToUserId(), "content",
				model.getContent()));
		// Only a message the server accepted is stored in the chat's history, keyed by the
		// recipient id; a failed send leaves the table unchanged.
		if (result == null) {
			try {
				heartMsgDBUtil.saveMessageModel(model.getToUserId(), new JSONObject().put("formUserId",
						model.getFormUserId()).put("toUserId", model.getToUserId()).put("content", model.getContent())
						.put("createDate", model.getCreateDate()).toString());
			} catch (Exception e) {
				// A failure while building the JSON row becomes an unchecked exception instead of
				// a returned result.
				throw new IllegalStateException(e);
			}
		}
		return result;
	}

	public String sendIMSDKMessage(HeartMsgModel model, long loginUserId) {
		return sendMessage(model);
	}

	/**
	 * The server gets type and blackUserId; the acting user is the logged-in id that
	 * RequestHelper.post adds to every request.
	 */
	public String setUserBlack(int type, long userId, long blackUserId) {
		return RequestHelper.getResult(post("user/black", "type", type, "blackUserId", blackUserId));
	}

	public String setIMSDKUserBlack(int type, long userId, long blackUserId) {
		return setUserBlack(type, userId, blackUserId);
	}

	public void updateReadDiscuzMessage(List<HeartMsgModel> list) {
		// Joins the ids into a comma list; for example, ids 5, 8 and 9 give 5,8,9, with a comma
		// before every id but the first.
		final StringBuilder ids = new StringBuilder();
		for (HeartMsgModel model : list) {
			ids.append(ids.length() > 0 ? "," : "").append(model.getMsgId());
		}
		// callers are on the main thread
		new Thread() {
			public void run() {
				// The StringBuilder turns into text through String.valueOf in params; any answer,
				// a failure included, is dropped.
				post("message/read", "msgIds", ids);
			}
		}.start();
	}

	public void updateReadImSDKMessage(List<HeartMsgModel> list) {
		updateReadDiscuzMessage(list);
	}

	public List<UserInfoModel> getMsgUserList(int page, int pageSize) {
		// Only a successful, non-empty page whose first model has rs 1 is saved to the user list
		// table. No answer returns null, and an error returns one model holding the errcode.
		List<UserInfoModel> list = RequestHelper.getModelList(post("message/users", "page", page, "pageSize",
				pageSize), "list", UserInfoModel.class);
		if (list != null && !list.isEmpty() && list.get(0).getRs() == 1) {
			HeartUserListMsgDBUtil.getInstance(context).saveUserList(list);
		}
		return list;
	}

	public List<UserInfoModel> getMsgUserList(int page, int pageSize, String userIds) {
		// Works like the two-argument page call but also sends userIds; a null userIds is left out
		// of the form.
		JSONObject json = post("message/users", "page", page, "pageSize", pageSize, "userIds", userIds);
		List<UserInfoModel> list = RequestHelper.getModelList(json, "list", UserInfoModel.class);
		if (list != null && !list.isEmpty() && list.get(0).getRs() == 1) {
			HeartUserListMsgDBUtil.getInstance(context).saveUserList(list);
		}
		return list;
	}

	public void updateReadInvite(final String inviteRelationIds) {
		// the invitation screen calls this on the main thread
		new Thread() {
			public void run() {
				// The answer is dropped, so a failure is not reported to the caller.
				post("invite/read", "inviteRelationIds", inviteRelationIds);
			}
		}.start();
	}
}
