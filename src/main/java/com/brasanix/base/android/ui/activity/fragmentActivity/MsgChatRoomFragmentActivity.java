/*
 * Opens a private chat with one user. initData copies the partner's id, nickname, icon and
 * blacklist status from the launching intent. initViews then places one of two chat fragments,
 * chosen by the stored forum version, in the mc_forum_fragment container and passes those values
 * to it. initData must run before initViews, because the fragment setters read the fields it
 * fills.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment2;
import com.brasanix.forum.android.db.SharedPreferencesDB;

public class MsgChatRoomFragmentActivity extends BaseFragmentActivity {

    private MsgChatRoomFragment msgChatRoomFragment ;
    private MsgChatRoomFragment2 msgChatRoomFragment2 ;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction ;
    private String chatUserNickname = null;
    private long chatUserId = 0;
    private String chatUserIcon = "";
    private int blackStatus = 0;
    
    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // Missing extras give 0 for the id and status and null for the strings, so an absent icon
        // replaces the empty-string default of chatUserIcon with null.
        chatUserId = intent.getLongExtra("chatUserId", 0);
        chatUserIcon = intent.getStringExtra("chatUserIcon");
        chatUserNickname = intent.getStringExtra("chatUserNickname");
        blackStatus = intent.getIntExtra("blackUserStatus", 0);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_msg_chat_room_activity"));
        
        // A transaction can be committed only once, so initViews begins a fresh one.
        fragmentTransaction = fragmentManager.beginTransaction();
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(this);
        // MC_DISCUZ_VERSION_20 selects MsgChatRoomFragment2. Any other stored version uses
        // MsgChatRoomFragment, and both receive the same values.
        if(sharedPreferencesDB.getdiscusVersion().equals(MC_DISCUZ_VERSION_20)){
            msgChatRoomFragment2 = new MsgChatRoomFragment2();
            fragmentTransaction.replace(resource.getViewId("mc_forum_fragment"), msgChatRoomFragment2);
            // commit() only schedules the replace, so the setters that follow still run before the
            // fragment is attached and created.
            fragmentTransaction.commit();            
            msgChatRoomFragment2.setChatUserId(chatUserId);
            msgChatRoomFragment2.setChatUserNickname(chatUserNickname);
            msgChatRoomFragment2.setChatUserIcon(chatUserIcon);
            msgChatRoomFragment2.setBlackStatus(blackStatus);
            msgChatRoomFragment2.setFlag(true);
        }else{
            msgChatRoomFragment = new MsgChatRoomFragment();
            fragmentTransaction.replace(resource.getViewId("mc_forum_fragment"), msgChatRoomFragment);
            fragmentTransaction.commit();
            msgChatRoomFragment.setChatUserId(chatUserId);
            msgChatRoomFragment.setChatUserNickname(chatUserNickname);
            msgChatRoomFragment.setChatUserIcon(chatUserIcon);
            msgChatRoomFragment.setBlackStatus(blackStatus);
            msgChatRoomFragment.setFlag(true);
        }


    }

    @Override
    protected void initWidgetActions() {
        
    }

}
