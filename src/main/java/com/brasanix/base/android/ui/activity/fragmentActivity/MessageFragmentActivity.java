/*
 * Shows the user's forum notices in three swipeable tabs: replies, mentions and private messages.
 * Each TabHost tab is paired with a ViewPager page through MessageTabsAdapter, which keeps the two
 * in step. As the pager creates each list fragment, getItem stores it in a field and attaches the
 * activity's click listeners to it. The opening tab comes from the MESSAGE_TAP intent extra, both
 * on launch and when a new intent reaches an existing instance. A new intent also refreshes the
 * chosen list. Tapping a private-message user opens MsgChatRoomFragmentActivity with that user's
 * details.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.MsgUserListAdapter;
import com.brasanix.base.android.ui.activity.adapter.PostsNoticeListAdapter;
import com.brasanix.base.android.ui.activity.adapter.TabsAdapter;
import com.brasanix.base.android.ui.activity.fragment.AtReplyMessageFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgUserListFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgUserListFragment2;
import com.brasanix.base.android.ui.activity.fragment.ReplyMessageFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.UserInfoModel;

public class MessageFragmentActivity extends BaseFragmentActivity  {

    /**
     * Values of the MESSAGE_TAP extra that pick the opening tab. 1 selects mentions and 2 selects
     * private messages. Any other value, including the default 0 when the extra is absent, falls
     * back to the reply tab.
     */
    public static final int REPLY_NOTICE_ID = 0;
    public static final int AT_NOTICE_ID = 1;
    public static final int MSG_NOTICE_ID = 2;
    
    /**
     * Localized tab labels that double as tab tags, so setCurrentTabByTag only matches when given
     * these same strings.
     */
    String reply, atReply, msg;
    
    Button backBtn;
    
    LayoutInflater inflater;
    
    TabHost mTabHost;
    
    ViewPager  mViewPager;
    
    MessageTabsAdapter mTabsAdapter;
    
    private int defaultTab = 0;
    
    /**
     * Set in MessageTabsAdapter.getItem the first time the pager creates each fragment class, and
     * null until then, which is why onNewIntent checks them before refreshing.
     */
    private ReplyMessageFragment replyFragment = null;
    private AtReplyMessageFragment atReplyFragment = null;
    private MsgUserListFragment msgFragment = null;
    private MsgUserListFragment2 msgFragment2 = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab saved under the "tab" key. This needs mTabHost to be assigned by the
        // time super.onCreate returns, or the call throws NullPointerException.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        defaultTab = getIntent().getIntExtra(MESSAGE_TAP, 0);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_message_fragment_activity"));
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));

        // setup() must run before any addTab call on a TabHost obtained with findViewById.
        mTabHost.setup();
        mViewPager = (ViewPager)findViewById(resource.getViewId("mc_forum_pager"));
        mTabsAdapter = new MessageTabsAdapter(this, mTabHost, mViewPager);

        reply = getResources().getString(resource.getStringId("mc_forum_warn_photo_reply_topic"));  //回复提醒
        atReply = getResources().getString(resource.getStringId("mc_forum_mention_friends")); //提到了我
        msg = getResources().getString(resource.getStringId("mc_forum_user_private_msg"));  //私信
        
        // Insertion order fixes the page order: reply is index 0, mention 1 and private messages
        // 2, matching the NOTICE_ID values.
        mTabsAdapter.addTab(mTabHost.newTabSpec(reply).setIndicator(createTabView(reply)),
                ReplyMessageFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(atReply).setIndicator(createTabView(atReply)),
                                AtReplyMessageFragment.class, null);
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        // The private-message tab is added only when the stored forum version differs from
        // MC_DISCUZ_VERSION_20. With that version only two tabs exist, and the msg tag matches no
        // tab.
        if (!sharedPreferencesDB.getdiscusVersion().equals(MC_DISCUZ_VERSION_20)) {
            mTabsAdapter.addTab(mTabHost.newTabSpec(msg).setIndicator(createTabView(msg)),
                            MsgUserListFragment.class, null);
        }

        // Example: an extra of 2 selects the msg tab. An extra of 5 matches neither branch and
        // selects the reply tab.
        if (defaultTab == AT_NOTICE_ID) {
            mTabHost.setCurrentTabByTag(atReply);
        }else if(defaultTab == MSG_NOTICE_ID){
           mTabHost.setCurrentTabByTag(msg);
        } else {
            mTabHost.setCurrentTabByTag(reply);
        }

        
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the requested tab when the activity receives a new intent, switches to it, and
        // reloads that list. The reload is skipped if the pager has not created that fragment yet.
        defaultTab = intent.getIntExtra(MESSAGE_TAP, 0);
        if (defaultTab == AT_NOTICE_ID) {
            mTabHost.setCurrentTabByTag(atReply);
            if (atReplyFragment != null) {
                atReplyFragment.onRefreshs();
            }
        }else if(defaultTab == MSG_NOTICE_ID){
           mTabHost.setCurrentTabByTag(msg);
           if (msgFragment != null) {
               msgFragment.onRefresh();
           }
        } else {
            mTabHost.setCurrentTabByTag(reply);
            if (replyFragment != null) {
                replyFragment.onRefreshs();
            }
        }
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MessageFragmentActivity.this.finish();
            }
        });
    }

    /**
     * Builds one tab indicator from the tabs-item layout. Inflating with a null parent means the
     * root view's layout parameters from the XML are not applied.
     */
    private View createTabView(String text) {
        View v = inflater.inflate(resource.getLayoutId("mc_forum_tabs_item"), null);
        TextView textView = (TextView)v.findViewById(resource.getViewId("mc_forum_tab_text"));
        textView.setText(text);
        return v;
    }
    
    /**
     * Syncs the tab widget and the pager in both directions, and wires listeners and ad positions
     * into each list fragment the pager creates.
     */
    public class MessageTabsAdapter extends TabsAdapter {

        public MessageTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity, tabHost, pager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment class is configured only once. Because of the == null guards, a later
            // instance of the same class is returned without listeners or ad positions.
            Fragment fragment = super.getItem(position);
            
            if (fragment.getClass() == ReplyMessageFragment.class) {
                if (replyFragment == null) {
                    replyFragment = (ReplyMessageFragment) fragment;
                    replyFragment.setPostsNoticeClickListener(postsNoticeClickListener);
                    // Ad positions are string resources parsed as integers. A non-numeric value
                    // throws NumberFormatException here, while the page is being created.
                    replyFragment.setAdTopPosition(Integer.parseInt(resource.getString("mc_forum_reply_prompt_top_position")));
                    replyFragment.setAdBottomPosition(Integer.parseInt(resource.getString("mc_forum_reply_prompt_bottom_position")));
                }
                
            }else if (fragment.getClass() == AtReplyMessageFragment.class) {
                if (atReplyFragment == null) {
                    atReplyFragment = (AtReplyMessageFragment) fragment;
                    atReplyFragment.setPostsNoticeClickListener(postsNoticeClickListener);
                    
                    atReplyFragment.setAdTopPosition(Integer.parseInt(resource.getString("mc_forum_at_prompt_top_position")));
                    atReplyFragment.setAdBottomPosition(Integer.parseInt(resource.getString("mc_forum_at_prompt_bottom_position")));
                }
                
            }else if(fragment.getClass() == MsgUserListFragment.class){
                if(msgFragment == null){
                    msgFragment = (MsgUserListFragment) fragment;
                    msgFragment.setMsgUserListClickLister(msgUserListClickLister);
                }
            } else if (fragment.getClass() == MsgUserListFragment2.class) {
                if (msgFragment2 == null) {
                    msgFragment2 = (MsgUserListFragment2) fragment;
                    msgFragment2.setMsgUserListClickLister(msgUserListClickLister);
                }
            }
            return fragment;
        }
        
        @Override
        public void onTabChanged(String tabId) {
            // The tab index is used directly as the page index, so tabs and pages must be added in
            // the same order.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Unfortunately when TabHost changes the current tab, it kindly
            // also takes care of putting focus on it when not in touch mode.
            // The solution is to temporarily block focus on the tab widget's
            // descendants while switching the tab.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            // Restoring the saved value, rather than a fixed mode, returns the widget to whatever
            // focusability it had before the switch.
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
        
    }
    

    /**
     * Shared by the reply and mention fragments. Each click is forwarded to MCForumHelper with
     * this activity and its resource helper.
     */
    PostsNoticeListAdapter.PostsNoticeClickListener postsNoticeClickListener = new PostsNoticeListAdapter.PostsNoticeClickListener() {

        @Override
        public void onPostsNoticeClick(View v, PostsNoticeModel model) {
            
            MCForumHelper.onPostsClick(MessageFragmentActivity.this, resource, v, model);
        }

        @Override
        public void onUserHomeClick(View view, PostsNoticeModel model) {
            MCForumHelper.gotoUserInfo(MessageFragmentActivity.this, resource, model.getUserId());
        }

        @Override
        public void onReplyNoticeClick(View v, PostsNoticeModel model, long pageFrom) {
            MCForumHelper.onReplyClick(MessageFragmentActivity.this, resource, v, model, pageFrom);
        }
    };
    
    /**
     * Shared by MsgUserListFragment and MsgUserListFragment2. It either opens a user's profile or
     * starts a chat with that user.
     */
    MsgUserListAdapter.MsgUserListClickLister msgUserListClickLister = new MsgUserListAdapter.MsgUserListClickLister() {
        
        @Override
        public void onUserHomeClick(View view, UserInfoModel userInfoModel) {
            MCForumHelper.gotoUserInfo(MessageFragmentActivity.this, resource, userInfoModel.getUserId());
        }
        
        @Override
        public void onMsgUserListClick(View view, UserInfoModel userInfoModel) {
          // The four extra keys must match those read in MsgChatRoomFragmentActivity.initData,
          // which defaults the id and blacklist status to 0 when they are absent.
          Intent intent = new Intent(MessageFragmentActivity.this, MsgChatRoomFragmentActivity.class);
          intent.putExtra("chatUserId", userInfoModel.getUserId());  
          intent.putExtra("chatUserNickname",userInfoModel.getNickname());
          intent.putExtra("chatUserIcon",userInfoModel.getIcon());
          intent.putExtra("blackUserStatus",userInfoModel.getBlackStatus());  
          startActivity(intent);
        }
    };
    
}
