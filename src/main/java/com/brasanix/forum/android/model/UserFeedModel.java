/*
 * Bundles one user's feed: the user's UserInfoModel, a base URL string and a list of
 * UserTopicFeedModel entries, each carrying an int kind, a topic and a reply. Plain accessors
 * store and hand out the list by reference.
 */
package com.brasanix.forum.android.model;

import java.util.List;

public class UserFeedModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private UserInfoModel userInfo;
	private String baseUrl;
	private List<UserTopicFeedModel> userTopicList;

	public UserInfoModel getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoModel userInfo) {
		this.userInfo = userInfo;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public List<UserTopicFeedModel> getUserTopicList() {
		return userTopicList;
	}

	public void setUserTopicList(List<UserTopicFeedModel> userTopicList) {
		this.userTopicList = userTopicList;
	}
}
