/*
 * Shows one forum board's topics in a pull-to-refresh list with a footer pager, a dropdown of five
 * listing modes, a header of sub-boards and a publish menu. initData reads the board id and name
 * from the launching intent, and initViews builds the list with its headers and footer and asks
 * the pager for page 1. goToPage, the pager delegate callback, starts the AsyncTask subclass
 * chosen by showState, and onPostExecute replaces topicList and the adapter with the result.
 * Switching modes must clear the cached list and set showState before requesting page 1, because
 * goToPage reads showState when it picks a task. The first TopicModel of each result also carries
 * page-wide data (status, error code, total, sub-boards and classifications), which the sub-board
 * header and the publish menu read back through topicList.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.ClassifiedModleShowActivity;
import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.PublishPermissionAsynTask;
import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.android.ui.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.ForumInitializeHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.android.ui.activity.view.MCHeaderSearchView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView.OnRefreshListener;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ClassficationTopModel;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoPermModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements GoToPageDelegate so the footer pager can call back into goToPage, and implements the
 * two constant interfaces so their constants can be used without qualification.
 */
public class TopicListFragment extends BaseFragment implements GoToPageDelegate,
        MCConstant, PostsApiConstant {
    /**
     * Custom list view that takes the two header views and the pager footer, and that shows the
     * refreshing state while a page loads.
     */
    private PullToRefreshListView listView;
    /**
     * Footer pager. It holds the current page and total pages, and it is built with this fragment
     * as its page delegate.
     */
    private MCFooterPagerBar pagerBar;
    private PostsService postsService;
    /**
     * A new task of the matching kind is created for every load, because an AsyncTask instance can
     * run only once. The latest one of each kind is kept so onDestroy can cancel it if it is still
     * running.
     */
    private ObtainTopicInfoTask obtainTopicInfoTask;
    private ObtainEssenceTopicInfoTask obtainEssenceTopicInfoTask;
    private ObtainHotTopicInfoTask obtainHotTopicInfoTask;
    private ObtainPostsTimeTopicInfoTask obtainPostsTimeTopicInfoTask;
    private ObtainVoteTopicInfoTask obtainVoteTopicInfoTask;

    /**
     * Singleton whose "select classification" flag makes onResume reload the list once.
     */
    private ForumInitializeHelper forumInitializeHelper;

    private LinearLayout boardNameLayout;
    private TextView boardNameText;

    private ImageView selectArrowImg;
    private RelativeLayout transparentLayout;
    /**
     * Dropdown with the five listing modes. It opens and closes only through showTopicTypeBox,
     * which keeps isShowTopicTypeBox in step with its visibility.
     */
    public LinearLayout topicTypeBox;
    private TextView allPostsText;
    private TextView essencePostsText;
    private TextView hotPostsText;
    private TextView pollPostsText;
    /**
     * Option that selects SHOW_POSTS_TIME, the listing that getPostTimeBoardTopicList returns.
     */
    private TextView postsTimeText;

    private Button backBtn;
    private Button publishBtn;
    /**
     * Publish menu that loadClassficationDialog fills. Its height is changed through
     * classFicationTopListBoxLp.
     */
    public LinearLayout publishClassFicationTopListBox;
    /**
     * Container that is emptied and refilled with one row per allowed publish action each time the
     * menu is built.
     */
    private LinearLayout publishClassificationItem;

    /**
     * Arrow on the sub-board header that rotates 90 degrees while the sub-board box is open.
     */
    private ImageView boardGoImg;
    private TextView boardCategoryText;
    private RelativeLayout boardBox;
    /**
     * Holds the sub-board rows from updateBoardView. onPostExecute fills it only while it has no
     * children, so the rows are added once per fragment and not on every page load.
     */
    public LinearLayout boardCategoryBox;

    private TopicListAdapter adapter;
    /**
     * Topics now shown. Code replaces this list rather than clearing it, in clearCache and in
     * onPostExecute. The publish menu reads the classification data from its first element.
     */
    private List<TopicModel> topicList;
    /**
     * Classification types passed to the publish screens. loadClassficationDialog refills it from
     * the first topic, with a placeholder entry of id 0 added in front.
     */
    private List<ClassficationTypeModel> typeList;

    /**
     * Taken from the "boardId" intent extra and 0 when that extra is missing.
     * loadClassficationDialog does nothing while it is 0.
     */
    private long boardId = 0;
    /**
     * Replaced in initData by the "boardName" extra, which is null if the intent lacks it.
     */
    private String boardName = "";

    /**
     * Rows inflated for the publish menu. Each one is rebuilt and re-added every time the menu
     * opens.
     */
    private View classficationListViewTop;
    private View classficationListView;
    private View publishPollView;

    private View headerSearchView;
    private View headerBoardCategoryView;

    /**
     * Layout params of the publish menu. They stay null until the first permission success, which
     * assigns them before the menu can become visible.
     */
    private LayoutParams classFicationTopListBoxLp;
    private LayoutInflater inflater;

    /**
     * One of the SHOW_* constants. It chooses which task goToPage starts and so which service
     * listing is fetched.
     */
    private int showState = SHOW_ALL_TOPIC;

    private static final int SHOW_ALL_TOPIC = 1;
    private static final int SHOW_ESSENCE_TOPIC = 2;
    private static final int SHOW_HOT_TOPIC = 3;
    private static final int SHOW_VOTE_TOPIC = 4;
    private static final int SHOW_POSTS_TIME = 5;

    /**
     * Mirrors whether the mode dropdown is open. showTopicTypeBox acts only when the requested
     * state differs, so the arrow animation does not replay.
     */
    private boolean isShowTopicTypeBox = false;
    /**
     * Toggled by taps on the sub-board header to show or hide boardCategoryBox.
     */
    private boolean isShowBoard = false;

    /**
     * Sent to every service call as the page length, and to the pager to work out the page count.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Ad slots handed to the adapter. A value of 0 means not loaded yet, and initData then parses
     * it from a string resource.
     */
    private int adTopPosition = 0;
    private int adMiddlePosition = 0;
    private int adBottomPosition = 0;

    /**
     * Rotate the mode arrow between 0 and -180 degrees.
     */
    private Animation mAnimationUp;
    private Animation mAnimationDown;
    /**
     * Rotate the sub-board arrow between 0 and 90 degrees.
     */
    private Animation animationUp;
    private Animation animationDown;

    private RefreshContentDelegate refreshContentDelegate = new RefreshContentDelegate() {

        @Override
        public void refreshContent() {
            pagerBar.goToPage(pagerBar.getCurrentPage());
        }

    };

    /**
     * Fills the fields that initViews and the adapter read: the inflater, the board id and name,
     * an empty topicList, the four animations, the service and the ad positions.
     */
    @Override
    protected void initData() {
        inflater = LayoutInflater.from(activity);
        boardId = activity.getIntent().getLongExtra("boardId", 0);
        boardName = activity.getIntent().getStringExtra("boardName");
        // Starts empty so the adapter built in initViews has a list before the first page arrives.
        topicList = new ArrayList<TopicModel>();
        initAnimationAction();
        initBoardAnimationAction();
        postsService = new PostsServiceImpl(activity);
        // Each position is parsed only while it is still 0, so a value already set is kept. A
        // resource string that is not a number makes Integer.parseInt throw NumberFormatException.
        if (adTopPosition == 0) {
            adTopPosition = Integer.parseInt(mcResource
                    .getString("mc_forum_topic_list_top_position"));
        }
        if (adMiddlePosition == 0) {
            adMiddlePosition = Integer.parseInt(mcResource
                    .getString("mc_forum_topic_list_middle_position"));
        }
        if (adBottomPosition == 0) {
            adBottomPosition = Integer.parseInt(mcResource
                    .getString("mc_forum_topic_list_bottom_position"));
        }
        // Starts empty so skipToTopic and skipToClassified have a list even if the publish menu
        // never filled it.
        typeList = new ArrayList<ClassficationTypeModel>();
        forumInitializeHelper = ForumInitializeHelper.getInstance();

    }

    /**
     * Builds the fragment view. The search and sub-board headers go in first, then the pager
     * footer, then the adapter over the empty topicList. Finally it asks the pager for page 1,
     * which starts the first load.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root takes no layout params from the container.
        view = inflater.inflate(
                mcResource.getLayoutId("mc_forum_topic_list_fragment"), null);
        pagerBar = new MCFooterPagerBar(activity, this);
        listView = (PullToRefreshListView) view
                .findViewById(mcResource.getViewId("mc_forum_lv"));
        backBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_back_btn"));
        publishBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_publish_btn"));
        boardNameLayout = (LinearLayout) view.findViewById(mcResource
                .getViewId("mc_forum_board_name_layout"));
        boardNameText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_board_name_text"));
        selectArrowImg = (ImageView) view.findViewById(mcResource
                .getViewId("mc_forum_select_arrow_img"));
        transparentLayout = (RelativeLayout) view.findViewById(mcResource
                .getViewId("mc_forum_transparent_box"));
        topicTypeBox = (LinearLayout) view.findViewById(mcResource
                .getViewId("mc_forum_topic_type_box"));
        allPostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_all_posts_text"));
        essencePostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_essence_posts_text"));
        hotPostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_hot_posts_text"));
        pollPostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_vote_posts_text"));
        postsTimeText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_posts_time_text"));
        publishClassFicationTopListBox = (LinearLayout) view
                .findViewById(mcResource
                        .getViewId("mc_forum_publish_classfication_top_scrollView_box"));
        publishClassificationItem = (LinearLayout) view.findViewById(mcResource
                .getViewId("mc_forum_publish_item"));

        // The sub-board header is a separate layout. Its widgets are looked up on it rather than
        // on the fragment view.
        headerBoardCategoryView = inflater.inflate(
                mcResource.getLayoutId("mc_forum_header_board_view"), null);
        boardCategoryText = (TextView) headerBoardCategoryView
                .findViewById(mcResource
                        .getViewId("mc_forum_board_category_text"));
        boardBox = (RelativeLayout) headerBoardCategoryView
                .findViewById(mcResource.getViewId("mc_forum_board_box"));
        boardGoImg = (ImageView) headerBoardCategoryView
                .findViewById(mcResource.getViewId("mc_forum_go_box"));
        boardCategoryBox = (LinearLayout) headerBoardCategoryView
                .findViewById(mcResource
                        .getViewId("mc_forum_board_category_box"));

        // The search header gets the board id and name so a search can stay within this board.
        MCHeaderSearchView mcHeaderSearchView = new MCHeaderSearchView(activity);
        mcHeaderSearchView.setBoardId(boardId);
        mcHeaderSearchView.setBoardName(boardName);
        headerSearchView = mcHeaderSearchView.getHeaderSearchView();
        // The pager footer stays hidden until a load returns topics. onPreExecute also hides it at
        // the start of each load.
        pagerBar.getView().setVisibility(View.GONE);
        // Both headers are added with isSelectable false, so tapping them is not handled as a list
        // item click. They go in before setAdapter.
        listView.addHeaderView(headerSearchView, null, false);
        listView.addHeaderView(headerBoardCategoryView, null, false);
        listView.addFooterView(pagerBar.getView());
        boardNameText.setText(boardName);
        // This adapter only holds the empty list. Each successful load builds a new adapter over
        // the returned topics.
        adapter = new TopicListAdapter(activity, topicList, boardName,
                mHandler, inflater, pageSize, asyncTaskLoaderImage,
                adTopPosition, adMiddlePosition, adBottomPosition, null, this);
        listView.setAdapter(adapter);
        listView.removeFooterLayout();
        // Triggers goToPage(1) through the pager, with showState still SHOW_ALL_TOPIC.
        pagerBar.goToPage(1);
        return view;
    }

    /**
     * Builds the sub-board header from the first topic of a result. Callers pass a non-empty list
     * whose first element has a non-empty board list. Category type 1 makes one row per board,
     * type 2 makes two boards per row, and any other type adds no rows.
     */
    public void updateBoardView(List<TopicModel> topicModelList) {
        List<BoardModel> boardList = topicModelList.get(0).getBoardList();
        boardBox.setVisibility(View.VISIBLE);
        // Tapping the label toggles the box and rotates the arrow by 90 degrees. The first tap
        // opens it because isShowBoard starts false.
        boardCategoryText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (isShowBoard) {
                    boardCategoryBox.setVisibility(View.GONE);
                    isShowBoard = false;
                    boardGoImg.startAnimation(animationUp);
                } else {
                    boardCategoryBox.setVisibility(View.VISIBLE);
                    isShowBoard = true;
                    boardGoImg.startAnimation(animationDown);
                }
            }
        });
        // Label plus the category count in brackets, for example the resource text followed by
        // "(6)" when the count is 6.
        boardCategoryText.setText(activity.getResources().getString(
                mcResource.getStringId("mc_forum_seed_board"))
                + "("
                + topicModelList.get(0).getBoardCategoryCount() + ")");

        if (topicModelList.get(0).getBoardCategoryType() == 1) {

            singleBoardList(boardList);

        } else if (topicModelList.get(0).getBoardCategoryType() == 2) {

            doubleBoardList(boardList);

        }

    }

    /**
     * Each BoardModel here is a row whose getBoards() holds the two boards shown side by side. The
     * row's text is filled, and its boxes open their boards, only when it holds exactly two.
     */
    private void doubleBoardList(List<BoardModel> boardList) {
        // One double row is inflated for each BoardModel. Rows that do not hold exactly two boards
        // are still added, keeping the layout's own text and having no click handlers.
        for (int i = 0; i < boardList.size(); i++) {
            View view = inflater.inflate(
                    mcResource.getLayoutId("mc_forum_board_double_item"), null);
            TextView boardLeftName = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_left_name_text"));
            TextView boardLeftTodayTotal = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_left_today_total_text"));
            TextView boardLeftTime = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_left_time_text"));

            TextView boardRightName = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_right_name_text"));
            TextView boardRightTodayTotal = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_right_today_total_text"));
            TextView boardRightTime = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_right_time_text"));

            final LinearLayout boardLeftBox = (LinearLayout) view
                    .findViewById(mcResource
                            .getViewId("mc_forum_board_left_item_box"));
            final LinearLayout boardRightBox = (LinearLayout) view
                    .findViewById(mcResource
                            .getViewId("mc_forum_board_right_item_box"));

            ImageView line = (ImageView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_double_line"));
            // The row's divider image is always hidden here.
            line.setVisibility(View.GONE);
            BoardModel boardModel = boardList.get(i);
            // Final so the click listeners below can capture it.
            final List<BoardModel> models = boardModel.getBoards();
            if (models != null && !models.isEmpty() && models.size() == 2) {
                updateDoubleItemView(models.get(0), boardLeftName,
                        boardLeftTodayTotal, boardLeftTime);
                updateDoubleItemView(models.get(1), boardRightName,
                        boardRightTodayTotal, boardRightTime);
                // Each side opens a new TopicListFragmentActivity with that board's id and name.
                // These are the extras initData reads, so the new screen lists the sub-board.
                boardLeftBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                TopicListFragmentActivity.class);
                        intent.putExtra("boardId", models.get(0).getBoardId());
                        intent.putExtra("boardName", models.get(0).getBoardName());
                        startActivity(intent);

                    }
                });
                boardRightBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                TopicListFragmentActivity.class);
                        intent.putExtra("boardId", models.get(1).getBoardId());
                        intent.putExtra("boardName", models.get(1).getBoardName());
                        startActivity(intent);

                    }
                });
            }

            // Added to the box after its handlers are set. Nothing here removes earlier rows, so a
            // second call would add a second copy.
            boardCategoryBox.addView(view);
        }

    }

    /**
     * Fills one side of a double row. A null board blanks all three texts.
     */
    private void updateDoubleItemView(BoardModel board,
            TextView boardNameText, TextView boardTotalText,
            TextView boardTimeText) {
        if (board != null) {

            // A name longer than 5 characters is cut to its first 4 plus "...". For example, a
            // 7-letter name shows 4 letters and the dots, while a 5-letter name shows whole.
            if (board.getBoardName().length() > 5) {
                boardNameText.setText(board.getBoardName().substring(0, 4)
                        + "...");
            } else {
                boardNameText.setText(board.getBoardName());
            }
            // A positive count such as 12 becomes "(12)". The part from index 1 to length-1 ("12")
            // is drawn in the highlight colour and the brackets keep the normal colour. Zero or a
            // negative count leaves the text empty.
            if (board.getTodayPostsNum() > 0) {
                String todayTotal = "(" + board.getTodayPostsNum() + ")";
                MCColorUtil.setTextViewPart(activity, boardTotalText,
                        todayTotal, 1, todayTotal.length() - 1,
                        "mc_forum_text_hight_color");
            } else {
                boardTotalText.setText("");
            }

            // The last post time goes through DateUtil.getFormatTime, even when it is 0.
            boardTimeText.setText(DateUtil.getFormatTime(board
                    .getLastPostsDate()));

        } else {
            boardNameText.setText("");
            boardTotalText.setText("");
            boardTimeText.setText("");
        }

    }

    /**
     * One row per board with its name, topic and post totals, today's count and last update. Each
     * row opens that board in a new TopicListFragmentActivity.
     */
    private void singleBoardList(List<BoardModel> boardList) {
        for (int i = 0; i < boardList.size(); i++) {
            View view = inflater.inflate(
                    mcResource.getLayoutId("mc_forum_board_item"), null);
            // This local hides the boardName field within the loop.
            TextView boardName = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_name_text"));
            TextView boardTime = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_time_text"));
            TextView boardTotal = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_topic_total_text"));
            TextView boardPosts = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_posts_text"));
            TextView todayTotal = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_today_total_text"));

            ImageView line = (ImageView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_line"));
            line.setVisibility(View.GONE);
            final BoardModel boardModel = boardList.get(i);
            boardName.setText(boardModel.getBoardName());
            // With 35 topics and 210 posts the two views read "35" and " / 210".
            boardTotal.setText("" + boardModel.getTopicTotalNum());
            int totalPostsNum = boardModel.getPostsTotalNum();
            boardPosts.setText(" / " + totalPostsNum);

            if (boardModel.getTodayPostsNum() > 0) {
                String todayTotalString = "(" + boardModel.getTodayPostsNum() + ")";
                MCColorUtil
                        .setTextViewPart(activity, todayTotal, todayTotalString, 1,
                                todayTotalString.length() - 1,
                                "mc_forum_text_hight_color");
            } else {
                todayTotal.setText("");
            }

            // The last update time is shown only when there is a post date and at least one post.
            // Otherwise the "no update" string resource is shown, through TextView.setText(int),
            // which takes a resource id.
            if (boardModel.getLastPostsDate() > 0 && totalPostsNum > 0) {
                boardTime
                        .setText(activity.getString(mcResource
                                .getStringId("mc_forum_board_last_update"))
                                + DateUtil.getFormatTime(boardModel
                                        .getLastPostsDate()));
            } else {
                boardTime.setText(mcResource
                        .getStringId("mc_forum_board_no_update"));
            }
            // Each row is added before its listener is set, and the final boardModel gives every
            // listener its own board.
            boardCategoryBox.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            TopicListFragmentActivity.class);
                    intent.putExtra("boardId", boardModel.getBoardId());
                    intent.putExtra("boardName", boardModel.getBoardName());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Wires the buttons, the dropdown options, the overlay and pull-to-refresh. Every mode option
     * follows the same order as the SHOW_* handlers below.
     */
    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        publishBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap on publish closes the open menu and sets its height back to 200 dp.
                // Otherwise it closes the mode dropdown first, so only one panel is open, and then
                // builds the menu.
                if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
                    publishClassFicationTopListBox.setVisibility(View.GONE);
                    int height = MCPhoneUtil.getRawSize(activity,
                            TypedValue.COMPLEX_UNIT_DIP, 200);
                    classFicationTopListBoxLp.height = height;
                } else {
                    if (topicTypeBox.getVisibility() == View.VISIBLE) {
                        showTopicTypeBox(false);
                    }
                    loadClassficationDialog();
                }
            }
        });

        boardNameLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isShowTopicTypeBox) {
                    showTopicTypeBox(true);
                } else {
                    showTopicTypeBox(false);
                }
            }
        });

        // Closing the dropdown, clearing the cache and setting showState all happen before
        // goToPage(1), because goToPage reads showState to pick the task. The title shows the
        // board name only in this mode.
        allPostsText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(boardName);
                clearCache();
                showState = SHOW_ALL_TOPIC;
                pagerBar.goToPage(1);
            }
        });

        essencePostsText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                // In the other modes the title shows the chosen option's own text.
                boardNameText.setText(essencePostsText.getText());
                clearCache();
                showState = SHOW_ESSENCE_TOPIC;
                pagerBar.goToPage(1);
            }
        });
        hotPostsText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(hotPostsText.getText());
                clearCache();
                showState = SHOW_HOT_TOPIC;
                pagerBar.goToPage(1);
            }
        });

        // The overlay behind an open panel. Tapping it closes whichever panel is open and hides
        // the overlay.
        transparentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topicTypeBox.getVisibility() == View.VISIBLE) {
                    showTopicTypeBox(false);
                }
                if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
                    publishClassFicationTopListBox.setVisibility(View.GONE);
                }
                transparentLayout.setVisibility(View.GONE);
            }
        });

        // Does the same as the click handler on touch. It returns false, so the touch is not
        // consumed.
        transparentLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (topicTypeBox.getVisibility() == View.VISIBLE) {
                    showTopicTypeBox(false);
                }
                if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
                    publishClassFicationTopListBox.setVisibility(View.GONE);
                }
                transparentLayout.setVisibility(View.GONE);
                return false;
            }
        });
        postsTimeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(postsTimeText.getText());
                clearCache();
                showState = SHOW_POSTS_TIME;
                pagerBar.goToPage(1);
            }
        });

        pollPostsText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(pollPostsText.getText());
                clearCache();
                showState = SHOW_VOTE_TOPIC;
                pagerBar.goToPage(1);
            }
        });

        // Pull-to-refresh reloads the current page in the current mode.
        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                pagerBar.goToPage(pagerBar.getCurrentPage());
            }
        });
    }

    /**
     * Opening closes the publish menu if it is open, then shows the dropdown and overlay and turns
     * the arrow to -180. Closing hides both and turns the arrow back. If the state is already the
     * one requested, nothing happens.
     */
    public void showTopicTypeBox(boolean isShowTopicTypeBox) {
        if (this.isShowTopicTypeBox != isShowTopicTypeBox) {
            this.isShowTopicTypeBox = isShowTopicTypeBox;

            if (isShowTopicTypeBox) {
                if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
                    publishClassFicationTopListBox.setVisibility(View.GONE);
                }
                topicTypeBox.setVisibility(View.VISIBLE);
                transparentLayout.setVisibility(View.VISIBLE);
                selectArrowImg.startAnimation(mAnimationDown);
            } else {
                topicTypeBox.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
                selectArrowImg.startAnimation(mAnimationUp);
            }
        }
    }

    private void initAnimationAction() {
        // Rotates about the view's centre (pivots of 0.5 relative to itself) over 250 ms at
        // constant speed. setFillAfter keeps the arrow at its end angle after the animation.
        mAnimationDown = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown.setInterpolator(new LinearInterpolator());
        mAnimationDown.setDuration(250);
        mAnimationDown.setFillAfter(true);
        mAnimationUp = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimationUp.setInterpolator(new LinearInterpolator());
        mAnimationUp.setDuration(250);
        mAnimationUp.setFillAfter(true);
    }

    private void initBoardAnimationAction() {
        // The same set-up as the mode arrow, but turning only 90 degrees.
        animationDown = new RotateAnimation(0, 90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationDown.setInterpolator(new LinearInterpolator());
        animationDown.setDuration(250);
        animationDown.setFillAfter(true);
        animationUp = new RotateAnimation(90, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animationUp.setInterpolator(new LinearInterpolator());
        animationUp.setDuration(250);
        animationUp.setFillAfter(true);
    }

    /**
     * Runs before a mode change. It recycles the bitmaps of the topics now shown, then gives the
     * adapter a new empty list and notifies it, so old rows disappear before the next page
     * arrives.
     */
    private void clearCache() {
        asyncTaskLoaderImage.recycleBitmaps(getImageURL(topicList));
        topicList = new ArrayList<TopicModel>();
        adapter.setTopicList(topicList);
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
    }

    /**
     * Entry point for every load. It shows the list's refreshing state and starts a new task for
     * showState with the board id and page. The arguments are boxed to Long and Integer, the types
     * doInBackground casts them back to.
     */
    @Override
    public void goToPage(int page) {
        listView.onRefreshWithOutListener();
        switch (showState) {
        case SHOW_ALL_TOPIC:
            obtainTopicInfoTask = new ObtainTopicInfoTask();
            obtainTopicInfoTask.execute(boardId, page);
            break;
        case SHOW_ESSENCE_TOPIC:
            obtainEssenceTopicInfoTask = new ObtainEssenceTopicInfoTask();
            obtainEssenceTopicInfoTask.execute(boardId, page);
            break;
        // For example, in hot mode asking for page 2 runs getHotBoardTopicList(boardId, 2,
        // pageSize) off the main thread.
        case SHOW_HOT_TOPIC:
            obtainHotTopicInfoTask = new ObtainHotTopicInfoTask();
            obtainHotTopicInfoTask.execute(boardId, page);
            break;
        case SHOW_POSTS_TIME:
            obtainPostsTimeTopicInfoTask = new ObtainPostsTimeTopicInfoTask();
            obtainPostsTimeTopicInfoTask.execute(boardId, page);
            break;
        case SHOW_VOTE_TOPIC:
            obtainVoteTopicInfoTask = new ObtainVoteTopicInfoTask();
            obtainVoteTopicInfoTask.execute(boardId, page);
            break;
        default:
            obtainTopicInfoTask.execute(boardId, page);
            break;
        }
    }

    /**
     * Lists image URLs for the topics that have a picture path, each being baseUrl plus picPath
     * formatted at "100x100". A null or empty list gives an empty result, and topics without a
     * path are skipped.
     */
    private List<String> getImageURL(List<TopicModel> topicList) {
        List<String> imgUrl = new ArrayList<String>();
        if (topicList != null && !topicList.isEmpty()) {
            int j = topicList.size();
            TopicModel topicModel;
            for (int i = 0; i < j; i++) {
                topicModel = topicList.get(i);
                if (!StringUtil.isEmpty(topicModel.getPicPath())) {
                    imgUrl
                            .add(AsyncTaskLoaderImage
                                    .formatUrl(topicModel.getBaseUrl()
                                            + topicModel.getPicPath(),
                                            "100x100"));
                }
            }
        }
        return imgUrl;
    }

    /**
     * Back closes the mode dropdown if it is open, otherwise the publish menu, and only when
     * neither is open is the key handed to super. Other keys return handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (topicTypeBox.getVisibility() == View.VISIBLE) {
                showTopicTypeBox(false);
            } else {
                if (publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
                    publishClassFicationTopListBox.setVisibility(View.GONE);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }

        }
        return handled;
    }

    /**
     * Cancels each task that has been created and has not finished. A cancelled AsyncTask does not
     * run onPostExecute, so no view is touched after destroy. It then recycles the ads tagged
     * "tag", the same tag onPostExecute recycles.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obtainTopicInfoTask != null
                && obtainTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainTopicInfoTask.cancel(true);
        }
        if (obtainEssenceTopicInfoTask != null
                && obtainEssenceTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainEssenceTopicInfoTask.cancel(true);
        }
        if (obtainHotTopicInfoTask != null
                && obtainHotTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainHotTopicInfoTask.cancel(true);
        }
        if (obtainPostsTimeTopicInfoTask != null
                && obtainPostsTimeTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainPostsTimeTopicInfoTask.cancel(true);
        }
        if (obtainVoteTopicInfoTask != null
                && obtainVoteTopicInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainVoteTopicInfoTask.cancel(true);
        }
        AdManager.getInstance().recyclAdByTag("tag");
    }

    /**
     * Base for the five list loaders. It expects params[0] to be a Long board id and params[1] to
     * be an Integer page; other types throw ClassCastException. Subclasses supply only the service
     * call, which runs off the main thread.
     */
    private abstract class AbstractObtainTopicInfoTask extends
            AsyncTask<Object, Void, List<TopicModel>> {
        /**
         * Holds the list given to the new adapter on success.
         */
        private List<TopicModel> tempList;

        /**
         * Scrolls to the top for the new page. It re-adds the pager footer if an earlier
         * single-page result removed it, and hides the footer until this load finishes.
         */
        @Override
        protected void onPreExecute() {
            listView.setSelection(0);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(pagerBar.getView());
            }
            pagerBar.getView().setVisibility(View.GONE);
        }

        @Override
        protected List<TopicModel> doInBackground(Object... params) {

            long boardId = (Long) params[0];
            int page = (Integer) params[1];
            return getTopicList(boardId, page);
        }

        /**
         * Ends the refreshing state, then handles the result. A null result or one without rs 1 on
         * its first element shows "no topic". With rs 1, a non-empty error code shows the
         * converted message, a total of 0 shows "no topic", and any other total replaces the list
         * and the adapter.
         */
        @Override
        protected void onPostExecute(List<TopicModel> topicModelList) {
            listView.onRefreshComplete();
            if (topicModelList != null) {
                if (!topicModelList.isEmpty()
                        && topicModelList.get(0).getRs() == 1) {
                    if (!StringUtil
                            .isEmpty(topicModelList.get(0).getErrorCode())) {
                        Toast
                                .makeText(
                                        activity,
                                        MCForumErrorUtil
                                                .convertErrorCode(
                                                        activity,
                                                        topicModelList.get(0)
                                                                .getErrorCode()),
                                        Toast.LENGTH_SHORT).show();
                        tempList = new ArrayList<TopicModel>();
                    } else if (topicModelList.get(0).getTotalNum() == 0) {
                        Toast
                                .makeText(
                                        activity,
                                        getString(mcResource
                                                .getStringId("mc_forum_no_topic_receive")),
                                        Toast.LENGTH_SHORT).show();

                        // Builds the sub-board header only the first time, when the box is still
                        // empty and the result carries boards.
                        if (topicModelList.get(0).getBoardList() != null
                                && boardCategoryBox.getChildCount() == 0
                                && topicModelList.get(0).getBoardList().size() > 0) {
                            updateBoardView(topicModelList);
                        }
                        // An empty board still keeps its result in topicList when it carries
                        // either classification list, so loadClassficationDialog can build the
                        // publish menu from it.
                        if (topicModelList.get(0)
                                .getClassficationTopModelList() == null
                                && topicModelList.get(0)
                                        .getClassficationTypeModleList() == null) {
                            tempList = new ArrayList<TopicModel>();
                        } else {
                            topicList = topicModelList;
                        }

                    } else {
                        // The old page's bitmaps are recycled before its list is replaced.
                        asyncTaskLoaderImage.recycleBitmaps(getImageURL(topicList));

                        pagerBar.getView().setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        // The total from the first topic and pageSize set the page count. With one
                        // page or fewer the footer is removed, and onPreExecute re-adds it on the
                        // next load.
                        pagerBar.updatePagerInfo(
                                topicModelList.get(0).getTotalNum(), pageSize);
                        if (pagerBar.getTotalPage() <= 1
                                && listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(pagerBar.getView());
                        }

                        if (topicModelList.get(0).getBoardList() != null
                                && boardCategoryBox.getChildCount() == 0
                                && topicModelList.get(0).getBoardList().size() > 0) {
                            updateBoardView(topicModelList);
                        }

                        // Ads of the previous adapter are recycled before a new adapter is built
                        // over the result. topicList then points to the same list.
                        AdManager.getInstance().recyclAdByTag("tag");
                        tempList = topicModelList;
                        adapter = new TopicListAdapter(activity, tempList,
                                boardName, mHandler, inflater, pageSize,
                                asyncTaskLoaderImage, adTopPosition,
                                adMiddlePosition, adBottomPosition, null,
                                TopicListFragment.this);
                        listView.setAdapter(adapter);
                        topicList = tempList;

                    }
                } else {
                    Toast
                            .makeText(
                                    activity,
                                    getString(mcResource
                                            .getStringId("mc_forum_no_topic_receive")),
                                    Toast.LENGTH_SHORT).show();
                    tempList = new ArrayList<TopicModel>();
                }
            } else {
                Toast
                        .makeText(activity,
                                getString(mcResource
                                        .getStringId("mc_forum_no_topic_receive")),
                                Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * The one service call each subclass makes. It runs on the background thread and may
         * return null.
         */
        protected abstract List<TopicModel> getTopicList(long boardId, int page);
    }

    /**
     * Lists every topic of the board. showState SHOW_ALL_TOPIC selects it, and onResume uses it as
     * well.
     */
    private class ObtainTopicInfoTask extends AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getBoardTopicList(boardId, page, pageSize);
        }
    }

    /**
     * Essence listing, used for SHOW_ESSENCE_TOPIC.
     */
    private class ObtainEssenceTopicInfoTask extends
            AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService
                    .getEssenceBoardTopicList(boardId, page, pageSize);
        }

    }

    /**
     * Hot listing, used for SHOW_HOT_TOPIC.
     */
    private class ObtainHotTopicInfoTask extends AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getHotBoardTopicList(boardId, page, pageSize);
        }

    }

    /**
     * Post-time listing, used for SHOW_POSTS_TIME.
     */
    private class ObtainPostsTimeTopicInfoTask extends
            AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService
                    .getPostTimeBoardTopicList(boardId, page, pageSize);
        }

    }

    /**
     * Poll listing, used for SHOW_VOTE_TOPIC.
     */
    private class ObtainVoteTopicInfoTask extends AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getVoteBoardTopicList(boardId, page, pageSize);
        }

    }

    /**
     * Builds the publish menu once the user passes LoginInterceptor and boardId is not 0. A
     * PublishPermissionAsynTask fetches this user's rights for the board, and the success callback
     * adds one row for each allowed action and shows the menu.
     */
    private void loadClassficationDialog() {
        if (LoginInterceptor.doInterceptor(activity, null, null)) {
            if (boardId != 0) {
                PublishPermissionAsynTask permissionAsynTask = new PublishPermissionAsynTask(
                        getActivity(), boardId);
                permissionAsynTask.setTaskExecuteDelegate(new TaskExecuteDelegate() {

                    @Override
                    public void executeSuccess(String result) {

                    }

                    @Override
                    public void executeSuccess(UserInfoPermModel perModel) {
                        // Height goes back to wrap content on every build. Old rows are removed
                        // and the overlay hidden, and each block below shows the overlay again if
                        // it adds a row.
                        classFicationTopListBoxLp = (android.widget.RelativeLayout.LayoutParams) publishClassFicationTopListBox
                                .getLayoutParams();
                        classFicationTopListBoxLp.height = LayoutParams.WRAP_CONTENT;

                        publishClassificationItem.removeAllViews();
                        transparentLayout.setVisibility(View.GONE);
                        // Permission to post a topic adds a plain publish row of type 1, with id
                        // -1 and no classification name.
                        if (PERM_CAN_DO == perModel.getTopic()) {
                            classficationListView = inflater.inflate(
                                    mcResource
                                            .getLayoutId("mc_forum_classfication_top_list_item"),
                                    null);
                            TextView publishText = (TextView) classficationListView
                                    .findViewById(mcResource
                                            .getViewId("mc_forum_publish_text"));
                            publishText.setText(mcResource
                                    .getStringId("mc_forum_publish"));
                            publishClassificationItem
                                    .addView(classficationListView);
                            classficationListView
                                    .setOnClickListener(new DifferentTypeclick(
                                            1, -1, null));

                            transparentLayout.setVisibility(View.VISIBLE);
                        }

                        // Permission for the special kind adds a poll row of type 3.
                        if (PERM_CAN_DO == perModel.getSpecil()) {
                            publishPollView = inflater
                                    .inflate(
                                            mcResource
                                                    .getLayoutId("mc_forum_classfication_top_list_item"),
                                            null);
                            TextView publishPollText = (TextView) publishPollView
                                    .findViewById(mcResource
                                            .getViewId("mc_forum_publish_text"));
                            publishPollText.setText(mcResource
                                    .getString("mc_forum_publish_vote"));
                            publishClassificationItem
                                    .addView(publishPollView);
                            publishPollView
                                    .setOnClickListener(new DifferentTypeclick(
                                            3, -1, null));

                            transparentLayout.setVisibility(View.VISIBLE);
                        }
                        // Classification rights make typeList the first topic's type list, with a
                        // selected placeholder of id 0 and the hint text put in front. The check
                        // on the first id keeps the placeholder from being added when the list
                        // already starts with id 0.
                        if (PERM_CAN_DO == perModel.getClassify()) {
                            if (topicList.size() > 0
                                    && topicList.get(0)
                                            .getClassficationTypeModleList() != null
                                    && topicList.get(0)
                                            .getClassficationTypeModleList()
                                            .size() > 0) {
                                typeList = topicList.get(0)
                                        .getClassficationTypeModleList();
                                if (typeList.get(0).getClassficationTypeId() != 0) {
                                    ClassficationTypeModel model = new ClassficationTypeModel();
                                    model.setClassficationTypeId(0);
                                    model
                                            .setClassficationTypeName(mcResource
                                                    .getString("mc_forum_publish_select_type_hint"));
                                    model.setSelect(true);
                                    typeList.add(0, model);
                                }
                            }
                            if (!topicList.isEmpty()
                                    && topicList.get(0)
                                            .getClassficationTopModelList() != null) {
                                int modelCount = topicList.get(0)
                                        .getClassficationTopModelList().size();
                                // More than three classified rows cap the menu at 200 dp. For
                                // example, 5 rows give 200 dp, while 3 rows keep wrap content.
                                if (modelCount > 3) {
                                    classFicationTopListBoxLp.height = MCPhoneUtil
                                            .getRawSize(
                                                    activity,
                                                    TypedValue.COMPLEX_UNIT_DIP,
                                                    200);
                                }
                                for (int i = 0; i < modelCount; i++) {
                                    classficationListViewTop = inflater
                                            .inflate(
                                                    mcResource
                                                            .getLayoutId("mc_forum_classfication_top_list_item"),
                                                    null);
                                    TextView publishTextTop = (TextView) classficationListViewTop
                                            .findViewById(mcResource
                                                    .getViewId("mc_forum_publish_text"));
                                    publishTextTop
                                            .setText(topicList
                                                    .get(0)
                                                    .getClassficationTopModelList()
                                                    .get(i)
                                                    .getClassficationTopName());
                                    publishClassificationItem
                                            .addView(classficationListViewTop);
                                    // Each classified row is type 2 and carries its own top id and
                                    // name to skipToClassified.
                                    classficationListViewTop
                                            .setOnClickListener(new DifferentTypeclick(
                                                    2,

                                                    topicList
                                                            .get(0)
                                                            .getClassficationTopModelList()
                                                            .get(i)
                                                            .getClassficationTopId(),
                                                    topicList
                                                            .get(0)
                                                            .getClassficationTopModelList()
                                                            .get(i)
                                                            .getClassficationTopName()));
                                }

                                transparentLayout.setVisibility(View.VISIBLE);
                            }

                        }

                        // The menu is shown after any successful permission check, even when no
                        // row was added.
                        publishClassFicationTopListBox
                                .setVisibility(View.VISIBLE);

                    }

                    // On failure only the overlay is hidden, and the menu stays as it was.
                    @Override
                    public void executeFail() {
                        transparentLayout.setVisibility(View.GONE);
                    }
                });
                permissionAsynTask.execute();
            }
        }
    }

    /**
     * Always hides the publish menu on return. When the helper flag is set, it reloads the current
     * page with the all-topics task whatever showState is, shows the refreshing state and clears
     * the flag so the reload runs once.
     */
    @Override
    public void onResume() {
        super.onResume();
        publishClassFicationTopListBox.setVisibility(View.GONE);
        if (forumInitializeHelper.isSelectClasssificetion()) {
            obtainTopicInfoTask = new ObtainTopicInfoTask();
            obtainTopicInfoTask.execute(boardId, pagerBar.getCurrentPage());
            listView.onRefresh();
            forumInitializeHelper.setSelectClasssificetion(false);
        }

    }

    /**
     * Click handler for the publish menu items; type 1 publishes a topic,
     * type 2 opens a classified topic, type 3 publishes a poll.
     */
    class DifferentTypeclick implements OnClickListener {

        /**
         * 1, 2 or 3, matching the cases in onClick. Any other value only closes the menu.
         */
        int type;
        /**
         * -1 for the publish and poll rows, which have no classification.
         */
        int classificationId;
        String classificationName = null;

        public DifferentTypeclick(int type, int classificationId,
                String classificationName) {
            this.type = type;
            this.classificationId = classificationId;
            this.classificationName = classificationName;
        }

        @Override
        public void onClick(View v) {

            // The menu closes before any navigation.
            publishClassFicationTopListBox.setVisibility(View.GONE);
            switch (type) {
            case 1:
                skipToTopic(classificationId, classificationName);
                break;

            case 2:
                skipToClassified(classificationId, classificationName);
                break;

            case 3:
                // The same board id and name go into the map passed to LoginInterceptor and into
                // the intent. The screen starts here only when the interceptor returns true.
                HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                param.put("boardId", boardId);
                param.put("boardName", boardName);
                if (LoginInterceptor.doInterceptor(activity,
                        PublishPollTopicActivity.class, param)) {
                    Intent intent = new Intent(activity,
                            PublishPollTopicActivity.class);
                    intent.putExtra("boardId", boardId);
                    intent.putExtra("boardName", boardName);
                    activity.startActivity(intent);
                }
                break;
            }

        }
    }

    /**
     * Opens PublishTopicActivity for this board with the classification id, name and type list.
     * The same values are passed in the map given to LoginInterceptor, and the activity starts
     * only when it returns true.
     */
    private void skipToTopic(final int classificationId,
            final String classificationName) {
        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
        param.put("boardId", boardId);
        param.put("boardName", boardName);
        param.put("classificationTop_id", classificationId);
        param.put("classificationTop_name", classificationName);
        // The cast holds for the ArrayList made in initData. A type list taken from a topic must
        // also be Serializable, or the cast throws.
        param.put("classificationType_list", (Serializable) typeList);
        if (LoginInterceptor.doInterceptor(activity,
                PublishTopicActivity.class, param)) {
            Intent intent = new Intent(activity, PublishTopicActivity.class);
            intent.putExtra("boardId", boardId);
            intent.putExtra("boardName", boardName);
            intent.putExtra("classificationTop_id", classificationId);
            intent.putExtra("classificationTop_name", classificationName);
            intent.putExtra("classificationType_list", (Serializable) typeList);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens ClassifiedModleShowActivity for one classification. The board id goes under
     * "board_id_tag" rather than "boardId", and no board name is sent.
     */
    private void skipToClassified(int classificationId, String classificationName) {
        HashMap<String, Serializable> param = new HashMap<String, Serializable>();
        param.put("classificationTop_id", classificationId);
        param.put("classificationTop_name", classificationName);
        param.put("classificationType_list", (Serializable) typeList);
        param.put("board_id_tag", boardId);
        if (LoginInterceptor.doInterceptor(activity,
                ClassifiedModleShowActivity.class, param)) {
            Intent intent = new Intent(activity,
                    ClassifiedModleShowActivity.class);
            intent.putExtra("classificationTop_id", classificationId);
            intent.putExtra("classificationTop_name", classificationName);
            intent.putExtra("board_id_tag", boardId);
            intent.putExtra("classificationType_list", (Serializable) typeList);
            // Started through the fragment rather than through activity.startActivity as in
            // skipToTopic.
            startActivity(intent);
        }
    }
}
