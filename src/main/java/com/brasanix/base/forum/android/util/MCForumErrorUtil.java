package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * Turns the errcode of a server answer into a message for the user: the string resource
 * mc_forum_error_&lt;code&gt;, or a general message that names the code.
 */
public class MCForumErrorUtil {

	public static String convertErrorCode(Context context, String errorCode) {
		MCResource resource = MCResource.getInstance(context);
		int id = resource.getStringId("mc_forum_error_" + errorCode);
		if (id != 0) {
			return context.getResources().getString(id);
		}
		return MCStringBundleUtil.resolveString(resource.getStringId("mc_forum_error_unknown"), errorCode, context);
	}
}
