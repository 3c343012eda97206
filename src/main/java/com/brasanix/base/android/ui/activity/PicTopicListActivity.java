/*
 * Shows picture topics as a three-column waterfall, with pull-to-refresh at the top and load-more
 * at the bottom. onCreate finishes every other instance held in the static set, then runs a
 * RefreshTask with isLocal true. Later pulls and bottom loads set isLocal false before running
 * RefreshTask or MoreTask. Both tasks fetch a page through PostsServiceImpl.getPicTopicList off
 * the UI thread and hand the result to the waterfall: RefreshTask replaces topicList and resets
 * page to 1, while MoreTask appends and advances page. Images are fetched only while showPic is
 * true, into views that imageMap records by URL.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.brasanix.base.forum.android.util.MCBitmapImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.FlowTag;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PicTopicListActivity extends BaseActivity {
	/**
	 * Built on the first onCreate; each new instance finishes every instance still registered
	 * before adding itself, and onDestroy removes it again.
	 */
	private static Set<PicTopicListActivity> activitys = null;

	/**
	 * One-based page sent to the service: RefreshTask resets it to 1, and MoreTask moves it
	 * forward and back.
	 */
	private int page = 1;
	private int pageSize = 30;
	/**
	 * Gates loadImage; while false, items keep only their background and no bitmap is requested.
	 */
	private boolean showPic = false;
	private Button backBtn;
	private PullToRefreshWaterFall pullToRefreshWaterFall;
	private AdView adView;
	private RefreshTask refreshTask;

	private MoreTask moreTask;
	private List<TopicModel> topicList;
 	/**
 	 * Passed to getPicTopicList; true only for the first load from onCreate, false for every user
 	 * pull or bottom load.
 	 */
 	private boolean isLocal = false;
	/**
	 * Image URL to the ImageView made for it in loadLayout; a repeated URL overwrites the earlier
	 * view, so only the latest view gets the bitmap.
	 */
	private Map<String, ImageView> imageMap;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The code below relies on the views from initViews already existing when super.onCreate
		// returns.
		if (activitys == null) {
			activitys = new HashSet<PicTopicListActivity>(); 
		}
		for (PicTopicListActivity act : activitys) {
			act.finish();
		}

		activitys.add(this);
		// When the pic-mode flag is off, showPic stays false until the user confirms the dialog,
		// which loads the list again so that its images are asked for.
		checkPicModel(); 

		// The first load passes true as isLocal to the service.
		isLocal=true;
		// Shows the refreshing state without calling the listener, so its isLocal reset and its
		// task do not run; the task is started by hand below.
		pullToRefreshWaterFall.onRefreshWithOutListener();
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		refreshTask = new RefreshTask();
		refreshTask.execute();
	} 
	/**
	 * The confirm dialog is built every time but shown only when the stored pic-mode flag is off.
	 */
	private void checkPicModel(){
		AlertDialog.Builder exitAlertDialog = new AlertDialog.Builder(this).setTitle(resource.getStringId("mc_forum_dialog_tip"))
			.setMessage(resource.getStringId("mc_forum_warn_pic_list_title"));
		exitAlertDialog.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				showPic = true;
				pullToRefreshWaterFall.onRefresh();
			}
		});
		exitAlertDialog.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				 showPic=false;
			}
		}).create();
		if(!SharedPreferencesDB.getInstance(this).getPicModeFlag()){
			showPic=false;
			exitAlertDialog.show();
		}else{
			showPic = true;
		}
	}

	@Override
	protected void initData() {
		imageMap = new HashMap<String, ImageView>();
		topicList = new ArrayList<TopicModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_pic_topic_list_activity"));

		pullToRefreshWaterFall = (PullToRefreshWaterFall) findViewById(resource
				.getViewId("mc_forum_list"));
		// The waterfall lays items out in three columns.
		pullToRefreshWaterFall.setColumnCount(3);

		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));

		adView = new AdView(this, null);
		adView.setPadding(5, 0, 5, 0);
		// The ad view goes into the waterfall; RefreshTask frees it before each fetch and shows it
		// after a good result.
		pullToRefreshWaterFall.initView(getApplicationContext(), adView);

		// The power-by footer is hidden when isCopyright returns true.
		if (MCForumHelper.isCopyright(this)) {
			findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
		}

	}

	@Override
	protected void initWidgetActions() {

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();

			}
		});

		pullToRefreshWaterFall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isLocal = false;
				// An earlier load still running is cancelled; the new one is stored in
				// refreshTask, so onDestroy cancels it too.
				if (refreshTask != null) {
					refreshTask.cancel(true);
				}
				refreshTask = new RefreshTask();
				refreshTask.execute();
			}
		});
		pullToRefreshWaterFall
				.setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {

					@Override
					public void onRefresh() {
						// The moreTask field holds only the newest MoreTask, and onDestroy cancels
						// only that one.
						isLocal = false;
						moreTask = new MoreTask();
						moreTask.execute();
					}
				});
		pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {

			@Override
			public void recycleImage(String imageUrl) {

				// The bitmap is dropped but the map entry stays, so a later loadImage for the same
				// URL can fill the view again.
				if (imageMap.get(imageUrl) != null)
					imageMap.get(imageUrl).setImageBitmap(null);
			}

			@Override
			public void onItemClick(int currentPosition, FlowTag flowTag) {
				// currentPosition indexes topicList, so the list must follow the order in which
				// the waterfall drew its items: RefreshTask replaces it with the first page and
				// MoreTask appends later pages.
				TopicModel topicModel = topicList
						.get(currentPosition);
				Intent intent = new Intent(PicTopicListActivity.this,
						PostsActivity.class); 
				intent.putExtra("boardId", topicModel.getBoardId()); 
				intent.putExtra("boardName", "");
				intent.putExtra("topicId", topicModel.getTopicId());
				intent.putExtra("topicUserId", topicModel.getUserId());
				intent.putExtra("baseUrl", topicModel
						.getBaseUrl());
				intent.putExtra("thumbnailImageUrl", topicModel
						.getPicPath());
				intent.putExtra("type", topicModel.getType());
				startActivity(intent);

			}

			@Override
			public void loadLayout(LinearLayout linearLayout,String imageUrl) {

				// Creates a CENTER_CROP image view filling the item and records it under its URL
				// so loadImage and recycleImage can find it.
				ImageView imageView = new ImageView(
						getApplicationContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				imageView.setBackgroundResource(themeResource.getDrawableId("mc_forum_list9_li_bg"));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				linearLayout.addView(imageView, lp);
				imageMap.put(imageUrl, imageView);

			}

			@Override
			public void loadImage(final String imageUrl) {

				if (showPic) {

					// The request asks for the URL formatted with the "240x320" token from the
					// "fallwall" cache.
					MCBitmapImageCache.getInstance(
							getApplicationContext(), "fallwall")
							.loadAsync(
									MCBitmapImageCache.formatUrl(imageUrl,
											"240x320"),
									new MCBitmapImageCache.BitmapImageCallback() {

										@Override
										public void onImageLoaded(
												final Bitmap image, String url) {

											// The callback's work is posted to mHandler so the
											// view changes run on that handler's thread.
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													// A null or recycled bitmap gets the placeholder
													// drawable; if a refresh has cleared the map
													// meanwhile, the lookup finds no view and nothing
													// changes.
													if (image == null
															|| image.isRecycled()) {
														if (imageMap
																.get(imageUrl) != null)
															imageMap.get(
																	imageUrl)
																	.setImageDrawable(
																			themeResource.getDrawable("mc_forum_list9_x_img"));

													} else {
														if (imageMap
																.get(imageUrl) != null)
															imageMap
																	.get(
																			imageUrl)
																	.setImageBitmap(
																			image);
													}

												}
											});

										}
									});

				}

			}
		});

	}

	@Override
	protected void onTheme() {
		super.onTheme();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling with true keeps an unfinished task's onPostExecute from running, so no result
		// reaches the views after the screen is gone.
		pullToRefreshWaterFall.onDestroyView();

		activitys.remove(this);
		if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED)
			refreshTask.cancel(true);
		if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED)
			moreTask.cancel(true);

	}

	class MoreTask extends AsyncTask<Void, Void, List<TopicModel>> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// The page number advances before the fetch, on the UI thread, and goes back when
			// the result is empty or an error, so the next bottom load asks for it again.
			page++;
		}

		@Override
		protected List<TopicModel> doInBackground(Void... params) {

			PostsService postsService = new PostsServiceImpl(PicTopicListActivity.this);
 			// Reads page in the background after onPreExecute has already raised it.
 			return postsService.getPicTopicList(page, pageSize,isLocal);
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			super.onPostExecute(result);
			// For example, page 2 becomes 3 in onPreExecute; an empty reply sets it back to 2 and
			// marks the bottom as loaded.
			if (result == null || result.isEmpty()) {
				page--;
				Toast.makeText(
						PicTopicListActivity.this,
						getString(resource.getStringId("mc_forum_no_topic_receive")),
						Toast.LENGTH_SHORT).show();
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
				return;
			}
			// An error travels as an error code on the first element; it is turned into a message
			// with MCForumErrorUtil.
			if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				page--;
				Toast.makeText(PicTopicListActivity.this,
						MCForumErrorUtil.convertErrorCode(PicTopicListActivity.this, 
								result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
				return;
			}
			// Drawn with 1 here and with 0 in RefreshTask; the bottom state is BOTTOM_MORE only when
			// hasNext is 1, otherwise BOTTOM_LOADED.
			pullToRefreshWaterFall.onDrawWaterFall(result, 1);
			if (result.get(0).getHasNext() == 1) {
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
			} else {
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
			}
			// Appended only after drawing, so item positions and topicList indexes stay aligned.
			topicList.addAll(result);

		}
	}

	class RefreshTask extends AsyncTask<Void, Void, List<TopicModel>> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Clears views from the previous list, frees the ad and resets page before the fetch,
			// all on the UI thread.
			imageMap.clear();
			adView.free();
			page = 1;

		}

		@Override
		protected List<TopicModel> doInBackground(Void... params) {
			PostsService postsService = new PostsServiceImpl(PicTopicListActivity.this);
			return postsService.getPicTopicList(page, pageSize,isLocal);

		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			// The top refresh indicator is closed first, so it also stops on empty or error
			// replies.
			pullToRefreshWaterFall.onRefreshComplete();
			super.onPostExecute(result);

			if (result == null || result.isEmpty()) {
				Toast.makeText(
						PicTopicListActivity.this,
						getString(resource.getStringId("mc_forum_no_topic_receive")),
						Toast.LENGTH_SHORT).show();
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);

				return;
			}
			if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				Toast.makeText(PicTopicListActivity.this,
						MCForumErrorUtil.convertErrorCode(PicTopicListActivity.this,
								result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
				return;
			}

			pullToRefreshWaterFall.onDrawWaterFall(result, 0);
			// The ad position comes from a resource string parsed as an integer; a non-numeric
			// value throws NumberFormatException.
			adView.showAd(Integer.parseInt(resource.getString("mc_forum_pic_topic_position")));

			if (result.get(0).getHasNext() == 1) {
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
			} else if (result.get(0).getHasNext() == -1) {
				String time = MCStringBundleUtil.resolveString(
						resource.getStringId("mc_forum_last_update"),
						MCStringBundleUtil.timeToString(PicTopicListActivity.this,
								result.get(0).getLastUpdate()),
						PicTopicListActivity.this);
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED, time);
				pullToRefreshWaterFall.onRefresh();
			} else {
				pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
			}

			// topicList now refers to the result list itself, which a later MoreTask appends to.
			topicList = result;

		}
	}

}
