/*
 * Handles login, registration and profile calls against the server, and keeps the logged-in user
 * and past accounts on the device. A successful login, registration or platform login goes through
 * storeLogin, which saves the user id and token in shared preferences and rewrites the stored
 * account list under users. Login state depends only on the stored user id being positive. The
 * other methods are single requests whose answers RequestHelper turns into models or into a
 * null-or-errcode result.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.helper.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The accounts that logged in on this device are kept, newest first, with their e-mail and
 * password hash, for the login screen.
 */
public class UserServiceImpl implements UserService {

	private static final String USERS_KEY = "users";
	private Context context;
	private SharedPreferencesDB sharedDB;

	public UserServiceImpl(Context context) {
		this.context = context;
		this.sharedDB = SharedPreferencesDB.getInstance(context);
	}

	private JSONObject post(String path, Object... params) {
		return RequestHelper.post(context, path, RequestHelper.params(params));
	}

	public boolean isLogin() {
		// A stored user id of 0 or below counts as logged out.
		return sharedDB.getUserId() > 0;
	}

	public long getLoginUserId() {
		return sharedDB.getUserId();
	}

	private JSONArray getStoredUsers() {
		JSONObject users = RequestHelper.getLocal(context, USERS_KEY);
		// An empty array when nothing is stored or the stored text is not JSON; otherwise the
		// array under the list key.
		return users == null ? new JSONArray() : users.optJSONArray("list");
	}

	public UserInfoModel getCurrUser() {
		// The first stored account, which storeLogin puts in front after each e-mail login; null
		// when none is stored.
		List<UserInfoModel> users = getAllUsers();
		return users.isEmpty() ? null : users.get(0);
	}

	public List<UserInfoModel> getAllUsers() {
		return RequestHelper.toList(getStoredUsers(), UserInfoModel.class);
	}

	public UserInfoModel loginUser(String email, String password) {
		// storeLogin saves the email and password only when the server answers rs 1.
		return storeLogin(post("user/login", "email", email, "password", password), email, password);
	}

	public UserInfoModel regUser(String email, String password) {
		return storeLogin(post("user/register", "email", email, "password", password), email, password);
	}

	public String forgetPassword(String email) {
		// Null when the server answers rs 1, else its errcode, or network_fail.
		return RequestHelper.getResult(post("user/forgetPassword", "email", email));
	}

	public UserInfoModel platformLogin(long platformId, String platformUserId, String nickname, int gender) {
		// No e-mail is passed to storeLogin, so a platform login sets the logged-in user but adds
		// no account entry.
		return storeLogin(post("user/platformLogin", "platformId", platformId, "platformUserId", platformUserId,
				"nickname", nickname, "gender", gender), null, null);
	}

	/**
	 * The user of a login answer, logged in on this device when it is done; an e-mail account goes
	 * first among the stored accounts.
	 */
	private UserInfoModel storeLogin(JSONObject json, String email, String password) {
		UserInfoModel user = RequestHelper.getModel(json, UserInfoModel.class);
		// Only a successful answer logs the user in. A failure returns the model with its errcode
		// and leaves stored state unchanged, and no answer returns null.
		if (user != null && user.getRs() == 1) {
			sharedDB.setLoginUser(user.getUserId(), json.optString("token"));
			try {
				JSONArray users = new JSONArray();
				if (email != null) {
					// The new account is written first so that getCurrUser finds it.
					users.put(new JSONObject().put("email", email).put("pwd", password).put("userId", user.getUserId())
							.put("nickname", user.getNickname()));
				}
				JSONArray stored = getStoredUsers();
				for (int i = 0; i < stored.length(); i++) {
					// Every stored entry is kept except one with the same e-mail, so a repeat
					// login moves that account to the front instead of duplicating it; with a null
					// email no entry matches and all are kept.
					if (!stored.getJSONObject(i).optString("email").equals(email)) {
						users.put(stored.getJSONObject(i));
					}
				}
				// The whole list is replaced in one write.
				sharedDB.setLocalJson(USERS_KEY, new JSONObject().put("list", users).toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return user;
	}

	public UserInfoModel getUserInfo(long userId) {
		return RequestHelper.getModel(post("user/info", "infoUserId", userId), UserInfoModel.class);
	}

	public UserInfoModel getUser() {
		// Uses the stored user id, which is sent as it is even when nobody is logged in.
		return getUserInfo(getLoginUserId());
	}

	public String updateUser(String nickname, String icon, int gender, String signature, long birthday) {
		// The form holds nickname, icon, gender and signature; null strings are left out of it.
		return RequestHelper.getResult(post("user/update", "nickname", nickname, "icon", icon, "gender", gender,
				"signature", signature));
	}

	public String followUser(long userId, long followUserId) {
		// The server gets followUserId; the follower is the logged-in user that RequestHelper.post
		// adds.
		return RequestHelper.getResult(post("user/follow", "followUserId", followUserId));
	}

	public String unfollowUser(long userId, long followUserId) {
		return RequestHelper.getResult(post("user/unfollow", "followUserId", followUserId));
	}

	public String report(int reportType, long objectId, String reason) {
		// objectId goes out under the form name oid.
		return RequestHelper.getResult(post("user/report", "reportType", reportType, "oid", objectId, "reason", reason));
	}

	public List<UserInfoModel> getRecommendUser(long userId, int page, int pageSize, boolean isLocal) {
		// The store key is recommendUsers plus the page. With isLocal a stored page comes back
		// with hasNext -1 and the lastUpdate time it was stored with.
		return RequestHelper.getModelList(RequestHelper.postOrLocal(context, "user/recommend",
				RequestHelper.params("page", page, "pageSize", pageSize), "recommendUsers" + page, isLocal), "list",
				UserInfoModel.class);
	}

	public List<UserInfoModel> getUserFriendList(int friendType, long userId, int page, int pageSize) {
		// userId is sent as friendUserId.
		return RequestHelper.getModelList(post("user/friends", "friendType", friendType, "friendUserId", userId, "page",
				page, "pageSize", pageSize), "list", UserInfoModel.class);
	}

	public List<UserInfoModel> getSurroundUser(double longitude, double latitude, int page, int pageSize) {
		return RequestHelper.getModelList(post("user/surround", "longitude", longitude, "latitude", latitude, "page",
				page, "pageSize", pageSize), "list", UserInfoModel.class);
	}

	public UserInfoModel saveWebRegisteUser(String originalNickname, UserInfoModel userInfoModel, long platformId) {
		// Posts the model's profile fields to user/update and returns the answer as a model; null
		// when the server is unreachable.
		return RequestHelper.getModel(post("user/update", "nickname", userInfoModel.getNickname(), "icon",
				userInfoModel.getIcon(), "gender", userInfoModel.getGender(), "signature", userInfoModel.getSignature()),
				UserInfoModel.class);
	}

	public UserInfoModel regUserByOpenPlatform(String email, String icon, String password, int gender,
			String nickname, long platformId, String platformUserId) {
		// Registers with the platform identity as well; a success stores the e-mail account first,
		// as regUser does.
		return storeLogin(post("user/register", "email", email, "password", password, "nickname", nickname, "gender",
				gender, "icon", icon, "platformId", platformId, "platformUserId", platformUserId), email, password);
	}
}
