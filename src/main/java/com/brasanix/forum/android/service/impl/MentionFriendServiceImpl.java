/*
 * Keeps the friends a user can mention, stored per user id in the mention-friend table as the
 * server's JSON answer. Reads use the stored copy and ask user/mentionFriends only when none is
 * stored; a successful network answer replaces it. Adding and removing edit the stored list on the
 * device and write it back, starting from an empty rs-1 list when nothing is stored.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.MentionFriendDBUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import org.json.JSONObject;

import java.util.List;

public class MentionFriendServiceImpl implements MentionFriendService {

	private Context context;
	private MentionFriendDBUtil mentionFriendDBUtil;

	public MentionFriendServiceImpl(Context context) {
		this.context = context;
		this.mentionFriendDBUtil = MentionFriendDBUtil.getInstance(context);
	}

	public List<UserInfoModel> getForumMentionFriendByNet(long userId) {
		// userId only picks the storage slot; the request itself carries the logged-in user that
		// RequestHelper.post adds.
		JSONObject json = RequestHelper.post(context, "user/mentionFriends", RequestHelper.params());
		// Only a successful answer is stored, so a failure never overwrites a stored list.
		if (json != null && json.optInt("rs") == 1) {
			mentionFriendDBUtil.saveMentionFriendJsonString(userId, json.toString());
		}
		return RequestHelper.getModelList(json, "list", UserInfoModel.class);
	}

	/** The friends stored on the device; the server is asked only when none are stored. */
	public List<UserInfoModel> getFroumMentionFriend(long userId) {
		String json = mentionFriendDBUtil.getMentionFriendJsonString(userId);
		try {
			// A stored string that is not JSON throws here and comes out as IllegalStateException.
			return json == null ? getForumMentionFriendByNet(userId) : RequestHelper.getModelList(new JSONObject(json),
					"list", UserInfoModel.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds friend to the stored friends of userId. */
	public void addLocalForumMentionFriend(long userId, UserInfoModel friend) {
		try {
			JSONObject json = getLocal(userId);
			// Existing entries are not checked, so adding the same friend twice stores two
			// entries.
			json.getJSONArray("list").put(new JSONObject().put("userId", friend.getUserId()).put("nickname",
					friend.getNickname()).put("icon", friend.getIcon()));
			mentionFriendDBUtil.saveMentionFriendJsonString(userId, json.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void deletedLocalForumMentionFriend(long userId, UserInfoModel friend) {
		try {
			JSONObject json = getLocal(userId);
			// Walking backward keeps the indexes valid while removing, and every entry with the
			// friend's userId is removed, duplicates included.
			for (int i = json.getJSONArray("list").length() - 1; i >= 0; i--) {
				if (json.getJSONArray("list").getJSONObject(i).optLong("userId") == friend.getUserId()) {
					json.getJSONArray("list").remove(i);
				}
			}
			mentionFriendDBUtil.saveMentionFriendJsonString(userId, json.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject getLocal(long userId) throws Exception {
		String json = mentionFriendDBUtil.getMentionFriendJsonString(userId);
		// The empty default has rs 1, so later reads treat it as a successful answer with no
		// friends.
		return json == null ? new JSONObject("{\"rs\":1,\"list\":[]}") : new JSONObject(json);
	}
}
