/*
 * Holds one user's account and profile data (ids, names, an e-mail and a password string, counters
 * and int flags) behind plain getters and setters, plus its own equality rule. equals and hashCode
 * look only at nickname, gender and icon. Two objects with different userIds therefore compare
 * equal when those three match, and a change to any other field leaves equality unchanged.
 */
package com.brasanix.forum.android.model;

import java.util.Arrays;

public class UserInfoModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private long userId;
	private String nickname;
	private String email;
	private String pwd;
	private String icon;
	private String baseUrl;
	private int gender;
	private int status;
	private int level;
	private int roleNum;
	private int topicNum;
	private int replyPostsNum;
	private int userFriendsNum;
	private int followNum;
	private int isFollow;
	private int blackStatus;
	private String signature;
	private String platformUserId;
	private int regSource;
	/** A platform login that made a new account. */
	private boolean newUser;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(int roleNum) {
		this.roleNum = roleNum;
	}

	public int getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(int topicNum) {
		this.topicNum = topicNum;
	}

	public int getReplyPostsNum() {
		return replyPostsNum;
	}

	public void setReplyPostsNum(int replyPostsNum) {
		this.replyPostsNum = replyPostsNum;
	}

	public int getUserFriendsNum() {
		return userFriendsNum;
	}

	public void setUserFriendsNum(int userFriendsNum) {
		this.userFriendsNum = userFriendsNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getBlackStatus() {
		return blackStatus;
	}

	public void setBlackStatus(int blackStatus) {
		this.blackStatus = blackStatus;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPlatformUserId() {
		return platformUserId;
	}

	public void setPlatformUserId(String platformUserId) {
		this.platformUserId = platformUserId;
	}

	public int getRegSource() {
		return regSource;
	}

	public void setRegSource(int regSource) {
		this.regSource = regSource;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

	/** Equal in what the my-info screen edits: nickname, gender and icon. */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false. Any subclass instance
		// passes this test and is compared on the same three fields.
		if (!(o instanceof UserInfoModel)) {
			return false;
		}
		UserInfoModel other = (UserInfoModel) o;
		// Arrays.equals compares the arrays element by element with equals and treats two nulls as
		// equal. For example, nickname null, icon "a.png" and gender 1 on both sides gives true.
		return gender == other.gender
				&& Arrays.equals(new Object[] { nickname, icon }, new Object[] { other.nickname, other.icon });
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, with gender boxed to an Integer, so
		// equal objects get equal hashes. If nickname, gender or icon changes after the object is
		// put in a hash-based set or map, its hash changes and it can no longer be found there.
		return Arrays.hashCode(new Object[] { nickname, gender, icon });
	}
}
