/*
 * Fetches a post's long-picture content in the background and hands the result to an optional
 * delegate. The caller must pass at least two strings to execute; both are forwarded to
 * getLongPic, and passing fewer throws an index error in doInBackground. onPostExecute handles
 * three cases. A non-empty error code shows a translated toast and calls executeFail. A model with
 * no error code calls executeSuccess with only its path or content. A null model calls
 * executeFail, or shows a generic failure toast only when no delegate is set.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

/**
 * 获取长图片内容的异步加载类
 * 
 *
 */
public class LongPicAsynTask extends AsyncTask<String,Void,BaseModel>{
	
	private Context context;
	private TaskExecuteDelegate taskExecuteDelegate;
	
	public LongPicAsynTask(Context context){
		this.context = context;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected BaseModel doInBackground(String... params) {
		PostsService  postsService = new PostsServiceImpl(context);
		
		return postsService.getLongPic(params[0],params[1]);
	}
	
	@Override
	protected void onPostExecute(BaseModel result) {
		super.onPostExecute(result);
		if(result!=null){
			if(!StringUtil.isEmpty(result.getErrorCode())){
				Toast.makeText(context, 
						MCForumErrorUtil.convertErrorCode(context, result.getErrorCode()), 
						Toast.LENGTH_SHORT).show();
				if(taskExecuteDelegate!=null){
					taskExecuteDelegate.executeFail();
				}
				
			}else{
				if(taskExecuteDelegate!=null){
					taskExecuteDelegate.executeSuccess(result.getPathOrContent());
				}
			}
		}else{
			if(taskExecuteDelegate!=null){
				taskExecuteDelegate.executeFail();
			}else{
				Toast.makeText(context, 
						MCResource.getInstance(context).getString("mc_forum_error_gain_picture_fail"), 
						Toast.LENGTH_SHORT).show();
			}
			
		}
	}


	public TaskExecuteDelegate getTaskExecuteDelegate() {
		return taskExecuteDelegate;
	}


	/**
	 * Set this before the task finishes; if no delegate is set when onPostExecute runs, the
	 * outcome is shown only through toasts.
	 */
	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}
	
	

}
