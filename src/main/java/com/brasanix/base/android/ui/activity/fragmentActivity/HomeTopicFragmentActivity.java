/*
 * Builds the forum home screen: a TabHost paired with a ViewPager through TopicTabsAdapter,
 * holding board, new and hot topic fragments, plus picture topics when the portal setting equals
 * PORTAL_TOPIC_YES. A static set of live instances lets each new one finish the earlier ones, and
 * the selected tab tag is saved and restored across recreation. The top-bar publish button either
 * shares the app or, on a forum that is neither PHPWIND nor Discuz 2.0 with signProm 1, runs
 * PlugSignAsyncTask after a login check. That task reports its result as a dialog or a warning
 * message.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.TabsAdapter;
import com.brasanix.base.android.ui.activity.fragment.BoardListFragment;
import com.brasanix.base.android.ui.activity.fragment.HotTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.NewTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.PicTopicFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.android.ui.activity.helper.MCSelectImageHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class HomeTopicFragmentActivity extends BaseFragmentActivity {

	private String hotTopic;
	private String newTopic;
	private String picTopic;
	private String board;
	private Button backBtn;
	private Button publishBtn;
	private TextView titleText;
	private TabHost mTabHost;
	private LayoutInflater inflater;
	private TopicTabsAdapter mTabsAdapter;

	private ViewPager mViewPager;
	public RelativeLayout publishTypeBox;
	public RelativeLayout transparentLayout;
	private boolean isShowPublishTypeBox = false;
	private boolean isPush = false;
	private int signProm;
	private PlugSignAsyncTask plugSignAsyncTask;
	/**
	 * Static, so it is shared by every instance in the process; onCreate creates it lazily and
	 * each instance removes itself in onDestroy.
	 */
	private static Set<HomeTopicFragmentActivity> activitys = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (activitys == null) {
			activitys = new HashSet<HomeTopicFragmentActivity>();
		}
		
		// Every earlier instance is finished before this one registers, so at most one home screen
		// stays open; each one leaves the set later, in its own onDestroy.
		for (HomeTopicFragmentActivity act : activitys) {
			act.finish();
		}
		activitys.add(this);

		// The tag written by onSaveInstanceState selects the same tab again after recreation.
		if (savedInstanceState != null) {
			// set the tab as per the saved state
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(this);
		// signProm decides the publish button's role: 1, on a forum that is neither PHPWIND nor
		// Discuz 2.0, means sign-in; any other value means share.
		signProm = SharedPreferencesDB.getInstance(getApplicationContext())
				.getSignProm();
		isPush = getIntent().getBooleanExtra("push", false);
		// Opening from a push resets the stored push message list to an empty string.
		if (isPush) {
			SharedPreferencesDB.getInstance(this).setPushMsgListJson("");
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource
				.getLayoutId("mc_forum_home_topic_fragment_activity"));
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));

		titleText = (TextView) findViewById(resource
				.getViewId("mc_forum_user_list_title_btn"));

		transparentLayout = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_transparent_box"));

		// setup() must run before any tab is added, because this TabHost is looked up by id rather
		// than hosted by a TabActivity.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));
		mTabsAdapter = new TopicTabsAdapter(this, mTabHost, mViewPager);

		hotTopic = getResources().getString(
				resource.getStringId("mc_forum_hot_topic"));
		newTopic = getResources().getString(
				resource.getStringId("mc_forum_new_topic"));
		picTopic = getResources().getString(
				resource.getStringId("mc_forum_pic_topic_list"));
		board = getResources().getString(resource.getStringId("mc_forum_board"));

		// Tabs go in as board, new, hot, then optionally picture; each tag is its localized label,
		// so the saved tab tag is that label.
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(board).setIndicator(createTabView(board)),
				BoardListFragment.class, null);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(newTopic).setIndicator(
						createTabView(newTopic)), NewTopicFragment.class,
				null);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(hotTopic).setIndicator(
						createTabView(hotTopic)), HotTopicFragment.class,
				null);
		if (SharedPreferencesDB.getInstance(this).getPortal()
				.equals(PORTAL_TOPIC_YES)) {
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(picTopic).setIndicator(
							createTabView(picTopic)), PicTopicFragment.class,
					null);
		}
		if (MCForumHelper.isCopyright(this)) {
			findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(
					View.GONE);
		}
		// In portal mode the button is hidden, although its background and text are still set
		// below.
		if (SharedPreferencesDB.getInstance(this).getPortal()
				.equals(PORTAL_TOPIC_YES)) {
			publishBtn.setVisibility(View.GONE);
		}
		// This condition and the next are exact opposites. When any part holds (PHPWIND, Discuz
		// 2.0, or signProm other than 1), the button gets the share background. Otherwise it keeps
		// its default look and gets the sign label, matching the click handler's test.
		if (SharedPreferencesDB.getInstance(getApplicationContext())
				.getForumType().equals(PHPWIND)
				|| SharedPreferencesDB.getInstance(getApplicationContext())
						.getdiscusVersion().equals(MC_DISCUZ_VERSION_20)
				|| signProm != 1) {
			publishBtn
					.setBackgroundResource(resource
							.getDrawableId("mc_forum_top_bar_button10"));
		}
		if (!SharedPreferencesDB.getInstance(getApplicationContext())
				.getForumType().equals(PHPWIND)
				&& !SharedPreferencesDB.getInstance(getApplicationContext())
						.getdiscusVersion().equals(MC_DISCUZ_VERSION_20)
				&& signProm == 1) {
			publishBtn.setText(resource.getString("mc_forum_plug_sign_string"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag()); // save the tab
																// selected
	}

	@Override
	protected void initWidgetActions() {
		// app_name is preferred; if its lookup throws or yields an empty title, the home title
		// string is used instead.
		String title = null;
		try {
			title = getString(resource.getStringId("app_name"));
		} catch (Exception e) {}
		if (StringUtil.isEmpty(title)) {
			title = getString(resource.getStringId("mc_forum_home_title"));
		}
		titleText.setText(title);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This is the same test as in initViews, evaluated at click time, and it picks
				// share or sign.
				if (SharedPreferencesDB.getInstance(getApplicationContext())
						.getForumType().equals(PHPWIND)
						|| SharedPreferencesDB
								.getInstance(getApplicationContext())
								.getdiscusVersion().equals(MC_DISCUZ_VERSION_20)
						|| signProm != 1) {
					// Each share field falls back to an empty string when its resource lookup
					// throws, so a missing resource only changes which share call runs.
					String shareContent = "";
					try {
						shareContent = getString(resource
								.getStringId("mc_forum_default_share_content"));
					} catch (Exception e) {}
					String sharePicUrl = "";
					try {
						sharePicUrl = getString(resource
								.getStringId("mc_forum_default_share_pic_url"));
					} catch (Exception e) {}
					MCForumLaunchShareHelper
							.getDefaultShareUrl(HomeTopicFragmentActivity.this);
					Bitmap shareAppBitmap = null;
					try {
						shareAppBitmap = BitmapFactory.decodeResource(getResources(),
								resource.getDrawableId("share_img"));
					} catch (Exception e) {}
					// A picture share needs both a non-empty picture URL and a decoded share_img
					// bitmap; otherwise only the text content is shared.
					if (!StringUtil.isEmpty(sharePicUrl)
							&& shareAppBitmap != null) {
						MCForumLaunchShareHelper
								.shareContentWithBitmapAndUrl(shareContent,
										shareAppBitmap,
										sharePicUrl, "", "",
										HomeTopicFragmentActivity.this);
					} else {
						MCForumLaunchShareHelper.shareAppContent(shareContent, "", "", HomeTopicFragmentActivity.this);
					}
				} else {
					// The sign request starts only when LoginInterceptor.doInterceptor returns
					// true for this activity class.
					if (LoginInterceptor.doInterceptor(
								HomeTopicFragmentActivity.this,
								HomeTopicFragmentActivity.class)) {
						plugSignAsyncTask = new PlugSignAsyncTask();
						// POLL_DEADLINE is sent as a string and parsed back to a long in
						// doInBackground.
						plugSignAsyncTask.execute(MCConstant.POLL_DEADLINE + "");
					}

				}
			}
		});

		// Touching the overlay while it is visible closes the publish type box; returning false
		// lets the touch reach other handlers.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (transparentLayout.getVisibility() == View.VISIBLE) {
					showPublishTypeBox(false);
				}
				return false;
			}
		});
	}

	/**
	 * Visibility changes only when the requested state differs from the tracked one, so repeated
	 * calls with the same value do nothing. The box and the overlay always change together.
	 */
	private void showPublishTypeBox(boolean isShowPublishTypeBox) {
		if (this.isShowPublishTypeBox != isShowPublishTypeBox) {
			this.isShowPublishTypeBox = isShowPublishTypeBox;
			if (isShowPublishTypeBox) {
				publishTypeBox.setVisibility(View.VISIBLE);
				transparentLayout.setVisibility(View.VISIBLE);
			} else {
				publishTypeBox.setVisibility(View.GONE);
				transparentLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The view is inflated without a parent, so the tab indicator takes its layout from the
	 * TabHost.
	 */
	private View createTabView(String tabName) {
		View v = inflater.inflate(resource.getLayoutId("mc_forum_tabs_item"), null);
		TextView textView = (TextView) v.findViewById(resource
				.getViewId("mc_forum_tab_text"));
		textView.setText(tabName);
		return v;
	}

	public class TopicTabsAdapter extends TabsAdapter {

		public TopicTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity, tabHost, pager);
		}

		@Override
		public Fragment getItem(int position) {
			return super.getItem(position);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling keeps a sign result from arriving after the screen is gone; the instance then
		// leaves the shared set.
		if (plugSignAsyncTask != null) {
			plugSignAsyncTask.cancel(true);
		}
		
		activitys.remove(this);
	}

	/**
	 * Runs the sign request off the main thread with the deadline in params[0], and onPostExecute
	 * treats rs 1 as success. Non-empty content shows a tip dialog whose confirm button then shows
	 * the success message; empty content clears the upload publish list and shows success at once.
	 * Otherwise an error code becomes text, prefixed by the error name when there is one. A null
	 * result or an empty error code shows nothing.
	 */
	class PlugSignAsyncTask extends AsyncTask<String, Void, BaseModel> {

		@Override
		protected BaseModel doInBackground(String... params) {
			PostsService postsService = new PostsServiceImpl(
					getApplicationContext());
			return postsService.getThePlugsignForResult(Long
					.parseLong(params[0]));
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getRs() == 1) {
					if (!result.getPathOrContent().equals("")) {
						new AlertDialog.Builder(HomeTopicFragmentActivity.this)
								.setTitle(
										resource.getStringId("mc_forum_dialog_tip"))
								.setMessage(result.getPathOrContent())

								.setNegativeButton(
										resource.getStringId("mc_forum_dialog_confirm"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												warnMessageById("mc_forum_plug_sign_succees");
											}
										}).show();
					} else {
						MCSelectImageHelper.getInstance()
								.getUploadPublishTotalList().clear();
						warnMessageById("mc_forum_plug_sign_succees");
					}
				} else if (!StringUtil.isEmpty(result.getErrorCode())) {
					String errorName = result.getErrorName();
					String errorMessage = MCForumErrorUtil.convertErrorCode(HomeTopicFragmentActivity.this,
							result.getErrorCode());
					if (!StringUtil.isEmpty(errorName)) {
						warnMessageByStr(errorName + errorMessage);
					} else {
						warnMessageByStr(errorMessage);
					}
				}
			}
		}

	};
}
