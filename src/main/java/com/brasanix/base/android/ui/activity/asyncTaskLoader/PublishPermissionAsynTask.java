/*
 * Checks in the background whether the current user may publish in one board, then reports the
 * permission model through an optional delegate. The board id comes from the constructor, so
 * doInBackground ignores any strings passed to execute. onPostExecute follows the same three cases
 * as the long-picture task. An error code shows a translated toast and calls executeFail, and a
 * model with no error code goes to executeSuccess. A null model calls executeFail, or shows the
 * mc_forum_publish_permission string as a toast when no delegate is set.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.StringUtil;

public class PublishPermissionAsynTask extends
		AsyncTask<String, Void, UserInfoPermModel> {

	private Context context;
	private TaskExecuteDelegate taskExecuteDelegate;
	private long boardId;

	public PublishPermissionAsynTask(Context context, long boardId) {
		this.boardId = boardId;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected UserInfoPermModel doInBackground(String... params) {
		PostsService postsService = new PostsServiceImpl(context);

		return postsService.getPublishPermission(boardId);
	}

	@Override
	protected void onPostExecute(UserInfoPermModel result) {
		super.onPostExecute(result);
		if (result != null) {
			if (!StringUtil.isEmpty(result.getErrorCode())) {
				Toast.makeText(
						context,
						MCForumErrorUtil.convertErrorCode(context,
								result.getErrorCode()), Toast.LENGTH_SHORT)
						.show();
				if (taskExecuteDelegate != null) {
					taskExecuteDelegate.executeFail();
				}

			} else {
				if (taskExecuteDelegate != null) {
					// The whole model is passed, unlike the long-picture task, so the delegate
					// reads the permission fields itself.
					taskExecuteDelegate.executeSuccess(result);
				}
			}
		} else {
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeFail();
			} else {
				Toast.makeText(
						context,
						MCResource.getInstance(context).getString(
								"mc_forum_publish_permission"),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	public TaskExecuteDelegate getTaskExecuteDelegate() {
		return taskExecuteDelegate;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

}
