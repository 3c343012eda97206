package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.SplashScreen;

/**
 * Opens the forum: its splash screen prepares the forum and goes on to the home screen.
 */
public class MCForumLaunchHelper {

	public static void launchForum(Context context) {
		context.startActivity(new Intent(context, SplashScreen.class));
	}
}
