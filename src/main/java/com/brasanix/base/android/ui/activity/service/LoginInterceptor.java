package com.brasanix.base.android.ui.activity.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Lets a screen that needs a logged-in user go ahead, or sends the user to log in first. After
 * logging in, the login screen opens the wanted screen (goToActivityClass) with its extras
 * (goParam).
 */
public class LoginInterceptor {

	public static final String GO_TO_ACTIVITY_CLASS = "goToActivityClass";
	public static final String GO_PARAM = "goParam";

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass) {
		return doInterceptor(context, goToActivityClass, null);
	}

	/** True when a user is logged in; otherwise opens the login screen. */
	public static boolean doInterceptor(Context context, Class<?> goToActivityClass, HashMap<String, Serializable> param) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		context.startActivity(getLoginIntent(context, goToActivityClass, param));
		return false;
	}

	/** True when a user is logged in; otherwise asks whether to log in. */
	public static boolean doInterceptorByDialog(final Context context, MCResource resource,
			final Class<?> goToActivityClass, final HashMap<String, Serializable> param) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		new AlertDialog.Builder(context).setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_warn_login_first"))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(getLoginIntent(context, goToActivityClass, param));
					}
				}).setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null).show();
		return false;
	}

	private static Intent getLoginIntent(Context context, Class<?> goToActivityClass, HashMap<String, Serializable> param) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(GO_TO_ACTIVITY_CLASS, goToActivityClass);
		intent.putExtra(GO_PARAM, param);
		return intent;
	}
}
