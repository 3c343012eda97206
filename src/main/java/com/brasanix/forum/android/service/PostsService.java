package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.ModuleModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoPermModel;

import java.util.List;
import java.util.Map;

/**
 * Topics, replies and the forum's portal. Lists give their status on the first element, and null
 * when the server cannot be reached.
 */
public interface PostsService {

	public BaseModel getSignPower();

	public BaseModel getThePlugsignForResult(long time);

	public List<ModuleModel> getModuleListByNet();

	public List<ModuleModel> getModuleList();

	public List<TopicModel> getPortalRecommTopicList(int page, int pageSize, boolean isLocal, long moduleId);

	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize);

	public List<TopicModel> getEssenceBoardTopicList(long boardId, int page, int pageSize);

	public List<TopicModel> getHotBoardTopicList(long boardId, int page, int pageSize);

	public List<TopicModel> getPostTimeBoardTopicList(long boardId, int page, int pageSize);

	public List<TopicModel> getVoteBoardTopicList(long boardId, int page, int pageSize);

	public List<TopicModel> getNewTopicList(int page, int pageSize);

	public List<TopicModel> getHotTopicList(int page, int pageSize);

	/** A user's topics of a kind: 0 replied to, 1 published, 2 favourites (MCConstant USER_..._TOPIC_ID). */
	public List<TopicModel> getUserTopicList(int type, long userId, int page, int pageSize);

	/** Topics posted near the place given, nearest first. */
	public List<TopicModel> getSurroundTopicList(double longitude, double latitude, int page, int pageSize);

	public List<TopicModel> getPicTopicList(int page, int pageSize, boolean isLocal);

	public List<TopicModel> searchTopicList(long boardId, String keyword, int page, int pageSize);

	/** The topic on the first element, then its replies of that page. */
	public TopicModel getTopic(long topicId);

	public List<ReplyModel> getReplyList(long topicId, int page, int pageSize);

	public AnnoModel getAnnounce(long announceId);

	/** A portal article: title, author (userNickName), createDate and its content. */
	public TopicModel getArticle(long articleId);

	/** Notices of replies to the user's topics ("reply") or of mentions of the user ("at"). */
	public List<PostsNoticeModel> getPostsNoticeList(String type, int page, int pageSize);

	public UserInfoPermModel getPublishPermission(long boardId);

	/**
	 * Publishes a topic in a board with its pictures' paths on the server (comma-separated); form
	 * holds title, content, typeId, mentionIds (comma-separated) and what a poll, an announcement
	 * or a classified topic adds. Null when done, else the errcode.
	 */
	public String publishTopic(long boardId, String pictures, Map<String, String> form);

	/**
	 * Replies to a topic, quoting the reply quoteReplyId (0: none), with its pictures' paths; form
	 * holds content and mentionIds. Null when done, else the errcode.
	 */
	public String replyTopic(long boardId, long topicId, long quoteReplyId, String pictures, Map<String, String> form);

	/** The fields of a board's classified sort. */
	public List<ClassifiedModel> getClassifiedModelList(long boardId, int classificationTopId);

	/** null when the user may reply in the board, else why not. */
	public String getReplyPermission(long boardId);

	public BaseModel getLongPic(String topicId, String replyId);

	public boolean getReplyNotificationFlag();

	public boolean getMentionFriendNotificationFlag();

	public boolean getMessageVoiceFlag();
}
