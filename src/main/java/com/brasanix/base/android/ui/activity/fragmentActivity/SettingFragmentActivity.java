/*
 * Binds each settings checkbox to the shared preferences store: each box starts from the stored
 * value and writes every change straight back. The picture mode uses its own flag methods, and the
 * other three go through bindSetting with a setting key. The back button closes the screen.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brasanix.forum.android.db.SharedPreferencesDB;

/**
 * Settings: pictures in lists, reply and mention notifications, message sound.
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

	private SharedPreferencesDB sharedDB;

	@Override
	protected void initData() {
		sharedDB = SharedPreferencesDB.getInstance(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_setting_activity"));
	}

	@Override
	protected void initWidgetActions() {
		CheckBox picMode = (CheckBox) findViewById(resource.getViewId("mc_forum_setting_pic_mode"));
		// The box is checked before its listener is attached, so loading the stored value writes
		// nothing back.
		picMode.setChecked(sharedDB.getPicModeFlag());
		picMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sharedDB.setPicModeFlag(isChecked);
			}
		});
		bindSetting("mc_forum_setting_reply_notification", "replyNotification");
		bindSetting("mc_forum_setting_mention_notification", "mentionNotification");
		bindSetting("mc_forum_setting_message_voice", "messageVoice");
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * viewName names the checkbox's view, and setting is the key it reads with isSettingOn and
	 * writes with setSetting.
	 */
	private void bindSetting(String viewName, final String setting) {
		CheckBox box = (CheckBox) findViewById(resource.getViewId(viewName));
		box.setChecked(sharedDB.isSettingOn(setting));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sharedDB.setSetting(setting, isChecked);
			}
		});
	}
}
