package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.InviteModel;
import com.brasanix.forum.android.model.PushMessageModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the push messages and invitations that the heartbeat stored as JSON arrays.
 */
public class HeartMsgServiceImplHelper {

	public static List<PushMessageModel> getPushMsgList(String json) {
		return parse(json, PushMessageModel.class);
	}

	public static List<InviteModel> getInviteInfoList(String json) {
		return parse(json, InviteModel.class);
	}

	/** An empty list for an empty or broken text. */
	private static <T> List<T> parse(String json, Class<T> type) {
		try {
			return RequestHelper.toList(new JSONArray(json), type);
		} catch (Exception e) {
			return new ArrayList<T>();
		}
	}
}
