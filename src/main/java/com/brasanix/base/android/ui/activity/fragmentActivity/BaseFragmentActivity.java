/*
 * Base activity for the forum screens. onCreate sets up the shared services, resources, a
 * main-thread Handler and the image cache directories, registers the activity with the
 * application, and then calls the subclass hooks initData, initViews, initNavView,
 * initWidgetActions and onTheme in that order. It also provides toast, progress-dialog and
 * soft-keyboard helpers, a menu item that calls finishAllActivity, and a forum broadcast receiver
 * that is tied to the resume/pause cycle.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCBitmapImageCache;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.application.McForumApplication;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

public abstract class BaseFragmentActivity extends FragmentActivity implements MCConstant{

	protected String appKey;
	protected ProgressDialog myDialog;
	
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	protected MCResource resource;
	protected MCThemeResource themeResource;
	protected Handler mHandler;
	protected ImageView navHomeImg;
	protected ImageView navMsgImg;
	protected ImageView navPicImg;
	protected ImageView navRecommendImg;
	protected ImageView navUserImg;
	protected McForumApplication mcForumApplication;
	protected FragmentManager fragmentManager;
	/**
	 * Fetched once in onCreate, so the keyboard helpers below must not be called before onCreate
	 * has run.
	 */
	private InputMethodManager imm;
	
	private MCForumReceiver forumReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appKey = new ForumServiceImpl().getForumKey(this);
		resource = MCResource.getInstance(getApplicationContext());
		themeResource = MCThemeResource.getInstance(getApplicationContext(), "packageName");
		mHandler = new Handler();
		mcForumApplication = McForumApplication.getInstance();
		// Paired with remove(this) in onDestroy.
		mcForumApplication.addAcitvity(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run before any setContentView call; subclasses set their layout in initViews, which
		// runs later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The directory is set before getInstance, so the loader is obtained only after it is
		// configured; the instance is keyed by this activity's toString().
		AsyncTaskLoaderImage.setImageCacheDir(LOCAL_POSITION_DIR);
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getApplicationContext(),toString());
		forumReceiver = new MCForumReceiver(this);
		ImageCache.setImageCacheDir(LOCAL_POSITION_DIR);
		MCBitmapImageCache.setImageCacheDir(LOCAL_POSITION_DIR);
		// The subclass hooks run last so they can use resource, mHandler, imm and the other fields
		// set above; initData runs before initViews so that views can be filled from loaded data.
		initData();
		initViews();
		initNavView(this, resource, themeResource);
		initWidgetActions();
		onTheme();
	}
	
	/**
	 * 清除掉所有通知
	 */
	public void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
        notificationManager.cancel(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID);
        notificationManager.cancel(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
	}
	
	protected void onTheme() {	}

	protected void initNavView(Activity activity, MCResource resource, MCThemeResource themeResource) {
		MCForumHelper.initNav(activity, resource, themeResource);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the one matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 2, Menu.NONE, resource.getStringId("mc_forum_user_logout_app"));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 2:
				mcForumApplication.finishAllActivity();
				
				break;
	
			default:
				break;
		}

		// Returns true for every item, so each selection is reported as handled.
		return true;
	}
	
	protected abstract void initData();
	protected abstract void initViews();
	protected abstract void initWidgetActions();
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and unregistered on pause, so the receiver is active only between
		// those two calls.
		forumReceiver.regBroadcastReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		forumReceiver.unregBroadcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mcForumApplication.remove(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	protected void warnMessageById(String warnMessId) {
		Toast.makeText(this, resource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}
	
	protected void warnMessageByStr(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Creates a new dialog on each call and stores it in myDialog, which hideProgressDialog
	 * cancels; messageId is a string resource name resolved through resource.
	 */
	protected void showProgressDialog(String messageId, final AsyncTask task) {
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
		myDialog.setTitle(getResources().getString(resource.getStringId("mc_forum_dialog_tip")));// 设置ProgressDialog
																									// 标题
		myDialog.setMessage(getResources().getString(resource.getStringId(messageId)));// 设置ProgressDialog
																						// 提示信息
		myDialog.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
		myDialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回按键
					hideProgressDialog();
					if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
						task.cancel(true);
					}
					if (task instanceof UserMyInfoActivity.LoadAsyncTask) {
						finish();
					}
				}
				return true;
			}
		});
		myDialog.show();
	}

	protected void hideProgressDialog() {
		// The null check covers calls made before any dialog was shown.
		if (myDialog != null) {
			myDialog.cancel();
		}
	}
	
	public void hideSoftKeyboard() {
		// Does nothing when no view has focus, because there is then no window token to hide from.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSoftKeyboard() {
		if (getCurrentFocus() != null) {
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void showSoftKeyboard(View view) {
		// Focus is requested first so the view can receive keyboard input.
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
