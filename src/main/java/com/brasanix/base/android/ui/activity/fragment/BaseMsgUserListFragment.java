/*
 * Shows a pull-to-refresh list of message users whose rows come from the subclass's
 * getUserInfoList, run off the main thread by two AsyncTasks. RefreshTask resets currentPage to 1
 * and replaces the shown rows, while MoreTask steps currentPage forward and appends, taking the
 * step back when the load fails. On success each task gives the adapter the heart-beat messages
 * HeartMsgService reads locally together with the users. Each task then marks the list bottom as
 * having more or as fully loaded by comparing the first row's totalNum with the row count.
 * initData must run before initViews, which attaches the adapter it builds. A delegate handed to
 * MsgChatRoomFragment lets the chat room redraw heart-beat state.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.MsgUserListAdapter;
import com.brasanix.base.android.ui.activity.delegate.ChatRetrunDelegate;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public abstract class BaseMsgUserListFragment extends BaseFragment {

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Rows currently shown. Each successful load assigns a new list to this field rather than
     * changing the old one, and getRefreshImgUrl compares the old rows against a fresh result.
     */
    private List<UserInfoModel>        msgUserInfoList = new ArrayList<UserInfoModel>();
    /**
     * Page counter shared with subclasses. RefreshTask resets it to 1 and MoreTask adds 1 before
     * fetching, so after a refresh one load-more reaches 2, and a failed one drops it back to 1.
     */
    protected int currentPage = 1;
    protected ViewPager            mPager;
    protected HeartMsgService   msgService;

    protected RefreshTask refreshTask;

    private MoreTask moreTask;

    /**
     * Icon URLs, in 100x100 form, of rows the latest refresh dropped; their bitmaps are recycled
     * when the next refresh starts.
     */
    protected List<String> refreshimgUrls;

    /**
     * Only reaches the adapter in onCreateView, so the setter has to be called before that.
     */
    protected MsgUserListAdapter.MsgUserListClickLister msgUserListClickLister;
    private MsgUserListAdapter msgUserListAdapter;

    public BaseMsgUserListFragment(){
    }

    public BaseMsgUserListFragment(ViewPager mPager) {
    	this.mPager = mPager;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      // Asks the list to refresh right after the base class has built the views.
      mPullRefreshListView.onRefresh(true);
      msgUserListAdapter.setMsgUserListClickLister(msgUserListClickLister);
      return view;
    }
    @Override
	protected void initData() {
		// Shared by both tasks and invalidateUserList for reading heart-beat messages locally.
		msgService = new HeartMsgServiceImpl(activity);

        // The adapter starts on the empty field list; every later load hands it a new list through
        // setUserInfoList.
        msgUserListAdapter = new MsgUserListAdapter(activity,
                msgUserInfoList, mHandler, asyncTaskLoaderImage);

        refreshimgUrls = new ArrayList<String>();
		// Registers, through a static setter, the delegate that lets the chat room redraw this
		// list and reach this fragment.
		MsgChatRoomFragment.setChatRetrunDelegate(chatRetrunDelegate);
	}
    @Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(mcResource.getLayoutId("mc_forum_msg_user_list_fragment"),
	                container, false);
	        mPullRefreshListView = (PullToRefreshListView) view
	                .findViewById(mcResource.getViewId("mc_forum_lv"));
	        // Relies on initData having built the adapter already.
	        mPullRefreshListView.setAdapter(msgUserListAdapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		 // A pull at the top runs onRefresh, and reaching the bottom runs onLoadMore.
		 mPullRefreshListView
         .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
             public void onRefresh() {
                 BaseMsgUserListFragment.this.onRefresh();
             }
         });
		 mPullRefreshListView
         .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

             public void onRefresh() {
                 BaseMsgUserListFragment.this.onLoadMore();
             }
		 	});
	}

    /**
     * Called on a background thread with the page size and a refresh flag. Null means failure and
     * an empty list means no rows. Otherwise the first item's errorCode and totalNum decide the
     * outcome.
     */
    public abstract List<UserInfoModel> getUserInfoList(int pageSize,
                                                        boolean isRefresh);

    /**
     * Recycles bitmaps of rows the last refresh dropped, replaces any unfinished refresh, then
     * starts a new one.
     */
    public void onRefresh() {
        if (refreshimgUrls != null && !refreshimgUrls.isEmpty()
                && refreshimgUrls.size() > 0) {
            asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
        }
        if (refreshTask != null
                && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
        }
        refreshTask = new RefreshTask();
        // Arguments are page size then flag, cast back in that order in doInBackground, so their
        // types must stay Integer and Boolean.
        refreshTask.execute(MCConstant.PAGE_SIZE_50, true);
    }

    /**
     * Replaces an unfinished load-more. Example: with page 2 in flight the cancel brings the
     * counter to 1, and the new task's onPreExecute makes it 2 again.
     */
    public void onLoadMore() {
        if (moreTask != null
                && moreTask.getStatus() != AsyncTask.Status.FINISHED) {
            moreTask.cancel(true);
            // The cancelled load never reaches onPostExecute, so its page step is undone here.
            currentPage = currentPage - 1;
        }
        moreTask = new MoreTask();
        // Same arguments as a refresh; the page to fetch is carried only by currentPage.
        moreTask.execute(MCConstant.PAGE_SIZE_50, true);
    }

    private class MoreTask extends AsyncTask<Object, Void, List<UserInfoModel>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so getUserInfoList already sees the
            // next page.
            currentPage = currentPage + 1;
        }

        @Override
        protected List<UserInfoModel> doInBackground(Object... params) {
            int pageSize = (Integer) params[0];
            boolean isRefresh = (Boolean) params[1];
            return getUserInfoList(pageSize, isRefresh);
        }

        @Override
        protected void onPostExecute(List<UserInfoModel> result) {
            super.onPostExecute(result);
            // Four outcomes: null is failure, empty means nothing further, an errorCode on the
            // first row is a server error, and anything else is appended.
            if (result != null) {
                if (result.isEmpty()) {
                    mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())){
                    // Undone so the next bottom load asks for the same page again.
                    currentPage = currentPage - 1;
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity,
                                    result.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    // BOTTOM_MORE leaves load-more open so the page can be retried.
                    mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                } else {
                    // A new combined list is built, and msgUserInfoList switches to it only after
                    // the adapter has it. Example: 20 shown and 20 fetched give 40; a totalNum of
                    // 45 keeps load-more open with BOTTOM_MORE, while 40 or less passes
                    // BOTTOM_LOADED.
                    List<UserInfoModel> list = new ArrayList<UserInfoModel>();
                    list.addAll(msgUserInfoList);
                    list.addAll(result);
                    List<HeartMsgModel> heartBeatModelList = msgService
                            .getHeartBeatListLocally();
                    // Heart-beat messages are set before the rows, and then the adapter is both
                    // invalidated and told of the change.
                    msgUserListAdapter.setHeartBeatModelList(heartBeatModelList);
                    msgUserListAdapter.setUserInfoList(list);
                    msgUserListAdapter.notifyDataSetInvalidated();
                    msgUserListAdapter.notifyDataSetChanged();
                    if(result.get(0).getTotalNum() > list.size()){
                        mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    }else{
                        mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    msgUserInfoList = list;
                }
            } else {
                currentPage = currentPage - 1;
                // Ends the loading row. Not BOTTOM_MORE: the list would ask again at once, and
                // again, while nothing answers; a pull asks anew.
                mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
            }
        }
    }

    /**
     * Declared with package access, unlike MoreTask, because the protected refreshTask field uses
     * its type.
     */
    class RefreshTask extends AsyncTask<Object, Void, List<UserInfoModel>> {

        @Override
        protected void onPreExecute() {
            // Resets paging, scrolls to the top and recycles the bitmaps of rows the previous
            // refresh dropped.
            currentPage = 1;
            mPullRefreshListView.setSelection(0);
            asyncTaskLoaderImage.recycleBitmaps(refreshimgUrls);
        }

        @Override
        protected List<UserInfoModel> doInBackground(Object... params) {
            int pageSize = (Integer) params[0];
            boolean isRefresh = (Boolean) params[1];
            return getUserInfoList(pageSize, isRefresh);
        }

        @Override
        protected void onPostExecute(List<UserInfoModel> result) {
            super.onPostExecute(result);
            // The pull header is closed first, whatever the result.
            mPullRefreshListView.onRefreshComplete();

            if (result != null) {
                if (result.isEmpty()) {
                    // No rows: the bottom is marked done and a toast shows, but the rows already
                    // shown stay.
                    mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    Toast.makeText(activity,
                            getString(mcResource.getStringId("mc_forum_no_msg_user")),
                            Toast.LENGTH_LONG).show();
                } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())){
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity,
                                    result.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                    // On a server error the previous rows stay and load-more remains open.
                    mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                } else {
                    // Must run before msgUserInfoList is replaced, since it compares the old rows
                    // with the new. Example: old icons A, B, C and new A, C give just B's 100x100
                    // URL.
                    refreshimgUrls = getRefreshImgUrl(result);
                    List<HeartMsgModel> heartBeatModelList = msgService
                            .getHeartBeatListLocally();
                    msgUserListAdapter.setHeartBeatModelList(heartBeatModelList);
                    msgUserListAdapter.setUserInfoList(result);
                    msgUserListAdapter.notifyDataSetInvalidated();
                    msgUserListAdapter.notifyDataSetChanged();
                    // Example: 50 rows fetched with a totalNum of 120 keep load-more open; a
                    // totalNum of 50 closes it.
                    if(result.get(0).getTotalNum() > result.size()){
                        mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
                    }else{
                        mPullRefreshListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADED);
                    }
                    msgUserInfoList = result;

                }

            } else {
                // On failure only a toast shows; rows and bottom state are left as they were.
                Toast.makeText(activity,
                        getString(mcResource.getStringId("mc_forum_no_msg_user")),
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    public MsgUserListAdapter.MsgUserListClickLister getMsgUserListClickLister() {
        return msgUserListClickLister;
    }

    public void setMsgUserListClickLister(
            MsgUserListAdapter.MsgUserListClickLister msgUserListClickLister) {
        this.msgUserListClickLister = msgUserListClickLister;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws heart-beat state without fetching users. It does nothing before initData has built
     * the service, or when the adapter or the heart-beat list is null.
     */
    public void invalidateUserList(){
        List<HeartMsgModel> heartBeatModelList = null;
        if(msgService != null){
            heartBeatModelList = msgService.getHeartBeatListLocally();
            if(heartBeatModelList != null && msgUserListAdapter != null){
                msgUserListAdapter.setHeartBeatModelList(heartBeatModelList);
                msgUserListAdapter.notifyDataSetInvalidated();
                msgUserListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both tasks are cancelled so no result arrives after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Collects icon URLs of shown rows whose icon is absent from the new result. A row with an
     * empty icon never matches, so it is always listed.
     */
    private List<String> getRefreshImgUrl(List<UserInfoModel> result) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < msgUserInfoList.size(); i++) {
            UserInfoModel point = msgUserInfoList.get(i);
            if (isExist(point, result)) continue;
            list.add(AsyncTaskLoaderImage.formatUrl(point.getIcon(), "100x100"));
        }
        return list;
    }

    /**
     * Linear search by icon string, skipping any pair where either icon is empty; it returns at
     * the first match.
     */
    private boolean isExist(UserInfoModel model, List<UserInfoModel> result) {
        boolean exist = false;
        int j = result.size();
        for (int i = 0; i < j; i++) {
            UserInfoModel point = result.get(i);
            if (StringUtil.isEmpty(model.getIcon())
                    || StringUtil.isEmpty(point.getIcon()))
                continue;
            if (model.getIcon().equals(point.getIcon())) {
                exist = true;
                return exist;
            }
        }
        return exist;
    }

    private ChatRetrunDelegate chatRetrunDelegate = new ChatRetrunDelegate(){
		@Override
		public void invalidateUserList() {
			BaseMsgUserListFragment.this.invalidateUserList();
		}
		@Override
		public BaseMsgUserListFragment getBaseMsgUserListFragment() {
			return BaseMsgUserListFragment.this;
		}
	};

	/**
	 * Returns an empty list whatever the range; being protected, a subclass can supply URLs
	 * instead.
	 */
	protected List<String> getImageURL(int from, int to) {
        List<String> imgUrls = new ArrayList<String>();
        return imgUrls;
    }

    protected List<String> getAllImageURL() {
        // Covers every shown row, from 0 up to the list size.
        return getImageURL(0, msgUserInfoList.size());
    }

}
