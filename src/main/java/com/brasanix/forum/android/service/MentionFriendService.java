package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * The friends a user may mention (@) in a post: the users the user follows.
 */
public interface MentionFriendService {

	/** From the server, stored on the device. */
	public List<UserInfoModel> getForumMentionFriendByNet(long userId);

	public List<UserInfoModel> getFroumMentionFriend(long userId);

	public void addLocalForumMentionFriend(long userId, UserInfoModel friend);

	public void deletedLocalForumMentionFriend(long userId, UserInfoModel friend);
}
