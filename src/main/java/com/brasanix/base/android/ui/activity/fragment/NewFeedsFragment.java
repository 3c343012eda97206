/*
 * Shows a feed list with pull-down refresh and bottom load-more, fetching pages through
 * LoaderManager under two ids, MCConstant.REFRESH and MCConstant.MORE. Each request puts page,
 * pageSize and a local flag into a Bundle, which onCreateLoader turns into a RefreshTaskLoader
 * that calls FeedsServiceImpl.getNewFeedsByNet in the background. onLoadFinished sends REFRESH
 * results to onRefreshDone, which replaces feedsList, and every other result to onMoreDone, which
 * appends to it. currentPage and feedsList are the shared state. Load-more raises the page before
 * asking and lowers it again on failure, and the first item of each result carries the error code
 * and the hasNext flag.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.NewFeedsAdapter;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.BaseAsyncTaskLoader;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.FeedsModel;
import com.brasanix.forum.android.model.NewFeedsModel;
import com.brasanix.forum.android.service.FeedsService;
import com.brasanix.forum.android.service.impl.FeedsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewFeedsFragment extends BaseListViewFragment implements LoaderManager.LoaderCallbacks<List<NewFeedsModel>>{

    private PullToRefreshListView pullToRefreshListView;

    private NewFeedsAdapter adapter;
    private List<NewFeedsModel> feedsList;
    private List<String> refreshimgUrls;
    /**
     * Items per request, sent to both loaders.
     */
    private int pageSize = MCConstant.DEFAULT_PAGE_SIZE;
    /**
     * Page last asked for by load-more, or 1 after a successful refresh.
     */
    private int currentPage = 1;
    /**
     * Set by the first refresh result, after which the adapter is not set again.
     */
    private boolean hasFooter = false;
    
    protected void initData() {
        feedsList = new ArrayList<NewFeedsModel>();
        refreshimgUrls = new ArrayList<String>();
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_fragment"), container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
        
        // The adapter starts over the empty feedsList; later results reach it through
        // setFeedsList.
        adapter = new NewFeedsAdapter(activity, inflater, feedsList, mHandler,
                asyncTaskLoaderImage, pullToRefreshListView);
        
        pullToRefreshListView.setOnScrollListener(null);
        pullToRefreshListView.setAdapter(adapter);
        
        return view;
    }

    protected void initWidgetActions() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                onRefreshs();
                
            }
        });
        
        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            
            @Override
            public void onRefresh() {
                onLoadMore();
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return this.view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the refresh header without firing onRefreshs, since the first load is started
        // directly below.
        pullToRefreshListView.onRefreshWithOutListener();
        Bundle bundle=new Bundle();
        currentPage = 1;
        bundle.putInt("page", currentPage);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("local", true);
        // initLoader reuses a REFRESH loader that already exists for this fragment, for example
        // after a configuration change, instead of starting a new request.
        getLoaderManager().initLoader(MCConstant.REFRESH, bundle, this);
    }
    
    public void onRefreshs() {
        
        // Bitmaps from the previous refresh are recycled before the list is reloaded.
        if(refreshimgUrls != null && !refreshimgUrls.isEmpty() && refreshimgUrls.size() > 0) {
            asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
        }
        Bundle bundle=new Bundle();
        // currentPage goes back to 1 only when page 1 has replaced the list, in onRefreshDone.
        bundle.putInt("page", 1);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("local", false);
        // restartLoader drops any REFRESH load still running and starts a new one with these
        // arguments.
        getLoaderManager().restartLoader(MCConstant.REFRESH, bundle, this);
    }
    
    public void onLoadMore() {
        
        // Raised before the request. onMoreDone lowers it again on an error code or a null result,
        // so a failed load-more from page 3 asks for page 4 and then goes back to 3.
        currentPage++;
        Bundle bundle=new Bundle();
        bundle.putInt("page", currentPage);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("local", false);

        Loader<List<NewFeedsModel>> loader = getLoaderManager().getLoader(MCConstant.MORE);

        // The first load-more creates the loader and later ones restart it, because initLoader on
        // an existing id would keep the old page argument.
        if (loader == null) {
            getLoaderManager().initLoader(MCConstant.MORE, bundle, this);
        } else {
            getLoaderManager().restartLoader(MCConstant.MORE, bundle, this);
        }
        
    }
    @Override
    public Loader<List<NewFeedsModel>> onCreateLoader(int id, Bundle bundle) {
        // The keys must match those written by onActivityCreated, onRefreshs and onLoadMore; a
        // missing key reads as 0 or false.
        int page=bundle.getInt("page");
        int pageSize=bundle.getInt("pageSize");
        boolean isLocal=bundle.getBoolean("local");
        return new RefreshTaskLoader(getActivity(),page,pageSize,isLocal);
    }

    // loader 1 refreshes the first page, loader 2 loads further pages
    @Override
    public void onLoadFinished(Loader<List<NewFeedsModel>> loader, List<NewFeedsModel> data) {
        // Any id other than REFRESH is treated as a load-more result.
        if (loader.getId() == MCConstant.REFRESH) {
            onRefreshDone(data);
        } else {
            onMoreDone(data);
        }
    }
    
    private void onRefreshDone(List<NewFeedsModel> data){
        pullToRefreshListView.onRefreshComplete(true);
        
        // setAdapter runs again only for the first refresh result.
        if (!hasFooter) {
            hasFooter = true;
            pullToRefreshListView.setAdapter(adapter);
        }
        
        // A null result only shows the warning, and the current list and bottom bar are kept.
        if (data != null) {
            if (data.isEmpty()) {
                // The bottom bar gets BOTTOM_LOADED when no further page exists and BOTTOM_MORE when
                // more can be loaded, as decided from getHasNext below.
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                // The adapter gets the empty list, but feedsList and currentPage keep their old
                // values.
                adapter.setFeedsList(data);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
                Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_warn_no_such_data")), Toast.LENGTH_LONG).show();
            } else {
                // An error code on the first item keeps the list and sets the bottom bar to MORE
                // so another load can be tried.
                if(!StringUtil.isEmpty(data.get(0).getErrorCode())){
                    Toast.makeText(activity,
                            MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                }else{
                    refreshimgUrls = getRefreshImgUrl(data);
                    adapter.setFeedsList(data);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                    // Only a hasNext of exactly 1 allows more pages, and any other value marks the
                    // list as fully loaded.
                    if (data.get(0).getHasNext() == 1) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    feedsList = data;
                    // Reset so the next load-more asks for page 2.
                    currentPage = 1;
                }
            }
        } else {
            Toast.makeText(activity, getString(mcResource.getStringId("mc_forum_warn_no_such_data")), Toast.LENGTH_LONG).show();
        }
    }
    
    private void onMoreDone(List<NewFeedsModel> data){
        if (data != null) {
            if (data.isEmpty()) {
                // An empty page marks the end without lowering currentPage.
                pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            } else {
                if(!StringUtil.isEmpty(data.get(0).getErrorCode())){
                    currentPage--;
                    Toast.makeText(activity,
                            MCForumErrorUtil.convertErrorCode(activity, data.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                }else{
                    // A new list is built instead of appending to feedsList: with 20 loaded and 20
                    // arriving, the adapter gets a fresh list of 40, and feedsList then points to
                    // it.
                    List<NewFeedsModel> list=new ArrayList<NewFeedsModel>();
                    list.addAll(feedsList);
                    list.addAll(data);
                    adapter.setFeedsList(list);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                    if (data.get(0).getHasNext() == 1) {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    } else {
                        pullToRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    feedsList = list;
                }
            }
        } else {
            // A null result lowers currentPage so the same page is asked for again, and the bottom
            // bar is left as it was.
            currentPage--;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NewFeedsModel>> loader) {
        loader.reset();
    }
    
    /**
     * Static, so the loader holds no reference to the fragment; values not passed to the
     * constructor stay 0 and false.
     */
    public static class RefreshTaskLoader extends BaseAsyncTaskLoader<List<NewFeedsModel>> {

        private int  page     = 0;
        private int  pageSize = 0;
        private boolean  isLocal = false;

        public RefreshTaskLoader(Context context) {
            super(context);
        }
        
        public RefreshTaskLoader(Context context, int page, int pageSize, boolean isLocal) {
            super(context);
            this.page = page;
            this.pageSize = pageSize;
            this.isLocal = isLocal;
        }

        @Override
        public List<NewFeedsModel> loadInBackground() {
            
            FeedsService feedsService = new FeedsServiceImpl(getContext());
            // Runs on the loader's background thread, with page and pageSize taken straight from
            // the Bundle.
            return feedsService.getNewFeedsByNet(page, pageSize);
        }
    }
    
    @Override
    protected List<String> getImageURL(int start, int end) {
        // The start index is inclusive and the end index exclusive, both into feedsList, so end
        // must not exceed its size; each icon URL is formatted for the "100x100" size.
        List<String> imgUrls = new ArrayList<String>();
        for (int i = start; i < end; i++) {
            String iconUrl = feedsList.get(i).getIconUrl();
            imgUrls.add(AsyncTaskLoaderImage.formatUrl(iconUrl, "100x100"));
        }
        return imgUrls;
    }
    
    private List<String> getRefreshImgUrl(List<NewFeedsModel> result) {
        List<String> list = new ArrayList<String>();
        return list;
    }
    
    
    private boolean isExist(FeedsModel model, List<FeedsModel> result) {
        boolean exist = false;
        final int count = result.size();
        FeedsModel tmpModel;
        for (int i = 0; i < count; i++) {
            tmpModel = result.get(i);
            if (!StringUtil.isEmpty(model.getIconUrl())
                    && !StringUtil.isEmpty(tmpModel.getIconUrl())) {
                if (model.getIconUrl().equals(tmpModel.getIconUrl())) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }
}
