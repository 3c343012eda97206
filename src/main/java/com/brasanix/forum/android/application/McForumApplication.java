/*
 * Keeps a static reference to itself, set in onCreate, and a list of open activities that screens
 * add and remove. finishAllActivity finishes each listed activity and then empties the list.
 */
package com.brasanix.forum.android.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's application: keeps the open screens, so that "exit" can close them all.
 */
public class McForumApplication extends Application {

	private static McForumApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static McForumApplication getInstance() {
		return instance;
	}

	public void addAcitvity(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	public void finishAllActivity() {
		// Iterating a copy keeps the loop valid should finish() lead to remove() changing the list
		// during the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
