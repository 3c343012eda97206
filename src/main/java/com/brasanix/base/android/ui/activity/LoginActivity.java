/*
 * Shows the login layout and, once the base login succeeds, opens the screen named in the
 * LoginInterceptor extras with its saved parameters copied back in as extras. It then closes
 * itself whether or not a target was given.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;

import com.brasanix.base.android.ui.activity.fragmentActivity.BaseLoginActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The login screen. After logging in it opens the screen that asked for the login, if any.
 */
public class LoginActivity extends BaseLoginActivity {

	@Override
	protected void initViews() {
		// Set before super.initViews runs, so that call works on this layout.
		setContentView(resource.getLayoutId("mc_forum_user_login_activity"));
		super.initViews();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loginSuccEvent() {
		// No target class means the login was opened on its own, and the screen just closes.
		Class<?> goToActivityClass = (Class<?>) getIntent().getSerializableExtra(LoginInterceptor.GO_TO_ACTIVITY_CLASS);
		if (goToActivityClass != null) {
			Intent intent = new Intent(this, goToActivityClass);
			// Each saved entry becomes an extra under the same key, so the target gets the extras
			// it would have had without the login step.
			HashMap<String, Serializable> param = (HashMap<String, Serializable>) getIntent().getSerializableExtra(
					LoginInterceptor.GO_PARAM);
			if (param != null) {
				for (Map.Entry<String, Serializable> entry : param.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}
			startActivity(intent);
		}
		// Runs in both cases, so going back from the target does not return to the login.
		finish();
	}
}
