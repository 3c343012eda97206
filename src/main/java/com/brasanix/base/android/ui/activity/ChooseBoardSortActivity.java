/*
 * Lists the forum's board categories for choosing where to publish. initData creates the adapter
 * and service, so it must run before initViews, which shows the layout, prepares the wait dialog
 * and starts loading. The task shows the dialog, fetches the forum info off the UI thread, then
 * hides the dialog and either toasts the error carried by the first category or hands the
 * categories to the adapter.
 */
package com.brasanix.base.android.ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.PublishBoardListAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择发布版块
 */
public class ChooseBoardSortActivity extends BaseActivity {

    private Button backBtn, saveBtn;
    private ListView boardListView;

    private List<BoardCategoryModel> boardCategoryList;
    private BoardService boardService;

    private PublishBoardListAdapter adapter;
    private ProgressDialog loadBoardDialog;

    private GetBoardListAsyncTask boardListAsyncTask;

    @Override
    protected void initData() {
        boardCategoryList = new ArrayList<BoardCategoryModel>();
        adapter = new PublishBoardListAdapter(this, boardCategoryList);
        boardService = new BoardServiceImpl(this);
    }

    @Override
    protected void initViews() {
        setContentView(resource
                .getLayoutId("mc_forum_choose_board_sort_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        saveBtn = (Button) findViewById(resource.getViewId("mc_forum_save_btn"));
        boardListView = (ListView) findViewById(resource.getViewId("mc_forum_board_list_view"));
        loadBoardDialog = new ProgressDialog(this);
        loadBoardDialog.setMessage(getResources().getString(
                resource.getStringId("mc_forum_loading_board")));
        getBoardList();
    }

    @Override
    protected void initWidgetActions() {
        boardListView.setAdapter(adapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Loads only while no categories are held; a successful load stores them, so later calls do
     * nothing.
     */
    private void getBoardList() {
        if (boardCategoryList == null || boardCategoryList.isEmpty()) {
            boardListAsyncTask = new GetBoardListAsyncTask();
            boardListAsyncTask.execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels a showing wait dialog and still passes the event to the superclass, so its
        // usual handling goes ahead as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadBoardDialog != null && loadBoardDialog.isShowing()) {
                loadBoardDialog.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class GetBoardListAsyncTask extends AsyncTask<Void, Void, ForumModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadBoardDialog.show();
        }

        @Override
        protected ForumModel doInBackground(Void... params) {
            // Runs off the UI thread, so the service call does not block the screen.
            return boardService.getForumInfo();
        }

        @Override
        protected void onPostExecute(ForumModel result) {
            super.onPostExecute(result);
            if (loadBoardDialog != null && loadBoardDialog.isShowing()) {
                loadBoardDialog.dismiss();
            }
            // An empty category list leaves the screen as it is after the dialog closes.
            if (result!=null && result.getBoardCategoryList().size() > 0) {
                // An error code on the first category marks the whole result as failed.
                if (!StringUtil.isEmpty(result.getBoardCategoryList().get(0).getErrorCode())) {
                    String errorMessage = MCForumErrorUtil.convertErrorCode(ChooseBoardSortActivity.this,
                            result.getBoardCategoryList().get(0).getErrorCode());
                    Toast.makeText(ChooseBoardSortActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    adapter.setBoardCategoryList(result.getBoardCategoryList());
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                    // Kept so getBoardList knows the categories are loaded.
                    boardCategoryList = result.getBoardCategoryList();
                }
            }
        }
    }

}
