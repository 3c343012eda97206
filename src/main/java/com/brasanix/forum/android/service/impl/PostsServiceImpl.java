/*
 * Reads and writes forum topics through RequestHelper: board, portal, picture and search topic
 * lists, topic and reply details, announcements, notices, permissions and publishing. Most calls
 * go straight to the server. The module list, portal recommendations and picture topics also store
 * each successful answer on the device, keyed by module or page, and can answer from that store.
 * Board topic lists put the board's announcements before its topics and copy the list-wide keys
 * onto the first item. The notification and voice flags come from shared preferences, not the
 * server.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostsServiceImpl implements PostsService, PostsApiConstant {

	/**
	 * The same key serves getModuleList reads and getModuleListByNet writes.
	 */
	private static final String MODULES_KEY = "modules";
	private Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	private JSONObject post(String path, Object... params) {
		return RequestHelper.post(context, path, RequestHelper.params(params));
	}

	public BaseModel getSignPower() {
		return RequestHelper.getModel(post("user/signPower"), BaseModel.class);
	}

	public BaseModel getThePlugsignForResult(long time) {
		return RequestHelper.getModel(post("user/sign", "time", time), BaseModel.class);
	}

	/**
	 * Always asks the server, since isLocal is false, and stores a successful answer under
	 * modules.
	 */
	public List<ModuleModel> getModuleListByNet() {
		return RequestHelper.getModelList(
				RequestHelper.postOrLocal(context, "portal/modules", RequestHelper.params(), MODULES_KEY, false), "list",
				ModuleModel.class);
	}

	public List<ModuleModel> getModuleList() {
		// A stored module list is returned without checking its age; the server is asked only when
		// nothing is stored or the stored text is not JSON.
		JSONObject local = RequestHelper.getLocal(context, MODULES_KEY);
		return local == null ? getModuleListByNet() : RequestHelper.getModelList(local, "list", ModuleModel.class);
	}

	public List<TopicModel> getPortalRecommTopicList(int page, int pageSize, boolean isLocal, long moduleId) {
		// Each module and page has its own store key; for example, module 7 page 2 uses portal7_2.
		// With isLocal a stored page comes back marked hasNext -1.
		return getTopicListWithStatus(RequestHelper.postOrLocal(context, "portal/topics", RequestHelper.params(
				"moduleId", moduleId, "page", page, "pageSize", pageSize), "portal" + moduleId + "_" + page, isLocal),
				new ArrayList<TopicModel>());
	}

	/**
	 * A list of topics whose first model also holds what the answer says of the whole list (its
	 * status, sub-boards, banner); a model of its own when the answer lists no topics.
	 */
	private List<TopicModel> getTopicListWithStatus(JSONObject json, List<? extends TopicModel> firstTopics) {
		// A missing or failed answer falls back to getModelList, which gives null for no answer
		// and one error-carrying model when rs is not 1.
		if (json == null || json.optInt("rs") != 1) {
			return RequestHelper.getModelList(json, "list", TopicModel.class);
		}
		// Leading items such as announcements are copied first so they come before the answer's
		// topics.
		List<TopicModel> list = new ArrayList<TopicModel>(firstTopics);
		list.addAll(RequestHelper.toList(json.optJSONArray("list"), TopicModel.class));
		if (list.isEmpty()) {
			// A placeholder model keeps the list-wide keys available when the answer has no
			// topics; callers then see one empty topic.
			list.add(new TopicModel());
		}
		// fill copies each top-level key that has a matching setter onto the first item, for
		// example status or hasNext; when announcements exist, the first announcement receives
		// them.
		RequestHelper.fill(json, list.get(0));
		return list;
	}

	/** The board's topics in the given order; its announcements come first. */
	private List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize, String sort) {
		JSONObject json = post("board/topics", "boardId", boardId, "page", page, "pageSize", pageSize, "sort", sort);
		// With no answer an empty announcement list is passed, so getTopicListWithStatus can
		// return null; a missing annoList key also yields an empty list from toList.
		return getTopicListWithStatus(json, json == null ? new ArrayList<AnnoModel>() : RequestHelper.toList(
				json.optJSONArray("annoList"), AnnoModel.class));
	}

	/**
	 * The sort constants come from PostsApiConstant; each public sort variant differs only in the
	 * value passed.
	 */
	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize) {
		return getBoardTopicList(boardId, page, pageSize, SORT_ALL);
	}

	public List<TopicModel> getEssenceBoardTopicList(long boardId, int page, int pageSize) {
		return getBoardTopicList(boardId, page, pageSize, SORT_ESSENCE);
	}

	public List<TopicModel> getHotBoardTopicList(long boardId, int page, int pageSize) {
		return getBoardTopicList(boardId, page, pageSize, SORT_HOT);
	}

	public List<TopicModel> getPostTimeBoardTopicList(long boardId, int page, int pageSize) {
		return getBoardTopicList(boardId, page, pageSize, SORT_TIME);
	}

	public List<TopicModel> getVoteBoardTopicList(long boardId, int page, int pageSize) {
		return getBoardTopicList(boardId, page, pageSize, SORT_VOTE);
	}

	/**
	 * Unlike the board lists, these cross-board lists carry no announcements and are not stored.
	 */
	public List<TopicModel> getNewTopicList(int page, int pageSize) {
		return RequestHelper.getModelList(post("topic/list", "sort", SORT_NEW, "page", page, "pageSize", pageSize),
				"list", TopicModel.class);
	}

	public List<TopicModel> getHotTopicList(int page, int pageSize) {
		return RequestHelper.getModelList(post("topic/list", "sort", SORT_HOT, "page", page, "pageSize", pageSize),
				"list", TopicModel.class);
	}

	public List<TopicModel> getUserTopicList(int type, long userId, int page, int pageSize) {
		return RequestHelper.getModelList(post("user/topics", "type", type, "topicUserId", userId, "page", page,
				"pageSize", pageSize), "list", TopicModel.class);
	}

	public List<TopicModel> getSurroundTopicList(double longitude, double latitude, int page, int pageSize) {
		return RequestHelper.getModelList(post("topic/surround", "longitude", longitude, "latitude", latitude, "page",
				page, "pageSize", pageSize), "list", TopicModel.class);
	}

	public List<TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal) {
		// The store key is picTopics plus the page, for example picTopics3, so only that page's
		// stored answer is reused.
		return RequestHelper.getModelList(RequestHelper.postOrLocal(context, "topic/pics",
				RequestHelper.params("page", page, "pageSize", pageSize), "picTopics" + page, isLocal), "list",
				TopicModel.class);
	}

	public List<TopicModel> searchTopicList(long boardId, String keyword, int page, int pageSize) {
		return RequestHelper.getModelList(post("topic/search", "boardId", boardId, "keyword", keyword, "page", page,
				"pageSize", pageSize), "list", TopicModel.class);
	}

	public TopicModel getTopic(long topicId) {
		// Null when the server is unreachable; otherwise the topic with any errcode set.
		return RequestHelper.getModel(post("topic/detail", "topicId", topicId), TopicModel.class);
	}

	public List<ReplyModel> getReplyList(long topicId, int page, int pageSize) {
		return RequestHelper.getModelList(post("topic/replies", "topicId", topicId, "page", page, "pageSize", pageSize),
				"list", ReplyModel.class);
	}

	public AnnoModel getAnnounce(long announceId) {
		return RequestHelper.getModel(post("board/announce", "announceId", announceId), AnnoModel.class);
	}

	public TopicModel getArticle(long articleId) {
		// articleId goes out under the form name aid.
		return RequestHelper.getModel(post("portal/article", "aid", articleId), TopicModel.class);
	}

	public List<PostsNoticeModel> getPostsNoticeList(String type, int page, int pageSize) {
		return RequestHelper.getModelList(post("notice/list", "type", type, "page", page, "pageSize", pageSize), "list",
				PostsNoticeModel.class);
	}

	public UserInfoPermModel getPublishPermission(long boardId) {
		return RequestHelper.getModel(post("board/permission", "boardId", boardId), UserInfoPermModel.class);
	}

	public String publishTopic(long boardId, String pictures, Map<String, String> form) {
		Map<String, String> params = RequestHelper.params("boardId", boardId, "pictures", pictures);
		// The form entries are added after the fixed ones, so a form key named boardId or pictures
		// replaces them; a null pictures is left out.
		params.putAll(form);
		return RequestHelper.getResult(RequestHelper.post(context, "topic/publish", params));
	}

	public String replyTopic(long boardId, long topicId, long quoteReplyId, String pictures, Map<String, String> form) {
		// quoteReplyId is sent as toReplyId, and the form again overrides same-named fixed
		// entries.
		Map<String, String> params = RequestHelper.params("boardId", boardId, "topicId", topicId, "toReplyId",
				quoteReplyId, "pictures", pictures);
		params.putAll(form);
		return RequestHelper.getResult(RequestHelper.post(context, "topic/reply", params));
	}

	public List<ClassifiedModel> getClassifiedModelList(long boardId, int classificationTopId) {
		return RequestHelper.getModelList(post("board/classified", "boardId", boardId, "classificationTopId",
				classificationTopId), "list", ClassifiedModel.class);
	}

	public String getReplyPermission(long boardId) {
		// Null when the server answers rs 1, else its errcode, or network_fail.
		return RequestHelper.getResult(post("board/replyPermission", "boardId", boardId));
	}

	public BaseModel getLongPic(String topicId, String replyId) {
		return RequestHelper.getModel(post("topic/longPic", "topicId", topicId, "replyId", replyId), BaseModel.class);
	}

	public boolean getReplyNotificationFlag() {
		// These flags come from the device settings alone; no request is made.
		return SharedPreferencesDB.getInstance(context).isSettingOn("replyNotification");
	}

	public boolean getMentionFriendNotificationFlag() {
		return SharedPreferencesDB.getInstance(context).isSettingOn("mentionNotification");
	}

	public boolean getMessageVoiceFlag() {
		return SharedPreferencesDB.getInstance(context).isSettingOn("messageVoice");
	}
}
