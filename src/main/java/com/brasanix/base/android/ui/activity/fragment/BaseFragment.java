/*
 * Abstract base for support-library fragments that sets up shared services in onCreateView, then
 * calls the subclass hooks initData, initViews and initWidgetActions in that order, and finally
 * styles the top bar through onTheme. The hooks run after activity, appKey, resources, handler and
 * image loader are set, so they may use them, but view stays null until initViews returns. It also
 * provides a back-cancellable progress dialog tied to an AsyncTask, toasts, soft keyboard control,
 * clearing of three notifications, and back handling that closes the dialog before finishing the
 * activity.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCBitmapImageCache;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

public abstract class BaseFragment extends Fragment {

	protected ProgressDialog myDialog;
	protected Activity activity;
	protected MCResource mcResource;
	protected MCThemeResource themeResource;
	protected View view;
	protected Handler mHandler;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	protected String appKey;
	private InputMethodManager imm;
	/**
	 * Parsed from the mc_forum_ad_num string only after the hooks have run, so it is still 0
	 * inside them, and a non-numeric value throws NumberFormatException.
	 */
	protected int AD_NUM;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		appKey = new ForumServiceImpl().getForumKey(activity);
		mcResource = MCResource.getInstance(getActivity().getApplicationContext());
		themeResource = MCThemeResource.getInstance(getActivity().getApplicationContext(),"packageName");
		mHandler = new Handler();
		
		// All three image caches are pointed at the same directory before the loader instance is
		// fetched.
		AsyncTaskLoaderImage.setImageCacheDir(MCConstant.LOCAL_POSITION_DIR);
		ImageCache.setImageCacheDir(MCConstant.LOCAL_POSITION_DIR);
		MCBitmapImageCache.setImageCacheDir(MCConstant.LOCAL_POSITION_DIR);
		
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getActivity().getApplicationContext(),toString());
		initData();
		view = initViews(inflater, container, savedInstanceState);
		// imm is assigned only here, so the keyboard methods fail if called before onCreateView.
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		initWidgetActions();
		
		AD_NUM = Integer.parseInt(mcResource.getString("mc_forum_ad_num"));
		
		// onTheme reads view, so it must follow initViews.
		onTheme();
		return view;
	}

	protected abstract void initData();
	
	protected abstract View initViews(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);
	
	protected abstract void initWidgetActions();
	
	/**
	 * msg is a string resource name, not display text. The back key hides the dialog and cancels
	 * the task if it has not finished. The listener returns true for every key, so the dialog
	 * consumes all key presses while it is shown.
	 */
	protected void showProgressDialog(String msg,final AsyncTask task) {
		myDialog = new ProgressDialog(getActivity());
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(mcResource.getString("mc_forum_dialog_tip"));
		myDialog.setMessage(mcResource.getString(msg));
		myDialog.setIndeterminate(false);
		myDialog.setCancelable(true);
		myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideProgressDialog();
					if(task !=null && task.getStatus() != AsyncTask.Status.FINISHED){
						task.cancel(true);
					}
				}
				return true;
			}
		});
		myDialog.show();
	}

	/**
	 * Uses cancel rather than dismiss and does nothing if no dialog was ever created.
	 */
	protected void hideProgressDialog() {
		if (myDialog != null) {
			myDialog.cancel();
		}
	}

	/**
	 * A first back press closes a showing dialog, and only when no dialog is showing does it
	 * finish the host activity.
	 */
	protected void back() {
		if (myDialog != null && myDialog.isShowing()) {
			hideProgressDialog();
		} else{
			activity.finish();
		}
	}
	
    /**
     * Any failure, such as a NullPointerException from a layout lacking one of these ids, is
     * swallowed, so fragments without a top bar keep their default styling.
     */
    protected void onTheme(){
        try {
            view.findViewById(mcResource.getViewId("mc_forum_top_bar_box")).setBackgroundDrawable(
                    themeResource.getDrawable("mc_forum_top_bar_bg"));
            
            view.findViewById(mcResource.getViewId("mc_forum_back_btn")).setBackgroundDrawable(
                    themeResource.getDrawable("mc_forum_top_bar_button1"));
            
            ((TextView)view.findViewById(mcResource.getViewId("mc_forum_title_text"))).setTextColor(
                    themeResource.getColor("mc_forum_tool_bar_normal_color"));
        } catch (Exception e) {}
    }

	/**
	 * warnMessId is a string resource name that is resolved to an id before showing.
	 */
	protected void warnMessageById(String warnMessId) {
		Toast.makeText(activity, mcResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageByStr(String warnMess) {
		Toast.makeText(activity, warnMess, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Acts on the activity's currently focused view and does nothing when no view has focus.
	 */
	public void hideSoftKeyboard() {
		if (getActivity().getCurrentFocus() != null) { 
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void showSoftKeyboard() {
		if (getActivity().getCurrentFocus() != null) { 
			imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Requests focus first so the keyboard attaches to this view.
	 */
	public void showSoftKeyboard(View view) {
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Cancels the notifications posted under the three ids defined on HeartBeatReceiver.
	 */
	public void clearNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(HeartBeatReceiver.MSG_TOTAL_NUM_ID);
		mNotificationManager.cancel(HeartBeatReceiver.RELATIONAL_NOTICE_NUM_ID);
		mNotificationManager.cancel(HeartBeatReceiver.REPLY_NOTICE_NUM_ID);
	}
	
    /**
     * Not a Fragment callback, so the host activity must forward key events here. Returns true
     * only for the back key, after calling back().
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	flag = true;
        	back();
        } 
        return flag;
    }
	
}
