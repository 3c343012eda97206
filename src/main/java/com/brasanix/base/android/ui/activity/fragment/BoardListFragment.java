/*
 * Shows forum boards as an expandable list whose groups are kept expanded, with a search header
 * above and a footer holding a refresh button and the last update time. ObtainForumInfoTask loads
 * the forum model, reading the cache first when passed true and the network when passed false. On
 * success it puts an ad placeholder before each category and expands every group. After a cache
 * hit it starts UpdateForumInfoTask to update the forum info in the background. The first load
 * starts in initViews, and pull-down, the footer button and a return after a classification change
 * all start network loads. initData may prepare the heart-beat service when the activity's
 * meta-data asks for it.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.BoardListAdapter;
import com.brasanix.base.android.ui.activity.helper.ForumInitializeHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.view.MCHeaderSearchView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块列表页控制层
 */
public class BoardListFragment extends BasePullDownListFragment implements MCConstant{

    /**
     * Taken from getActivity() in initData and used for the service, the inflater, the header view
     * and toasts.
     */
    private Activity             activity;
    /** 版块列表控件 */
    private ExpandableListView    boardListView;
    /** 版块列表适配器 */
    private BoardListAdapter        boardListAdapter;

    /** 刷新tip */
    private TextView         refreshText;
    /** 最后更新时间 */
    private TextView         lastUpdateText;
    /** 刷新框 */
    private LinearLayout     refreshView;
    /** 列表尾部状态视图 */
    private View           statusView;

    private View           headerSearchView;

    /**
     * Set in doInBackground to true only when cached forum info was found, and read in
     * onPostExecute to decide on a background update.
     */
    private boolean         isNeedNetUpdate = true;
    // 论坛设置信息
    private ForumModel      forumModel;
    /** 论坛业务逻辑接口 */
    private BoardService     boardService;
    /** 获得论坛设置信息aysnctask */
    private ObtainForumInfoTask obtainForumInfoTask;

    //论坛全局设置类
    private ForumInitializeHelper forumInitializeHelper;

    //是否启动心跳服务
    private boolean isStartHeartBeatService = false;

    @Override
    protected void initData() {
        this.activity = getActivity();
        boardService = new BoardServiceImpl(activity);
        // An empty model with an empty category list, so the adapter built in initViews has a
        // non-null list before any load.
        forumModel = new ForumModel();
        forumModel.setBoardCategoryList(new ArrayList<BoardCategoryModel>());

        // Any exception is swallowed. A failure before the flag is read leaves it false and the
        // heart-beat service unprepared.
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the key is absent.
            isStartHeartBeatService = activityInfo.metaData.getBoolean(IS_STAR_HEAR_BEAT_SERVICE);
            //启动心跳服务
            if (isStartHeartBeatService) {
                MCForumHelper.prepareToLaunchForum(activity);
            }
        } catch (Exception e) {
        }

        forumInitializeHelper = ForumInitializeHelper.getInstance();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_board_list_fragment"), null);

        // initListView, from the base class, fills mListView, which this layout must make an
        // ExpandableListView or the cast fails.
        initListView(view);
        boardListView = (ExpandableListView) mListView;

        // The status view must exist first, because initRefreshView looks its widgets up inside
        // it.
        initStatusView();
        initRefreshView();

        //添加尾部
        boardListView.addFooterView(statusView);
        MCHeaderSearchView mcHeaderSearchView = new MCHeaderSearchView(activity);
        //添加头部
        headerSearchView = mcHeaderSearchView.getHeaderSearchView();
        boardListView.addHeaderView(headerSearchView);

        boardListAdapter = new BoardListAdapter(activity, forumModel.getBoardCategoryList(), inflater);
        boardListView.setAdapter(boardListAdapter);

        // initViews can run again when the view is rebuilt, so an earlier load is cancelled first.
        if (obtainForumInfoTask != null) {
            obtainForumInfoTask.cancel(true);
        }
        obtainForumInfoTask = new ObtainForumInfoTask();
        // true means try the cached forum info first.
        obtainForumInfoTask.execute(true);

        return view;
    }
    @Override
    protected void onTheme() {
        super.onTheme();
    }

    private void initStatusView() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        statusView = inflater.inflate(mcResource.getLayoutId("mc_forum_board_foot_item"), null);

    }
    private void initRefreshView(){

        refreshView = (LinearLayout) statusView.findViewById(mcResource.getViewId("mc_forum_refresh_box"));
        refreshText = (TextView) statusView.findViewById(mcResource.getViewId("mc_forum_refresh_text"));
        lastUpdateText = (TextView) statusView.findViewById(mcResource.getViewId("mc_forum_last_update_text"));
    }
    protected void initWidgetActions() {

        // A tap only ever expands its group and returns true to consume the event, so a group
        // header never collapses.
        boardListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (!parent.isGroupExpanded(groupPosition)) {
                    parent.expandGroup(groupPosition);
                }
                return true;
            }
        });
        // Any group that does collapse is expanded again, keeping every group open.
        boardListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {
                if (!boardListView.isGroupExpanded(groupPosition)) {
                    boardListView.expandGroup(groupPosition);
                }
            }
        });

    }


    /**
     * The ads recycled here use the same "tag" as those cleared before each reload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obtainForumInfoTask != null) {
            obtainForumInfoTask.cancel(true);
        }
        //清理广告
        AdManager.getInstance().recyclAdByTag("tag");
    }
    /***
     * 组装板块数据
     *
     * @param list
     * @return
     */
    private List<BoardCategoryModel> getData(
            List<BoardCategoryModel> list) {
       /*
		 * 打包ad需要展示的格式
		 */
        List<BoardCategoryModel> boardList = new ArrayList<BoardCategoryModel>();
        // Puts an ad placeholder before each category. Example: categories A and B give ad, A, ad,
        // B, doubling the group count.
        for (int i = 0; i < list.size(); i++) {
            //放置广告
            BoardCategoryModel model = new BoardCategoryModel();
            // The placeholder gets an empty board list rather than null.
            model.setBoardList(new ArrayList<>());
            model.setAd(true);
            boardList.add(model);
            //放置数据
            boardList.add(list.get(i));
        }
        return boardList;
    }

    /***
     * 更新状态文字
     */
    private void updateStatusText() {
        // Only makes the footer visible.
        statusView.setVisibility(View.VISIBLE);
    }

    /***
     * 更新刷新视图
     */
    private void updateRefreshView() {
        // 设置刷新按钮

        refreshView.setOnClickListener(new View.OnClickListener() {

            // The listener is reinstalled on every updateRefreshView call, each time replacing the
            // previous one.
            public void onClick(View v) {
                refreshText.setText(mcResource.getStringId("mc_forum_loading"));
                lastUpdateText.setVisibility(View.INVISIBLE);
                // false forces a network fetch rather than the cache. Kept, so onDestroy cancels it.
                obtainForumInfoTask = new ObtainForumInfoTask();
                obtainForumInfoTask.execute(false);
            }
        });

        refreshText.setText(mcResource.getStringId("mc_forum_refresh"));

        // 更新最后更新时间
        long lastUpdateTime = SharedPreferencesDB.getInstance(activity).getListLastUpdateDate(getClass().getName());
        // The template is filled with the formatted time stored under this class's name.
        String time = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_last_update"),MCStringBundleUtil.timeToString(activity,lastUpdateTime),activity);
        lastUpdateText.setText(time);
        lastUpdateText.setVisibility(View.VISIBLE);
    }

    /***
     * 展开全部版块
     */
    private void expandAllView() {
        // The count includes the ad groups, and each group is expanded.
        int j = boardListAdapter.getGroupCount();
        for (int i = 0; i < j; i++) {
            boardListView.expandGroup(i);
        }
    }

    /**
     * 获得论坛设置信息aysnctask
     *
     */
    private class ObtainForumInfoTask extends AsyncTask<Boolean, Void, ForumModel> {

        @Override
        protected void onPreExecute() {
            // The header loading state and scroll to the top happen on the main thread before the
            // fetch.
            onHeadLoading();
            boardListView.setSelection(0);
        }

        @Override
        protected ForumModel doInBackground(Boolean... params) {
            // On the cache path a miss falls back to the network and no follow-up update is
            // needed; the false path always uses the network.
            ForumModel forumModel = null;
            Boolean isLocal = params[0];
            if (isLocal) {
                forumModel = boardService.getForumInfo();
                isNeedNetUpdate = true;
                if (forumModel == null) {
                    forumModel = boardService.getForumInfoByNet();
                    isNeedNetUpdate = false;
                }
            } else {
                forumModel = boardService.getForumInfoByNet();
                isNeedNetUpdate = false;
            }
            return forumModel;
        }

        @Override
        protected void onPostExecute(ForumModel result) {
            // The header is ended and the search view shown whatever the outcome.
            endUpdate();
            headerSearchView.setVisibility(View.VISIBLE);

            if (result != null) {
                // On a server error a toast shows and the current rows and model stay.
                if (!StringUtil.isEmpty(result.getErrorCode())) {
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity,
                                    result.getErrorCode()), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The model is replaced only on success.
                    forumModel = result;
                    updateStatusText();
                    List<BoardCategoryModel> list = result.getBoardCategoryList();
                    // An empty or missing category list leaves the previous rows on screen.
                    if (list != null && list.size() > 0) {
                        //清理广告
                        AdManager.getInstance().recyclAdByTag("tag");
                        List<BoardCategoryModel> listTemp = getData(list);
                        boardListAdapter.setBoardCategoryList(listTemp);
                        boardListAdapter.notifyDataSetInvalidated();
                        boardListAdapter.notifyDataSetChanged();
                        expandAllView();
                    }

                }
            } else {
                Toast.makeText(activity,
                        getString(mcResource.getStringId("mc_forum_no_board")),
                        Toast.LENGTH_SHORT).show();
            }

            // Runs only after a cache hit, even one whose model carried an error. The update's
            // result is not shown until a later load.
            if (isNeedNetUpdate) {
                new UpdateForumInfoTask().execute();
            }
            // Puts the footer back to its refresh state with the stored update time.
            updateRefreshView();

        }

    }

    /**
     * 更新论坛设置信息ayncTask
     *
     */
    private class UpdateForumInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Nothing is returned or drawn, so the UI changes only on a later load.
            boardService.updateForumInfo();
            return null;
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        obtainForumInfoTask = new ObtainForumInfoTask();
        obtainForumInfoTask.execute(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        //切换分类后刷新列表
        if (forumInitializeHelper.isSelectClasssificetion()) {
            // A network load plus a fresh setAdapter; clearing the flag means this happens once
            // per classification change.
            obtainForumInfoTask = new ObtainForumInfoTask();
            obtainForumInfoTask.execute(false);

            boardListView.setAdapter(boardListAdapter);
            forumInitializeHelper.setSelectClasssificetion(false);
        }
    }

}
