/*
 * Adds an "@friend" picker to a publishing screen: a button inserts "@" into the content editor
 * and opens a friend list that a background task loads once into userInfoModels. Picking a friend
 * appends the nickname and a space, records the friend in mentionedFriends and closes the panel,
 * up to MAX_AT_COUNT mentions. getMentionedFriend re-parses the content text on each use, so
 * mentions erased by hand drop out and typed names come back with user id 0. initData must run
 * before initViews, which hands the adapter to the list, and initViews before initWidgetActions,
 * whose listeners use the views found there.
 */
package com.brasanix.base.android.ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.MetionFriendAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.base.forum.android.util.MCTouchUtil;
import com.brasanix.forum.android.db.MentionFriendDBUtil;
import com.brasanix.forum.android.model.ClassficationTypeModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理有@好友的的发表页面
 */
public abstract class BasePublishWithFriendActivity extends
        BasePublishTopicActivity implements MCConstant {

    /**
     * Replaced by the dialog that ProgressDialog.show returns inside the loading task, so
     * onKeyDown, onDestroy and onPostExecute always dismiss whichever dialog is current.
     */
    private ProgressDialog loadFriendDialog;

    private RelativeLayout mentionFriendLayout;

    private ListView mentionFriendList;

    private TextView noMentionFriendText;

    /**
     * 好友适配器
     */
    private MetionFriendAdapter mentionFriendAdapter;

    private UserService userService;

    // 是否开启好友选择界面
    protected boolean showMentionFriendsView = false;

    /**
     * 当前登录用户id
     */
    private long currentUserId = 0;

    /**
     * Rows of the friend list; item clicks index into it by position, so it must be the same list
     * the adapter shows, and onPostExecute swaps both together.
     */
    protected List<UserInfoModel> userInfoModels;

    private MentionFriendService mentionFriendservice;

    /**
     * Ends a nickname after "@" in getMentionedFriend, matching the space appended when a friend
     * is picked from the list.
     */
    private char spaceChar = ' ';

    private ObtainMentionFriendsTask obtainMentionFriendsTask;

    /**
     * Friends mentioned in the content, rebuilt from the text by getMentionedFriend; its size is
     * what the picker checks against MAX_AT_COUNT.
     */
    protected List<UserInfoModel> mentionedFriends;

    public static final int MAX_AT_COUNT = 20;
    public List<ClassficationTypeModel> typeList;

    private TextView friendText;

    /**
     * Set after the first load so later "@" taps reuse the loaded list instead of starting another
     * task.
     */
    protected boolean startTask = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * currentUserId is read once here and used by the loading task for both the cache lookup and
     * the network request.
     */
    protected void initData() {
        super.initData();
        mentionFriendservice = new MentionFriendServiceImpl(this);
        userService = new UserServiceImpl(getApplicationContext());
        currentUserId = userService.getLoginUserId();
        mentionedFriends = new ArrayList<UserInfoModel>();
        userInfoModels = new ArrayList<UserInfoModel>();
        // The adapter is bound to the empty userInfoModels list; onPostExecute later gives it a
        // filled list.
        mentionFriendAdapter = new MetionFriendAdapter(this,userInfoModels);
        loadFriendDialog = new ProgressDialog(this);

    }

    protected void initViews() {
        super.initViews();


        takeUser = (ImageView) findViewById(resource.getViewId("mc_forum_take_user"));

        // Widens the touch area of the "@" button by passing it to MCTouchUtil with a value of 10.
        MCTouchUtil.createTouchDelegate(takeUser, 10);

        friendText = (TextView) findViewById(resource.getViewId("mc_forum_friend_text"));
        mentionFriendLayout = (RelativeLayout) findViewById(resource
                .getViewId("mc_froum_mention_friend_box"));
        mentionFriendList = (ListView) findViewById(resource
                .getViewId("mc_forum_mention_friend_list"));
        noMentionFriendText = (TextView) findViewById(
                resource.getViewId("mc_forum_no_mention_friend_Text"));
        selectBoardImg = (TextView) findViewById(resource
                .getViewId("mc_forum_publish_board_edit"));
        mentionFriendList.setAdapter(mentionFriendAdapter);
        // Pixel offsets from the panel's laid-out place: it slides up from 550 to 30 over 300 ms,
        // and the close animation below slides from 30 down to 500.
        openAnimation = new TranslateAnimation(0, 0, 550, 30);
        openAnimation.setDuration(300);
        mentionFriendLayout.setAnimation(openAnimation);

        closeAnimation = new TranslateAnimation(0, 0, 30, 500);
        closeAnimation.setDuration(300);

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // While the picker is closed, a touch gives the editor focus and calls
        // changeKeyboardState(1); returning false lets the editor still handle the touch itself,
        // such as placing the cursor.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!showMentionFriendsView) {
                    contentEdit.requestFocus();
                    changeKeyboardState(1);
                }
                return false;
            }
        });

        takeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnimation.start();
                mentionFriendLayout.setAnimation(openAnimation);
                // The "@" goes in first, at the cursor. Picking a friend then inserts "nickname "
                // after it, so the text reads "@nickname ", the form getMentionedFriend parses.
                contentEdit.getText().insert(contentEdit.getSelectionEnd(),"@");
                changeMentionFriendsView(true);

                // Only the first tap starts a load; later taps show the list already filled.
                if (!startTask) {
                    getMentionFriends();
                    startTask = true;
                }
                // Resyncs mentionedFriends with the text as it now stands, dropping friends whose
                // "@nickname " has been erased.
                getMentionedFriend();

            }
        });

        mentionFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The separator row built in onPostExecute has user id -1, so the check below
                // ignores taps on it.
                UserInfoModel mentionFriend = userInfoModels.get(position);
                if (mentionFriend.getUserId() > -1) {
                    // Recounted from the text before the limit check, so erased mentions free
                    // their slots: with 20 recorded and one erased by hand, the next pick counts
                    // 19 and is accepted.
                    getMentionedFriend();
                    if (mentionedFriends.size() < MAX_AT_COUNT) {
                        contentEdit.getText().insert(contentEdit.getSelectionEnd(),
                                mentionFriend.getNickname() + " ");
                        changeMentionFriendsView(false);
                        mentionedFriends.add(mentionFriend);
                    } else {
                        // MAX_AT_COUNT is passed as a string argument for the resolved message.
                        String countMessage = MCStringBundleUtil.resolveString(
                                resource.getStringId("mc_forum_mention_friend_count"), MAX_AT_COUNT + "",
                                BasePublishWithFriendActivity.this);
                        Toast.makeText(BasePublishWithFriendActivity.this, countMessage, Toast.LENGTH_SHORT)
                                .show();
                        changeMentionFriendsView(false);
                    }
                    mentionFriendLayout.setAnimation(closeAnimation);
                }
            }
        });

    }

    /*
     * 启动线程获取好友列表
     */
    public void getMentionFriends() {
        // Highlights the friend tab with state 0 before loading; execute(true) takes the
        // cache-checking path in doInBackground.
        changeLableBackgroundState(0);
        obtainMentionFriendsTask = new ObtainMentionFriendsTask();
        obtainMentionFriendsTask.execute(true);
    }

    /**
     * Back closes one layer at a time: the loading dialog first, then the open picker, and only
     * then the superclass handling; every other key goes straight to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (loadFriendDialog.isShowing()) {
                    loadFriendDialog.dismiss();
                    handled = true;
                } else if (mentionFriendLayout.getVisibility() == View.VISIBLE){
                    mentionFriendLayout.setAnimation(closeAnimation);
                    changeMentionFriendsView(false);
                    handled = true;
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }


    /**
     * Opening hides the soft keyboard, shows the panel, hides publishBarBox unless isClassified
     * and makes the editor single line. Closing reverses this, and in a PublishTopicActivity with
     * a title editor it shows the title box again with either the type or the board selector.
     */
    protected void changeMentionFriendsView(boolean show) {
        showMentionFriendsView = show;
        // Saved before the single-line switch below, then restored at the end.
        int cursor = contentEdit.getSelectionEnd();
        contentEdit.getLineHeight();
        if (showMentionFriendsView) {
            hideSoftKeyboard();
            mentionFriendLayout.setVisibility(View.VISIBLE);
            if (!isClassified) {
                publishBarBox.setVisibility(View.GONE);
            }

            contentEdit.setSingleLine(true);
        } else {
            closeAnimation.start();
            mentionFriendLayout.setAnimation(closeAnimation);
            mentionFriendLayout.setVisibility(View.GONE);
            if (!isClassified) {
                publishBarBox.setVisibility(View.VISIBLE);
            }

            if (this instanceof PublishTopicActivity) {
                if (titleEdit != null) {
                    titleEdit.setVisibility(View.VISIBLE);
                    findViewById(resource.getViewId("mc_forum_title_box")).setVisibility(View.VISIBLE);
                    // With a positive boardId the type selector appears only when typeList has
                    // entries; otherwise the board selector appears.
                    if (boardId > 0) {
                        if (typeList != null && typeList.size() > 0) {
                            selectTypeImg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        selectBoardImg.setVisibility(View.VISIBLE);
                    }
                }
            }
            contentEdit.setSingleLine(false);
        }
        // The cursor stays where it was, after the "@" or the nickname just inserted, so a
        // friend picked next lands right after the "@".
        contentEdit.setSelection(cursor);
    }

    /*
     * 改变标签选择情况
     *
     * @param select
     */
    protected void changeLableBackgroundState(int select) {

        // State 0 gives the friend tab the tab2 drawable and highlight color, state 1 the tab1
        // drawable and plain color; any other value only sets selectBackground.
        selectBackground = select;

        switch (selectBackground) {
            case 0:
                friendText.setBackgroundDrawable(getResources()
                        .getDrawable(resource.getDrawableId("mc_forum_tab2")));
                friendText.setTextColor(getResources().getColor(
                        resource.getColorId("mc_forum_text_hight_color")));
                break;
            case 1:
                friendText.setBackgroundDrawable(getResources()
                        .getDrawable(resource.getDrawableId("mc_forum_tab1")));
                friendText.setTextColor(getResources().getColor(
                        resource.getColorId("mc_forum_text_apparent_color")));
                break;
        }
    }

    protected boolean publicTopic() {

        getMentionedFriend();


        return true;
    }

    protected List<UserInfoModel> getMentionedFriend() {
        String mentionedNicknames = "";
        String content = contentEdit.getText().toString();
        for (int i = 0; i < mentionedFriends.size(); i++) {
            UserInfoModel mentionedFriend = mentionedFriends.get(i);
            mentionedNicknames += mentionedFriend.getNickname() + ",";
        }

        final List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
        // split takes "@" as a regular expression, which matches only itself, and drops trailing
        // empty segments.
        if (content.contains("@")) {
            String[] segments = content.split("@");
            // The text before the first "@" is no mention.
            for (int j = 1; j < segments.length; j++) {
                int endIndex = segments[j].indexOf(spaceChar);
                if (endIndex > -1) {
                    String nickname = segments[j].substring(0, endIndex);
                    UserInfoModel user = new UserInfoModel();
                    // Matched with the commas on both sides, so a name that is the tail of a
                    // longer mentioned name is not taken for it.
                    if (!("," + mentionedNicknames).contains("," + nickname + ",")) {
                        user.setUserId(0);
                        user.setNickname(nickname);
                    } else {
                        user = getUserFromFriendsList(mentionedFriends,nickname);
                    }
                    if (user != null)
                        tempList.add(user);
                }
            }
        }

        mentionedFriends = tempList;
        return mentionedFriends;
    }


    /**
     * Returns the first friend whose nickname equals the name exactly, or null if none does; the
     * caller skips a null.
     */
    private UserInfoModel getUserFromFriendsList(List<UserInfoModel> friends,String name) {
        UserInfoModel user = null;
        for (int i = 0,size = friends.size(); i < size; i++) {
            if (name.equals(friends.get(i).getNickname())) {
                user = friends.get(i);
                break;
            }
        }
       return user;
    }

    private List<UserInfoModel> mergeFriendsList(List<UserInfoModel> postsUserList,List<UserInfoModel> friends) {
        List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
        for (UserInfoModel user : postsUserList) {
            int i = containUserIndex(friends, user);
            if (i > -1) {
                friends.remove(i);
            }
        }

        tempList.addAll(postsUserList);
        tempList.addAll(friends);
        return tempList;
    }

    private int containUserIndex(List<UserInfoModel> userlist,UserInfoModel user) {
        for (int i = 0,j = userlist.size(); i < j; i++) {
            UserInfoModel userInfo = userlist.get(i);
            if (userInfo.getUserId() == user.getUserId()) {
                return i;
            }
        }
        return -1;
    }

    protected void onDestroy() {
        // The list reference is cleared before the superclass teardown.
        mentionFriendList = null;
        super.onDestroy();
        // A load still running is cancelled with interruption, so its results never reach the
        // torn-down views, and its wait dialog is closed here in place of its onPostExecute.
        if (obtainMentionFriendsTask != null
                && (obtainMentionFriendsTask.getStatus() != AsyncTask.Status.FINISHED)) {
            obtainMentionFriendsTask.cancel(true);
        }
        if (loadFriendDialog.isShowing()) {
            loadFriendDialog.dismiss();
        }

    }

    /**
     * 异步线程获取好友数据
     *
     */
    private class ObtainMentionFriendsTask extends AsyncTask<Boolean, Void, List<UserInfoModel>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The cached JSON for the current user is read only to decide whether a wait dialog is
         * needed: an empty or unreadable cache shows one, a filled cache shows none. In every
         * branch the friends come from getForumMentionFriendByNet. A parameter of false always
         * shows the dialog.
         */
        @Override
        protected List<UserInfoModel> doInBackground(Boolean... params) {
            List<UserInfoModel> mentionFriendList;
            Boolean isLocal = params[0];
            if (isLocal) {
                String jsonStr = null;
                try {
                    jsonStr = MentionFriendDBUtil.getInstance(BasePublishWithFriendActivity.this)
                            .getMentionFriendJsonString(currentUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.isEmpty(jsonStr)) {
                    // The dialog is created through mHandler because this method runs on a
                    // background thread and dialogs must be built on the UI thread.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            loadFriendDialog = ProgressDialog.show(BasePublishWithFriendActivity.this,
                                    getResources().getString(resource.getStringId("mc_forum_please_wait")),
                                    getResources().getString(resource.getStringId("mc_forum_loading")),
                                    true);
                            loadFriendDialog.show();
                        }
                    });

                    mentionFriendList = mentionFriendservice
                            .getForumMentionFriendByNet(currentUserId);
                } else {
                    mentionFriendList = mentionFriendservice
                            .getForumMentionFriendByNet(currentUserId);
                }
            } else {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadFriendDialog = ProgressDialog.show(BasePublishWithFriendActivity.this,
                                getResources().getString(resource.getStringId("mc_forum_please_wait")),
                                getResources().getString(resource.getStringId("mc_forum_loading")),
                                true);
                    }
                });

                mentionFriendList = mentionFriendservice
                        .getForumMentionFriendByNet(currentUserId);
            }
            return mentionFriendList;
        }

        /**
         * A first row carrying an error code means the load failed, and the converted message is
         * toasted. Otherwise the new friends come first; if earlier rows exist, a separator with
         * user id -1 and the earlier rows follow. With 5 earlier rows, a load of 3 gives 3 + 1 + 5
         * = 9 rows.
         */
        protected void onPostExecute(List<UserInfoModel> result) {
            if (loadFriendDialog.isShowing()) {
                loadFriendDialog.dismiss();
            }
            if (result != null && result.size() > 0) {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    Toast.makeText(
                            BasePublishWithFriendActivity.this, MCForumErrorUtil
                                    .convertErrorCode(BasePublishWithFriendActivity.this, result.get(0)
                                            .getErrorCode()), Toast.LENGTH_SHORT).show();
                } else {

                    List<UserInfoModel> tempList = new ArrayList<UserInfoModel>();
                    tempList.addAll(result);
                    if (userInfoModels != null && userInfoModels.size() > 0) {
                        UserInfoModel user = new UserInfoModel();
                        user.setUserId(-1);
                        user.setRoleNum(-1);
                        tempList.add(user);
                        tempList.addAll(userInfoModels);
                    }
                    noMentionFriendText.setVisibility(View.GONE);
                    mentionFriendAdapter.setUserInfoList(tempList);

                    // Both notifications are sent after the adapter gets the new list, so the list
                    // view redraws from it.
                    mentionFriendAdapter.notifyDataSetInvalidated();
                    mentionFriendAdapter.notifyDataSetChanged();
                    userInfoModels = tempList;
                }
            }
            // Also reached after an error or an empty result, so the "no friends" text shows
            // whenever the list has no rows.
            if (userInfoModels == null || userInfoModels.size() == 0) {
                noMentionFriendText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Splits content by the regular expression splitChar and, for each segment containing tagImg,
     * keeps the segment without its first character. With splitChar "," and tagImg "img",
     * "text,#img1.png" gives "img1.png". An exception is printed and the paths found so far are
     * returned.
     */
    public static List<String> getPicPath(String content, String splitChar , String tagImg) {
        List<String> list = new ArrayList<String>();
        String[] segments = content.split(splitChar);
        try {
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].indexOf(tagImg) > -1) {
                    String picPath = segments[i].substring(1,segments[i].length());
                    list.add(picPath);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
