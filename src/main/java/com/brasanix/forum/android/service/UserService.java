package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * Users: the logged-in user, profiles and follows. Calls that change something answer null when
 * done, else the server's error code.
 */
public interface UserService {

	public boolean isLogin();

	public long getLoginUserId();

	/** The account last logged in on this device, or null. */
	public UserInfoModel getCurrUser();

	/** The accounts that have logged in on this device. */
	public List<UserInfoModel> getAllUsers();

	public UserInfoModel loginUser(String email, String password);

	/** A new e-mail account (password: its MD5), logged in as loginUser logs in. */
	public UserInfoModel regUser(String email, String password);

	/** Has the server mail the account of email a new password. */
	public String forgetPassword(String email);

	/**
	 * Logs in the account bound to a platform's user, made first when there is none (then
	 * isNewUser).
	 */
	public UserInfoModel platformLogin(long platformId, String platformUserId, String nickname, int gender);

	public UserInfoModel getUserInfo(long userId);

	/** The logged-in user's own profile. */
	public UserInfoModel getUser();

	public String updateUser(String nickname, String icon, int gender, String signature, long birthday);

	public String followUser(long userId, long followUserId);

	public String unfollowUser(long userId, long followUserId);

	/** Reports a topic, reply or user (kind MCConstant ..._TYPE_CONSTANCE) with a reason. */
	public String report(int reportType, long objectId, String reason);

	public List<UserInfoModel> getRecommendUser(long userId, int page, int pageSize, boolean isLocal);

	/** A user's fans (friendType 1) or follows (2), as MCConstant USER_FAN / USER_FOLLOW. */
	public List<UserInfoModel> getUserFriendList(int friendType, long userId, int page, int pageSize);

	/** Users near the place given, nearest first. */
	public List<UserInfoModel> getSurroundUser(double longitude, double latitude, int page, int pageSize);

	public UserInfoModel saveWebRegisteUser(String originalNickname, UserInfoModel userInfoModel, long platformId);

	public UserInfoModel regUserByOpenPlatform(String email, String icon, String password, int gender, String nickname,
			long platformId, String platformUserId);
}
