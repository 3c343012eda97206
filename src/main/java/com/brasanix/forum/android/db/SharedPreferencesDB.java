package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PayStateModel;

/**
 * The forum's settings and state on the device. The forum key and channel come with the app; the
 * forum's settings (portal, type, version) and pay state come from the server at each start, and
 * until then have their defaults, so no getter gives null.
 */
public class SharedPreferencesDB {

	private static final String PREFS_NAME = "mc_forum_prefs";
	private static SharedPreferencesDB sharedPreferencesDB;
	private Context context;
	private SharedPreferences prefs;

	private SharedPreferencesDB(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesDB getInstance(Context context) {
		if (sharedPreferencesDB == null || sharedPreferencesDB.context != context.getApplicationContext()) {
			sharedPreferencesDB = new SharedPreferencesDB(context);
		}
		return sharedPreferencesDB;
	}

	public String getForumKey() {
		return MCResource.getInstance(context).getString("mc_forum_key");
	}

	public String getChannelId() {
		return MCResource.getInstance(context).getString("mc_forum_channel_id");
	}

	public long getForumid() {
		return prefs.getLong("forumId", 0);
	}

	/** "1" when the forum opens on its portal, else "0". */
	public String getPortal() {
		return prefs.getString("portal", "0");
	}

	/** "discuz" or "phpwind". */
	public String getForumType() {
		return prefs.getString("forumType", "discuz");
	}

	public String getdiscusVersion() {
		return prefs.getString("discusVersion", "2.5");
	}

	public int getSignProm() {
		return prefs.getInt("signProm", 0);
	}

	public void setSignProm(int signProm) {
		prefs.edit().putInt("signProm", signProm).commit();
	}

	/** Stores what the forum has paid for and its settings, as the server answered them. */
	public void setPayState(PayStateModel payState) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("payLoadingPage", payState.isLoadingPage());
		editor.putBoolean("payPowerBy", payState.isPowerBy());
		editor.putLong("forumId", payState.getForumId());
		if (payState.getPortal() != null) {
			editor.putString("portal", payState.getPortal());
		}
		if (payState.getForumType() != null) {
			editor.putString("forumType", payState.getForumType());
		}
		if (payState.getDiscusVersion() != null) {
			editor.putString("discusVersion", payState.getDiscusVersion());
		}
		editor.commit();
	}

	/** True while the loading page must show at start (it is not paid away). */
	public boolean getPayStateLoadingPage() {
		return prefs.getBoolean("payLoadingPage", true);
	}

	/** True when the "power by" line is paid away and stays hidden. */
	public boolean getPayStatePowerBy() {
		return prefs.getBoolean("payPowerBy", false);
	}

	public long getUserId() {
		return prefs.getLong("userId", 0);
	}

	public String getAccessToken() {
		return prefs.getString("accessToken", "");
	}

	/** Logs the user in on this device; userId 0 logs out. */
	public void setLoginUser(long userId, String accessToken) {
		prefs.edit().putLong("userId", userId).putString("accessToken", accessToken).commit();
	}

	public boolean getPicModeFlag() {
		return prefs.getBoolean("picMode", true);
	}

	public void setPicModeFlag(boolean picMode) {
		prefs.edit().putBoolean("picMode", picMode).commit();
	}

	public String getPushMsgListJson() {
		return prefs.getString("pushMsgList", "");
	}

	public void setPushMsgListJson(String json) {
		prefs.edit().putString("pushMsgList", json).commit();
	}

	public String getInviteListJson() {
		return prefs.getString("inviteList", "");
	}

	public void setInviteListJson(String json) {
		prefs.edit().putString("inviteList", json).commit();
	}

	/** A switch of the settings screen; all are on until turned off. */
	public boolean isSettingOn(String name) {
		return prefs.getBoolean("setting_" + name, true);
	}

	public void setSetting(String name, boolean on) {
		prefs.edit().putBoolean("setting_" + name, on).commit();
	}

	/** When the list of the given screen was last loaded, 0 if never. */
	public long getListLastUpdateDate(String listName) {
		return prefs.getLong("lastUpdate_" + listName, 0);
	}

	public void setListLastUpdateDate(String listName, long time) {
		prefs.edit().putLong("lastUpdate_" + listName, time).commit();
	}

	/** The last answer stored under key, or null. */
	public String getLocalJson(String key) {
		return prefs.getString("json_" + key, null);
	}

	public void setLocalJson(String key, String json) {
		prefs.edit().putString("json_" + key, json).commit();
	}
}
