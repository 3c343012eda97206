/*
 * Shows forum topics that have pictures as a three-column waterfall, loading them one page at a
 * time from PostsService in background AsyncTasks. The first load passes isLocal true; pull-down
 * and pull-up loads pass false. RefreshTask resets to page 1 and replaces topicList, while
 * MoreTask asks for the next page and appends to it. Each tile's ImageView is kept in imageMap
 * under its image URL, so that async bitmap results and recycle callbacks can find it. Images are
 * fetched only while showPic is true, which comes from a stored preference or a confirm dialog.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.PostsActivity;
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
import java.util.List;
import java.util.Map;

public class PicTopicFragment extends BaseFragment {

    private PullToRefreshWaterFall pullToRefreshWaterFall;
    /**
     * Page number of the last request; RefreshTask sets it to 1 and MoreTask raises it before each
     * request.
     */
    private int page = 1;
    /**
     * Number of topics asked for in each request, for both refresh and bottom loads.
     */
    private int pageSize = 30;
    /**
     * One view per image URL, so if a URL appears twice, only the view registered last receives
     * bitmaps.
     */
    private Map<String, ImageView> imageMap;
    /**
     * Read by click position in onItemClick, so its order must match the order in which tiles were
     * drawn.
     */
    private List<TopicModel> topicList;
    private boolean showPic = false;
    /**
     * Read by doInBackground at run time, so whatever the field holds when the task's background
     * step starts is what gets sent.
     */
    private boolean isLocal = false;
    private AdView adView;
    /**
     * Both tasks are kept in fields so that a later load or onDestroy can cancel them.
     */
    private RefreshTask refreshTask;
    private MoreTask moreTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initData() {
        // Built here, before any task runs, because RefreshTask.onPreExecute clears imageMap and
        // the listeners read both collections.
        imageMap = new HashMap<String, ImageView>();
        topicList = new ArrayList<TopicModel>();
        
        // Runs before the views exist. With the dialog, a confirm comes after the first images were
        // asked for, so it loads the list again.
        checkPicModel();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_pic_topic_list_fragment"), container, false);
        pullToRefreshWaterFall = (PullToRefreshWaterFall) view.findViewById(mcResource.getViewId("mc_forum_list"));
        // Three columns: topics are laid out across three tiles per row.
        pullToRefreshWaterFall.setColumnCount(3);
        
        // The ad view is handed to the waterfall; RefreshTask frees it before each reload and
        // shows it again after a good result.
        adView = new AdView(activity, null);
        adView.setPadding(5, 0, 5, 0);
        pullToRefreshWaterFall.initView(activity, adView);
        
        // The first load passes isLocal true, unlike pull-down and bottom loads, which set it to
        // false.
        isLocal = true;
        // Puts the list into its refreshing state, and the task is then started directly on the
        // next lines.
        pullToRefreshWaterFall.onRefreshWithOutListener();
        if (refreshTask != null) {
           refreshTask.cancel(true);
        }
        refreshTask = new RefreshTask();
        refreshTask.execute();
        
        return view;
    }

    /**
     * Wires pull-down, pull-up and the per-tile callbacks; the tile callbacks all rely on imageMap
     * and topicList built in initData.
     */
    protected void initWidgetActions() {
        
        pullToRefreshWaterFall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLocal = false;
                // An earlier load still running is cancelled; the new one is kept, so onDestroy
                // cancels it.
                if (refreshTask != null) {
                    refreshTask.cancel(true);
                }
                refreshTask = new RefreshTask();
                refreshTask.execute();
            }
        });
        
        pullToRefreshWaterFall.setOnBottomRefreshListener(new PullToRefreshBase.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                isLocal = false;
                // Any MoreTask still running is not cancelled here; the field just moves to the
                // new one, so onDestroy can cancel only the newest.
                moreTask = new MoreTask();
                moreTask.execute();
            }
        });
        
        pullToRefreshWaterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {
            
            @Override
            public void recycleImage(String imageUrl) {
                // Only the bitmap is dropped; the map entry stays, so a later loadImage for the
                // same URL can fill the same view again.
                if (imageMap.get(imageUrl) != null) {
                    imageMap.get(imageUrl).setImageBitmap(null);
                }
                
            }
            
            @Override
            public void onItemClick(int currentPosition, FlowTag flowTag) {
                
                // currentPosition indexes topicList directly; after a refresh this is the newest
                // result list.
                TopicModel topicModel = topicList.get(currentPosition);
                
                Intent intent = new Intent(activity, PostsActivity.class);
                intent.putExtra("boardId", topicModel.getBoardId());
                intent.putExtra("boardName", "");
                intent.putExtra("topicId", topicModel.getTopicId()); 
                intent.putExtra("topicUserId", topicModel.getUserId());
                intent.putExtra("baseUrl", topicModel.getBaseUrl());
                intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
                intent.putExtra("type", topicModel.getType());
                intent.putExtra("essence", topicModel.getEssence());
                startActivity(intent);

            }
            
            @Override
            public void loadLayout(LinearLayout linearLayout, String imageUrl) {
                // Builds a tile image that fills its cell and registers it under its URL, so that
                // later image callbacks can reach it.
                ImageView imageView = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setBackgroundResource(themeResource.getDrawableId("mc_forum_list9_li_bg"));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(imageView, lp);
                
                imageMap.put(imageUrl, imageView);
                
            }
            
            @Override
            public void loadImage(final String imageUrl) {

                // With showPic false nothing is requested, and the tile keeps its background
                // drawable.
                if (showPic) {
                    // Asks the "fallwall" cache for the URL formatted to 240x320; the result is
                    // handled in a posted Runnable, so views are touched only through mHandler.
                    MCBitmapImageCache.getInstance(activity, "fallwall")
                            .loadAsync(MCBitmapImageCache.formatUrl(imageUrl, "240x320"), new MCBitmapImageCache.BitmapImageCallback() {
                                public void onImageLoaded(final Bitmap image, String url) {
                                    
                                    
                                    mHandler.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            
                                            // The view is looked up when the Runnable runs, so a
                                            // refresh that cleared imageMap in the meantime means
                                            // the bitmap is dropped. A null or recycled bitmap
                                            // shows the placeholder drawable instead.
                                            if (image != null && !image.isRecycled()) {
                                                if (imageMap.get(imageUrl) != null) {
                                                    imageMap.get(imageUrl).setImageBitmap(image);
                                                }
                                            } else {
                                                if (imageMap.get(imageUrl) != null) {
                                                    imageMap.get(imageUrl).setImageDrawable(themeResource.getDrawable("mc_forum_list9_x_img")); 
                                                }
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
    public void onDestroy() {
        super.onDestroy();
        // Loads still running are cancelled, so their results never reach a detached fragment.
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        if (moreTask != null && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
        }
    }

    /**
     * If the pic-mode flag is not set, asks the user before fetching images. Confirm sets showPic
     * and calls onRefresh on the list; cancel leaves images off. Neither choice is written back to
     * the preference here.
     */
    private void checkPicModel() {
        
        AlertDialog.Builder exitAlertDialog = new AlertDialog.Builder(activity).setTitle(mcResource.getStringId("mc_forum_dialog_tip"))       
                .setMessage(mcResource.getStringId("mc_forum_warn_pic_list_title"));
        exitAlertDialog.setPositiveButton(mcResource.getStringId("mc_forum_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showPic = true;
                        pullToRefreshWaterFall.onRefresh();
                    }
                });

        exitAlertDialog.setNegativeButton(mcResource.getStringId("mc_forum_dialog_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showPic = false;
                    }
                }).create();

        if (!SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            showPic = false;
            exitAlertDialog.show();
        } else {
            showPic = true;
        }
    
    }
    
    /**
     * Loads the next page and appends it to the waterfall and to topicList.
     */
    class MoreTask extends AsyncTask<Void, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The page is advanced before the request, so the first bottom load asks for page 2.
            // It is stepped back when the request fails or comes back empty.
            page++;
        }

        @Override
        protected List<TopicModel> doInBackground(Void... params) {
            PostsService postsService = new PostsServiceImpl(activity);
            // Reads page and isLocal from the fragment's fields on the background thread.
            return postsService.getPicTopicList(page, pageSize, isLocal);
        }

        @Override
        protected void onPostExecute(List<TopicModel> result) {
            super.onPostExecute(result);
            // The outcome is read from the first element: an error code there marks the whole
            // response as failed, and its hasNext flag covers the page.
            if (result != null && !result.isEmpty()) {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    // Undoes the early page++; for example, a failed request for page 3 leaves
                    // page at 2, so the next pull asks for 3 again.
                    page--;
                    Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                } else {

                    // Draws the new items with the value 1, where RefreshTask passes 0.
                    pullToRefreshWaterFall.onDrawWaterFall(result, 1);

                    // hasNext equal to 1 keeps the bottom loader available; any other value marks
                    // the list as fully loaded.
                    if (result.get(0).getHasNext() == 1) {
                        pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    // Appended after drawing, so click positions keep counting on from the earlier
                    // pages.
                    topicList.addAll(result);
                }
            } else {
                // Null or empty result: the page is stepped back and the footer is marked as
                // loaded.
                page--;
                Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_no_topic_receive")), Toast.LENGTH_SHORT).show();
                pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            }
        }
    }
    
    /**
     * Reloads from page 1, redraws the waterfall, shows the ad and replaces topicList.
     */
    class RefreshTask extends AsyncTask<Void, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the old view registry and frees the ad, and page returns to 1 before the
            // request is read in the background.
            imageMap.clear();
            adView.free();
            page = 1;
        }

        @Override
        protected List<TopicModel> doInBackground(Void... params) {
            PostsService postsService = new PostsServiceImpl(activity);
            return postsService.getPicTopicList(page, pageSize, isLocal);
        }

        @Override
        protected void onPostExecute(List<TopicModel> result) {
            // Called first, so the pull-down state ends whatever the result is.
            pullToRefreshWaterFall.onRefreshComplete();
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
                    pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                } else {

                    pullToRefreshWaterFall.onDrawWaterFall(result, 0);
                    
                    // The ad position comes from a string resource parsed as an integer; a
                    // non-numeric value makes parseInt throw NumberFormatException.
                    adView.showAd(Integer.parseInt(mcResource.getString("mc_forum_pic_topic_position")));
                    if (result.get(0).getHasNext() == 1) {
                        pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else if(result.get(0).getHasNext() == -1){
                        String time = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_last_update"),
                        		MCStringBundleUtil.timeToString(activity, result.get(0).getLastUpdate()), 
                        		activity);
                        pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED, time);
                        pullToRefreshWaterFall.onRefresh();
                    } else {
                        pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    // Replaced with the result list itself, so onItemClick positions now refer to
                    // the new page 1.
                    topicList = result;
                }
            } else {
                // On an empty or null result, topicList still holds the previous topics.
                Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_no_topic_receive")), Toast.LENGTH_SHORT).show();
                pullToRefreshWaterFall.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            }
        }
    }

}
