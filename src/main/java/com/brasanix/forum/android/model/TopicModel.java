/*
 * Gathers what a topic list or topic page may show about one topic: ids, board and author names,
 * flags and counters stored as ints, dates as longs, picture and thumbnail paths, a location with
 * its distance, and its body as TopicContentModel blocks. It also carries lists that let one
 * object stand for more than a single topic: nested recommended topics, boards, classification
 * entries, and a board category count and type. All members are plain fields with unchecked
 * getters and setters. Nothing is computed or validated, so 0 or null means only that a value was
 * never set.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class TopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long topicId;
	private long boardId;
	private String boardName;
	private long userId;
	private String userNickName;
	private String title;
	private String baseUrl;
	private String picPath;
	private int type;
	/**
	 * essence, hot and top are ints rather than booleans. The setters accept any number, and an
	 * unset topic reads 0 for each.
	 */
	private int essence;
	private int hot;
	private int top;
	/**
	 * lastReplyDate and createDate are raw longs with no unit enforced here; an unset date reads
	 * 0.
	 */
	private long lastReplyDate;
	private long createDate;
	private int hitCount;
	private int replieCount;
	private String topiSubject;
	private String thumbnail;
	/**
	 * thumbnail and thumbnailUrl are stored independently. Nothing here builds one from the other
	 * or from baseUrl, so a reader must choose which one to use.
	 */
	private String thumbnailUrl;
	private long articleId;
	private String picToPath;
	private String location;
	/** Metres from the user; -1 when the topic has no place. */
	private int distance = -1;
	/**
	 * This is a list of TopicModel inside a TopicModel, so one object can carry a tree of topics.
	 * Any code that walks or copies the object recursively also follows these nested lists.
	 */
	private List<TopicModel> portalRecommList;
	private List<BoardModel> boardList;
	private int boardCategoryCount;
	private int boardCategoryType;
	/**
	 * These two lists have similarly spelled names but different element types,
	 * ClassficationTopModel and ClassficationTypeModel. The getter and setter names keep each
	 * spelling, so callers must match them exactly.
	 */
	private List<ClassficationTopModel> classficationTopModelList;
	private List<ClassficationTypeModel> classficationTypeModleList;
	/**
	 * Holds the body as TopicContentModel blocks, separate from title and topiSubject. It stays
	 * null until set.
	 */
	private List<TopicContentModel> contentList;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEssence() {
		return essence;
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public long getLastReplyDate() {
		return lastReplyDate;
	}

	public void setLastReplyDate(long lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getReplieCount() {
		return replieCount;
	}

	public void setReplieCount(int replieCount) {
		this.replieCount = replieCount;
	}

	public String getTopiSubject() {
		return topiSubject;
	}

	public void setTopiSubject(String topiSubject) {
		this.topiSubject = topiSubject;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public long getArticleId() {
		return articleId;
	}

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public String getPicToPath() {
		return picToPath;
	}

	public void setPicToPath(String picToPath) {
		this.picToPath = picToPath;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public List<TopicModel> getPortalRecommList() {
		return portalRecommList;
	}

	public void setPortalRecommList(List<TopicModel> portalRecommList) {
		this.portalRecommList = portalRecommList;
	}

	public List<BoardModel> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}

	public int getBoardCategoryCount() {
		return boardCategoryCount;
	}

	public void setBoardCategoryCount(int boardCategoryCount) {
		this.boardCategoryCount = boardCategoryCount;
	}

	public int getBoardCategoryType() {
		return boardCategoryType;
	}

	public void setBoardCategoryType(int boardCategoryType) {
		this.boardCategoryType = boardCategoryType;
	}

	public List<ClassficationTopModel> getClassficationTopModelList() {
		return classficationTopModelList;
	}

	public void setClassficationTopModelList(List<ClassficationTopModel> classficationTopModelList) {
		this.classficationTopModelList = classficationTopModelList;
	}

	public List<ClassficationTypeModel> getClassficationTypeModleList() {
		return classficationTypeModleList;
	}

	public void setClassficationTypeModleList(List<ClassficationTypeModel> classficationTypeModleList) {
		this.classficationTypeModleList = classficationTypeModleList;
	}

	public List<TopicContentModel> getContentList() {
		return contentList;
	}

	public void setContentList(List<TopicContentModel> contentList) {
		this.contentList = contentList;
	}
}
