/*
 * Follows another forum user off the main thread and reports the outcome with a toast. The
 * constructor puts the followed user's id and nickname into a model. doInBackground asks the user
 * service to follow that user. onPostExecute shows the success string for a null result, or a
 * translated error message for any other string.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

public class FollowUserAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private MCResource resource;
	protected UserInfoModel userInfo;
	private long userId;

	public FollowUserAsyncTask(Context context,MCResource resource,long userId,long attentionUserId,String attentionUserName){
		this.context = context;
		this.resource = resource;
		this.userId = userId;
		
		userInfo = new UserInfoModel();
		userInfo.setUserId(attentionUserId);
		userInfo.setNickname(attentionUserName);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		UserService userService = new UserServiceImpl(context.getApplicationContext());
		String rs = userService.followUser(userId, userInfo.getUserId());
		// A null reply from followUser means success. Only then is the followed user saved as a
		// local mention friend for the current user, so a failed follow leaves that local list
		// unchanged.
		if (rs == null) {
			MentionFriendService mentionFriendService = new MentionFriendServiceImpl(context.getApplicationContext());
			mentionFriendService.addLocalForumMentionFriend(userId, userInfo);
		}
		return rs;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			Toast.makeText(context, resource.getStringId("mc_forum_follow_succ"),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result),
					Toast.LENGTH_SHORT).show();
		}
	}

}
