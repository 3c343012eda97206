/*
 * Shows the invite messages stored as JSON in SharedPreferencesDB, clears the stored JSON once it
 * is read, and reports the read invites to the server. initData builds inviteList, which initViews
 * hands to the adapter, so initData must run first.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.adapter.InviteListAdapter;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.InviteModel;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;

import java.util.List;

/**
 * 所有邀请消息
 */
public class InviteListAcitivity extends BaseActivity {

    private Button backBtn;

    private ListView listView;

    private List<InviteModel> inviteList;

    private InviteListAdapter adapter;

    @Override
    protected void initData() {
        String json = SharedPreferencesDB.getInstance(this).getInviteListJson();
        inviteList = HeartMsgServiceImplHelper.getInviteInfoList(json);
        //邀请消息置空
        SharedPreferencesDB.getInstance(this).setInviteListJson("");

        // Each relation id is followed by a comma, and the last comma is cut off before sending:
        // ids 3 and 7 give "3,7," and then "3,7".
        String inviteRelationIds = "";
        for (int i = 0; i < inviteList.size(); i++) {
            inviteRelationIds += inviteList.get(i).getInviteRelationId() + ",";
        }

        //如果有新的邀请消息，告诉服务器邀请消息读过了
        if (!inviteRelationIds.equals("")) {
            new HeartMsgServiceImpl(this).updateReadInvite(inviteRelationIds.substring(0, inviteRelationIds.length() - 1));
        }
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_invite_activity"));

        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
        listView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));

        adapter = new InviteListAdapter(this, resource, inviteList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen directly with finish.
                finish();
            }
        });
    }

}
