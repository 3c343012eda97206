/*
 * Shows user lists as tabs kept in step with a pager. The intent extra "my_friedns" chooses the
 * tab set: when true, recommended, follows and fans; when false, recommended and nearby users,
 * with the title changed. The adapter gives every fragment it creates one shared click listener,
 * which opens a user's profile or a chat. The current tab tag is saved under "tab" and selected
 * again on recreation.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.adapter.TabsAdapter;
import com.brasanix.base.android.ui.activity.fragment.RecommendUserFragment;
import com.brasanix.base.android.ui.activity.fragment.UserFanFragment;
import com.brasanix.base.android.ui.activity.fragment.UserFollowFragment;
import com.brasanix.base.android.ui.activity.fragment.UserFriendsFrament;
import com.brasanix.base.android.ui.activity.fragment.UserSurroundFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.UserInfoModel;

public class UserFriendsFragmentActivity extends BaseFragmentActivity implements MCConstant {

    TabHost mTabHost;

    ViewPager mViewPager;

    UserFriendsTabsAdapter mTabsAdapter;

    Button backBtn;

    LayoutInflater inflater;

    private TextView titleText;

    private boolean isMyFriend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTabHost must already be set at this point, so initViews has to have run inside
        // super.onCreate.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        // The extra must be present: a missing one yields null, which throws when unboxed to
        // boolean.
        isMyFriend = (Boolean) getIntent().getSerializableExtra("my_friedns");
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_user_friends_fragment_activity"));
        titleText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        mTabHost.setup();

        mViewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));

        mTabsAdapter = new UserFriendsTabsAdapter(this, mTabHost, mViewPager);
        // Each localized label serves as both the tab's tag and its indicator text, so the saved
        // "tab" value is one of these strings.
        String recommendTagName = getResources().getString(resource.getStringId("mc_forum_recommend_users"));
        String followsTagName = getResources().getString(resource.getStringId("mc_forum_user_follow"));
        String fanTagName = getResources().getString(resource.getStringId("mc_forum_user_fan"));
        String nearlyTagName = getResources().getString(resource.getStringId("mc_forum_surround_user"));
        mTabsAdapter.addTab(mTabHost.newTabSpec(recommendTagName).setIndicator(createTabView(recommendTagName)), RecommendUserFragment.class, null);
        if (isMyFriend) {
            mTabsAdapter.addTab(mTabHost.newTabSpec(followsTagName).setIndicator(createTabView(followsTagName)), UserFollowFragment.class, null);
            mTabsAdapter.addTab(mTabHost.newTabSpec(fanTagName).setIndicator(createTabView(fanTagName)), UserFanFragment.class, null);
        } else {
            titleText.setText(getResources().getString(resource.getStringId("mc_forum_find_friends")));
            mTabsAdapter.addTab(mTabHost.newTabSpec(nearlyTagName).setIndicator(createTabView(nearlyTagName)), UserSurroundFragment.class, null);
        }
    }

    /**
     * Every fragment other than UserSurroundFragment is cast to UserFriendsFrament. Recommended,
     * follow and fan fragments must therefore be of that type.
     */
    public class UserFriendsTabsAdapter extends TabsAdapter {

        public UserFriendsTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity, tabHost, pager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = super.getItem(position);
            if (fragment.getClass() == UserSurroundFragment.class) {
                ((UserSurroundFragment) fragment).setFriendsClickListener(friendsClickListener);
            } else {
                ((UserFriendsFrament) fragment).setFriendsClickListener(friendsClickListener);
            }
            return fragment;
        }

    }

    /**
     * Shared by all tabs. A home click opens the user's profile, and a chat click starts the chat
     * room with the user's id, nickname, icon and block status as extras.
     */
    private FriendAdapter.FriendsClickListener friendsClickListener = new FriendAdapter.FriendsClickListener() {
        @Override
        public void onUserHomeClick(View v, UserInfoModel userInfoModel) {
            MCForumHelper.gotoUserInfo(UserFriendsFragmentActivity.this, resource, userInfoModel.getUserId());
        }

        @Override
        public void onMsgChatRoomClick(View v, UserInfoModel userInfoModel) {
            Intent intent = new Intent(UserFriendsFragmentActivity.this, MsgChatRoomFragmentActivity.class);
            intent.putExtra("chatUserId", userInfoModel.getUserId());
            intent.putExtra("chatUserNickname", userInfoModel.getNickname());
            intent.putExtra("chatUserIcon", userInfoModel.getIcon());
            intent.putExtra("blackUserStatus", userInfoModel.getBlackStatus());
            startActivity(intent);
        }
    };

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    /**
     * Inflates one tab indicator and puts the title into its text view.
     */
    private View createTabView(final String title) {
        View view = inflater.inflate(resource.getLayoutId("mc_forum_tabs_item"), null);
        TextView tv = (TextView) view.findViewById(resource.getViewId("mc_forum_tab_text"));
        tv.setText(title);
        return view;
    }
}
