/*
 * Shows a pull-to-refresh list of recommended portal topics, topped by a swipeable picture
 * carousel with dot indicators when moduleId is 0. Two AsyncTasks load the data.
 * RefreshTopicListTask fetches from page 1 and replaces the list and the carousel, and
 * MoreTopicListTask appends the next page. Both tasks read the shared fields currentPage,
 * pageSize, isLocal and moduleId when they run in the background, not their execute arguments, and
 * each successful load advances currentPage. Touching a carousel picture turns off scrolling of
 * the outer pager, and any vertical scroll of the list turns it back on.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ArticleDetailActivity;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.adapter.PortalTopicListAdapter;
import com.brasanix.base.android.ui.activity.adapter.ProtalTopicPicListAdapter;
import com.brasanix.base.android.ui.activity.view.HeaderViewPager;
import com.brasanix.base.android.ui.activity.view.OutSideViewPager;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.PhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PortalRecommTopicFragment extends BaseListViewFragment implements
        MCConstant {

    protected PullToRefreshListView pullToRefreshListView;
    /**
     * Next page to request. onCreateView and onRefreshs reset it to 1, and each successful load
     * increments it, so after a refresh it is 2 and the next bottom load asks for page 2.
     */
    protected int currentPage = 1;
    /**
     * Topics now shown. The load-more task builds a new list from these plus the new page and then
     * points this field at it, and getRefreshImgUrl compares it with fresh refresh data.
     */
    protected List<TopicModel> topicList;
    protected PortalTopicListAdapter portalTopicListAdapter;
    /**
     * Task handles are kept so that a newer request or onDestroy can cancel a task that has not
     * finished.
     */
    protected MoreTopicListTask moreTask;
    protected RefreshTopicListTask refreshTask;
    /**
     * Passed unchanged to getPortalRecommTopicList. initData sets it true for the first load from
     * onCreateView, and pull-down or bottom loading clear it.
     */
    protected boolean isLocal = false;
    private HeaderViewPager viewPager;
    private OutSideViewPager outSideViewPager;
    private LinearLayout portalSelectBox;
    private ProtalTopicPicListAdapter viewPagerAdapter;
    /**
     * Carousel pages, rebuilt by getPortalTopicList and shared with viewPagerAdapter.
     */
    private List<View> views;
    /**
     * Dot indicators, one per carousel page in the same order as views, so a page position picks
     * its dot.
     */
    private List<ImageView> selectImgList;
    /**
     * Thumbnail URLs of topics that the last refresh dropped. The next refresh hands them to the
     * image loader for recycling before it fetches.
     */
    protected List<String> refreshimgUrls;
    private LayoutInflater inflater;
    private View portalView;

    /**
     * 0 builds the carousel header. Any other value skips it, so viewPager, portalSelectBox and
     * viewPagerAdapter stay null.
     */
    private long moduleId = 0;
    
    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first load is started here directly, not through onRefreshs, so isLocal keeps the
        // true value set in initData.
        pullToRefreshListView.onRefreshWithOutListener();
        currentPage = 1;
        // Any refresh still running is cancelled first, so that two refresh tasks cannot both
        // replace the list.
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTopicListTask();
        refreshTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
        return this.view;
    }

    public OutSideViewPager getOutSideViewPager() {
        return outSideViewPager;
    }

    public void setOutSideViewPager(OutSideViewPager outSideViewPager) {
        this.outSideViewPager = outSideViewPager;
    }

    @Override
    protected void initData() {
        topicList = new ArrayList<TopicModel>();
        refreshimgUrls = new ArrayList<String>();
        inflater = LayoutInflater.from(activity);
        isLocal = true;
        views = new ArrayList<View>();
        selectImgList = new ArrayList<ImageView>();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(
                mcResource.getLayoutId("mc_forum_topic_fragment"), container,
                false);
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(mcResource.getViewId("mc_forum_lv"));
        // The adapter starts on the same topicList instance. Later loads hand it new lists through
        // setTopicList.
        portalTopicListAdapter = new PortalTopicListAdapter(activity,
                topicList, null, mHandler, inflater, pageSize,
                asyncTaskLoaderImage);
        if (moduleId == 0) {
            
        // Header views exist only in this branch, and every later use of the carousel assumes
        // moduleId is 0 or checks for null.
        portalView = inflater.inflate(
                mcResource.getLayoutId("mc_forum_portal_recomm_item"), null);
        viewPager = (HeaderViewPager) portalView.findViewById(mcResource
                .getViewId("vPager"));
        portalSelectBox = (LinearLayout) portalView.findViewById(mcResource
                .getViewId("mc_forum_portal_select_box"));
        int width = PhoneUtil.getDisplayWidth(activity);
        // The carousel height is 60% of the screen width, truncated to int. For example, a 1080 px
        // wide screen gives a 648 px tall pager.
        int height = (int) (width * 0.6);
        // The cast requires the pager's parent in that layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = height;
        lp.width = width;
        viewPager.setLayoutParams(lp);
        viewPagerAdapter = new ProtalTopicPicListAdapter(views);
        pullToRefreshListView.addHeaderView(portalView, null, false);
        viewPager.setoSideViewPager(outSideViewPager);
        viewPager.setPullToRefreshListView(pullToRefreshListView);
        viewPager.setAdapter(viewPagerAdapter);
        }
        pullToRefreshListView.setAdapter(portalTopicListAdapter);
        return view;
    }

    @Override
    protected void initWidgetActions() {
        // Pulling down restarts from page 1. Reaching the bottom appends the next page.
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
                        onRefreshs();
                    }
                });
        pullToRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
                    public void onRefresh() {
                        onLoadMore();
                    }
                });
        // The page listener is registered only when the header was built, because viewPager is
        // null otherwise.
        if (moduleId == 0) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every dot is first reset to the unselected drawable, then the dot for the new
                // page is marked.
                for (ImageView imageView : selectImgList) {
                    imageView.setImageResource(mcResource
                            .getDrawableId("mc_forum_adgg_icon_h"));
                }
                if (position <= selectImgList.size()) {
                    ImageView imageView = selectImgList.get(position);
                    imageView.setImageResource(mcResource
                            .getDrawableId("mc_forum_adgg_icon_n"));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        }
        // A vertical list scroll gives swiping back to the outer pager, undoing the disable done
        // on carousel touch-down.
        pullToRefreshListView.setVerticalScrollListener(new PullToRefreshListView.OnVerticalScrollListener() {
            
            @Override
            public void onVerticalScroll() {
               if (outSideViewPager != null) {
                outSideViewPager.setmScrollEnable(true);   
               }
            }
        });
        pullToRefreshListView.setScrollListener(listOnScrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling unfinished tasks here means AsyncTask will not call their onPostExecute, so
        // no result is written into the destroyed fragment's views.
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        if (moreTask != null
                && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
        }
    }

    /**
     * Pull-down entry point. It restarts at page 1 with isLocal cleared.
     */
    public void onRefreshs() {
        isLocal = false;
        currentPage = 1;
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {

            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTopicListTask();
        refreshTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
    }

    /**
     * currentPage is not reset here, so the request is for the page after the last one loaded.
     */
    public void onLoadMore() {
        isLocal = false;
        // Only the newest bottom request may append. An older unfinished one is cancelled so its
        // page is not added as well.
        if (moreTask != null
                && moreTask.getStatus() != AsyncTask.Status.FINISHED) {

            moreTask.cancel(true);
        }
        moreTask = new MoreTopicListTask();
        moreTask.execute(Long.valueOf(currentPage), Long.valueOf(pageSize));
    }

    class MoreTopicListTask extends AsyncTask<Long, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<TopicModel> doInBackground(Long... params) {
            // currentPage is read when the background work runs, not when the task was queued.
            return new PostsServiceImpl(activity).getPortalRecommTopicList(currentPage,
                    pageSize, isLocal, moduleId);
        }

        @Override
        protected void onPostExecute(List<TopicModel> data) {
            super.onPostExecute(data);
            // The footer is set to loaded first. The successful branch below may change it to
            // "more".
            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            if (data != null) {
                // An empty page shows a "no data" toast. The list and currentPage are left as they
                // were.
                if (data.isEmpty()) {
                    Toast.makeText(
                            activity,
                            getString(mcResource
                                    .getStringId("mc_forum_warn_no_such_data")),
                            Toast.LENGTH_LONG).show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                    Toast.makeText(activity,
                            MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                } else {
                    // A new combined list is handed to the adapter. For example, 20 shown topics
                    // plus 20 new ones give 40, and currentPage goes from 2 to 3.
                    List<TopicModel> list = new ArrayList<TopicModel>();
                    list.addAll(topicList);
                    list.addAll(data);
                    portalTopicListAdapter.setTopicList(list);

                    portalTopicListAdapter.notifyDataSetInvalidated();
                    portalTopicListAdapter.notifyDataSetChanged();
                    // Only the first element's hasNext decides whether the footer offers more.
                    if (data.get(0).getHasNext() == 1) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    topicList = list;
                    currentPage++;
                }
            } else {
                Toast.makeText(
                        activity,
                        getString(mcResource
                                .getStringId("mc_forum_warn_no_such_data")),
                        Toast.LENGTH_LONG).show();
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            }

        }
    }

    class RefreshTopicListTask extends
            AsyncTask<Long, Void, List<TopicModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // URLs saved by the previous refresh are recycled before the new fetch.
            if (refreshimgUrls != null && !refreshimgUrls.isEmpty()
                    && refreshimgUrls.size() > 0) {
                asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
            }
        }

        @Override
        protected List<TopicModel> doInBackground(Long... params) {

            return new PostsServiceImpl(activity)
                    .getPortalRecommTopicList(currentPage,
                    pageSize, isLocal, moduleId);

        }

        @Override
        protected void onPostExecute(List<TopicModel> data) {
            super.onPostExecute(data);
            // The pull-down indicator is always closed, whatever the result.
            pullToRefreshListView.onRefreshComplete();

            if (data != null && data.size() > 0) {
                if (data.isEmpty()) {
                    portalTopicListAdapter.setTopicList(data);
                    portalTopicListAdapter.notifyDataSetInvalidated();
                    portalTopicListAdapter.notifyDataSetChanged();
                    pullToRefreshListView
                            .onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                } else if (!StringUtil.isEmpty(data.get(0).getErrorCode())) {
                    Toast.makeText(activity,
                            MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                } else {
                    // The carousel is filled only when the first topic carries a non-empty
                    // portalRecommList and moduleId is 0. Otherwise an existing carousel is
                    // emptied and hidden along with its dots.
                    if (data.get(0).getPortalRecommList() != null
                            && data.get(0).getPortalRecommList().size() > 0 && moduleId ==0) {
                        getPortalTopicList(data);
                    } else if (viewPagerAdapter != null) {
                        viewPagerAdapter
                                .setmListViews(new ArrayList<View>());
                        viewPagerAdapter.notifyDataSetChanged();
                        viewPager.setVisibility(View.GONE);
                        portalSelectBox.setVisibility(View.GONE);
                    }
                    // This is computed before topicList is replaced below, so it compares the old
                    // list with the new data.
                    refreshimgUrls = getRefreshImgUrl(data);
                    // If the first element has no title, the list shows nothing, though the
                    // carousel above may still have been filled.
                    if (data.get(0).getTitle() != null) {
                        portalTopicListAdapter.setTopicList(data);
                    } else {

                        portalTopicListAdapter
                                .setTopicList(new ArrayList<TopicModel>());
                    }

                    portalTopicListAdapter.notifyDataSetInvalidated();
                    portalTopicListAdapter.notifyDataSetChanged();

                    // totalNum, when positive, wins over hasNext. For example, totalNum 45 with 20
                    // rows gives "more", totalNum 20 with 20 rows gives "loaded", and totalNum 0
                    // falls back to hasNext.
                    if (data.get(0).getTotalNum() > 0) {
                        if (data.get(0).getTotalNum() > data.size()) {
                            pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                        } else {
                            pullToRefreshListView
                                    .onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                        }
                    } else if (data.get(0).getHasNext() == 1) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView
                                .onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    // The refreshed list becomes the base for later appends, and currentPage moves
                    // from 1 to 2.
                    topicList = data;
                    currentPage++;
                }
            } else {
                // A null or empty result clears and hides the carousel if one was built.
                if (viewPager != null) {
                    viewPagerAdapter.setmListViews(new ArrayList<View>());
                    viewPagerAdapter.notifyDataSetChanged();
                    viewPager.setVisibility(View.GONE);
                    portalSelectBox.setVisibility(View.GONE);
                }
                pullToRefreshListView
                        .onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            }
        }
    }

    /**
     * Rebuilds all carousel pages and dots from list.get(0).getPortalRecommList(). The containers
     * are cleared first, so repeated refreshes do not pile up pages. The caller has already
     * checked that this list is non-null and non-empty.
     */
    public void getPortalTopicList(final List<TopicModel> list) {
        portalSelectBox.removeAllViews();
        selectImgList.clear();
        views.clear();
        for (int i = 0; i < list.get(0).getPortalRecommList().size(); i++) {
            final TopicModel topicModel = list.get(0).getPortalRecommList()
                    .get(i);
            View view = inflater.inflate(mcResource.getLayoutId("mc_forum_portal_recomm_image_item"),
                    null);
            final ImageView imageView = (ImageView) view.findViewById(mcResource
                    .getViewId("mc_forum_portal_image"));
            TextView titleText = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_title_text"));
            updateThumbnailImage(topicModel.getThumbnailUrl(), imageView);
            titleText.setText(topicModel.getTitle());
            // Touch-down disables the outer pager so horizontal swipes go to the carousel.
            // Returning false leaves the event unconsumed, so the click listener still runs.
            imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (outSideViewPager != null)
                        outSideViewPager.setmScrollEnable(false);
                        break;

                    default:
                        break;
                    }
                    return false;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (topicModel.getTopicId() > 0) {
                        Intent intent = new Intent(activity,
                                PostsActivity.class);
                        intent.putExtra("boardId", topicModel.getBoardId());
                        intent.putExtra("topicId", topicModel.getTopicId());
                        intent.putExtra("topicUserId", topicModel.getUserId());
                        intent.putExtra("baseUrl", topicModel.getBaseUrl());
                        intent.putExtra("thumbnailImageUrl",
                                topicModel.getPicPath());
                        intent.putExtra("type", topicModel.getType());
                        intent.putExtra("essence", topicModel.getEssence());

                        activity.startActivity(intent);
                    } else if (topicModel.getTopicId() == 0
                            && topicModel.getArticleId() == 0) {
                        String url = topicModel.getPicToPath();
                        if (!StringUtil.isEmpty(url)) {
                            if (!url.contains("http://") && !url.contains("https://")) {
                                url = "http://" + url;
                            }
                            Intent it = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(it); 
                        }
                    } else if (topicModel.getArticleId() > 0) {
                        Intent intent = new Intent(activity,
                                ArticleDetailActivity.class);
                        intent.putExtra("aid", topicModel.getArticleId());
                        startActivity(intent);
                    }
                }
            });
            views.add(view);
            ImageView selectImg = new ImageView(activity);
            // Each dot is 10 dp square converted to pixels. Its right margin of 5 is in raw
            // pixels.
            int dip = PhoneUtil.getRawSize(activity,
                    TypedValue.COMPLEX_UNIT_DIP, 10);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip, dip);
            layoutParams.rightMargin = 5;
            selectImg.setLayoutParams(layoutParams);
            // The first dot starts selected to match setCurrentItem(0) below.
            if (i == 0) {
                selectImg.setImageResource(mcResource
                        .getDrawableId("mc_forum_adgg_icon_n"));
            } else {
                selectImg.setImageResource(mcResource
                        .getDrawableId("mc_forum_adgg_icon_h"));
            }
            selectImgList.add(selectImg);
            portalSelectBox.addView(selectImg);
        }
        // The pager returns to the first page, the new views are swapped in, and the header is
        // shown again in case an earlier refresh hid it.
        viewPager.setCurrentItem(0);
        viewPagerAdapter.setmListViews(views);
        viewPagerAdapter.notifyDataSetChanged();
        viewPager.setVisibility(View.VISIBLE);
        portalSelectBox.setVisibility(View.VISIBLE);
    }

    private void updateThumbnailImage(String imgUrl, final ImageView imageView) {
        // The placeholder background stays unless the picture-mode flag is set and a bitmap
        // arrives.
        imageView.setBackgroundResource(mcResource
                .getDrawableId("mc_forum_adgg_bgbq"));
        if (SharedPreferencesDB.getInstance(activity).getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(
                    AsyncTaskLoaderImage.formatUrl(imgUrl, "100x100"),
                    new AsyncTaskLoaderImage.BitmapImageCallback() {

                        @Override
                        public void onImageLoaded(final Bitmap image, String url) {

                            if (image != null) {

                                // The view update is posted through mHandler, so it runs on the
                                // handler's thread and not on whichever thread delivers the
                                // callback.
                                mHandler.post(new Runnable() {

                                    public void run() {
                                        if (image != null) {
                                            imageView.setBackgroundDrawable(null);
                                            imageView.setVisibility(View.VISIBLE);
                                            imageView.setImageBitmap(image);
                                        } else {
                                            imageView
                                                    .setBackgroundResource(mcResource
                                                            .getDrawableId("mc_forum_adgg_bgbq"));
                                        }
                                    }

                                });
                            }
                        }
                    });
        }
    }



    @Override
    protected List<String> getImageURL(int start, int end) {
        // Returns an empty list for any range.
        List<String> imgUrls = new ArrayList<String>();
        return imgUrls;
    }

    protected List<String> getAllImageURL() {
        return null;
    }

    /**
     * 提供刷新时所需图片链接
     */
    private List<String> getRefreshImgUrl(List<TopicModel> result) {
        // Collects 100x100 thumbnail URLs, built from baseUrl plus picPath, for shown topics whose
        // picture is not in the new result. For example, if the old pictures are a and b and the
        // result has only b, just a's URL is returned.
        List<String> list = new ArrayList<String>();
        if (topicList != null && !topicList.isEmpty()) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicModel model = topicList.get(i);
                if (!isExist(model, result)) {
                    list.add(AsyncTaskLoaderImage.formatUrl(model.getBaseUrl()+model.getPicPath(),
                            "100x100"));
                }
            }
        }
        return list;
    }
    
    /**
     * True when any result topic has the same non-empty picPath. A topic with an empty picPath
     * never matches, so getRefreshImgUrl always lists it.
     */
    private boolean isExist(TopicModel model, List<TopicModel> result) {
        boolean exist = false;
        for (int i = 0, j = result.size(); i < j; i++) {
            TopicModel resultModel = result.get(i);
            if (!StringUtil.isEmpty(model.getPicPath()) && !StringUtil.isEmpty(resultModel.getPicPath()) && model.getPicPath().equals(resultModel.getPicPath())) {  
                exist = true;
                break;
            }
        }
        return exist;
    }

}
