/*
 * Runs the forum's startup loading through one shared instance: init stores the context and
 * listener, resets the classification state and starts an AsyncTask. Before the background work,
 * the task sets the ad requester's base URL, initialises the ad manager from the stored forum key,
 * channel and user id, and prepares the forum launch on the main thread. In the background it may
 * fetch the module list, then requests pay state and sign permission; results are written to
 * shared preferences, and the listener is told last. The classification map and selection flag are
 * held for other screens to read and set.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.ad.android.api.BaseAdApiRequester;
import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.ClassifiedModel;
import com.brasanix.forum.android.model.PayStateModel;
import com.brasanix.forum.android.service.PayStateService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PayStateServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumInitializeHelper {

	/**
	 * Created eagerly, so every getInstance caller shares the same fields, including context and
	 * listener.
	 */
	private static final ForumInitializeHelper forumInitializeHelper = new ForumInitializeHelper();

	private PayStateModel payStateModel;
	private ClassifiedModel classifiedModel;
	private BaseModel baseModel;
	private Map<String, List<ClassifiedModel>> classifiedModelMap;
	private boolean isSelectClasssificetion = false;

	/**
	 * Overwritten on each init; a task still running from an earlier call reads these fields when
	 * it runs, so it uses the context and listener that the latest call set.
	 */
	private Context context;
	private McForumInitializeListener forumInitializeListener;

	private ForumInitializeHelper() {
	}
	
	public static ForumInitializeHelper getInstance() {
		return forumInitializeHelper;
	}

	/**
	 * Callers get no result from init itself; completion is reported only through the listener's
	 * onPostExecute.
	 */
	public void init(Context context,
			McForumInitializeListener forumInitializeListener) {
		this.context = context;
		this.forumInitializeListener = forumInitializeListener;

		// Each call discards any map and classification model built by earlier callers.
		classifiedModelMap = new HashMap<String, List<ClassifiedModel>>();
		classifiedModel = new ClassifiedModel();

		LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
		loadDataAsyncTask.execute();
	}

	private class LoadDataAsyncTask extends
			AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the static requester field before the ad manager init below, so it is in
			// place when that init runs.
			BaseAdApiRequester.BASE_URL = "http://adapi.example/";
			SharedPreferencesDB sharedDB = SharedPreferencesDB.getInstance(context);
			AdManager.getInstance().init(context, sharedDB.getForumKey(),
					sharedDB.getChannelId() + "", sharedDB.getUserId());
			MCForumHelper.prepareToLaunchForum(context);
		}

		@Override
		protected String doInBackground(Void... params) {
			PayStateService payStateService = new PayStateServiceImpl(context);
			PostsService postsService = new PostsServiceImpl(context);
			// Off the main thread, as every request. getPortal must not return null.
			if(SharedPreferencesDB.getInstance(context).getPortal().equals(MCConstant.PORTAL_TOPIC_YES)){
				postsService.getModuleListByNet();
			}
			// Stored in a field because the result is written on the worker thread and read later
			// on the main thread in onPostExecute.
			payStateModel = payStateService.controll(SharedPreferencesDB
					.getInstance(context).getForumKey());
			baseModel = postsService.getSignPower();
			SharedPreferencesDB sharedDB = SharedPreferencesDB.getInstance(context);
			// The sign permission flag is saved only when the request returned a model; otherwise
			// the stored value is left unchanged.
			if(baseModel!=null){
				sharedDB.setSignProm(baseModel.getRs());
			}
			// Always null, so listeners receive null as their result.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null pay state leaves the previously stored one untouched.
			if (payStateModel != null) {
				SharedPreferencesDB.getInstance(context).setPayState(
						payStateModel);
			}
			// The listener runs after the pay state is saved, so it can read that state from
			// shared preferences.
			if (forumInitializeListener != null) {
				forumInitializeListener.onPostExecute(result);
			}
		}
	}

	public ClassifiedModel getClassifiedModel() {
		return classifiedModel;
	}
	
	public interface McForumInitializeListener {

		public void onPostExecute(String result);

	}

	

	

	/**
	 * Never returns null: the map is created on first use if init has not run yet.
	 */
	public Map<String, List<ClassifiedModel>> getClassifiedModelMap() {
		if (classifiedModelMap == null) {
			classifiedModelMap = new HashMap<String, List<ClassifiedModel>>();
		}
		return classifiedModelMap;
	}

	public boolean isSelectClasssificetion() {
		return isSelectClasssificetion;
	}

	public void setSelectClasssificetion(boolean isSelectClasssificetion) {
		this.isSelectClasssificetion = isSelectClasssificetion;
	}

}
