/*
 * Lists message users by asking msgService for info on a set of user ids and then reading the
 * resulting list from HeartUserListMsgDBUtil. Creating the view starts a RefreshTask at once. The
 * ids come from the stored user list on refresh, or from the locally kept heartbeat messages
 * otherwise.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.forum.android.db.HeartUserListMsgDBUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

public class MsgUserListFragment2 extends BaseMsgUserListFragment {
    
    private HeartUserListMsgDBUtil heartUserListMsgDBUtil;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // An unfinished earlier task is cancelled so two loads do not run at once.
        if(refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) { 
            refreshTask.cancel(true); 
        }
        refreshTask = new RefreshTask();
        refreshTask.execute(MCConstant.PAGE_SIZE_50, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Obtained here so it exists before any getUserInfoList or getUserId call reads it.
        heartUserListMsgDBUtil = HeartUserListMsgDBUtil.getInstance(activity);
    }
    
    // comma-separated ids of the users whose message info is requested
    private String getUserId(boolean isRefresh) {
        String userId = "";
        if(isRefresh) {
            List<UserInfoModel> userList = heartUserListMsgDBUtil.getUserListMsg();
            long loginUserId = new UserServiceImpl(activity).getLoginUserId();
            if(userList != null && !userList.isEmpty()) {
                for(int i=0;i<userList.size();i++) {
                    // The logged-in user is left out of the refresh request.
                    if(userList.get(i).getUserId() != loginUserId) {
                        userId += userList.get(i).getUserId() + ",";
                    }
                }
            }
        } else {
            List<HeartMsgModel> heartBeatModelList = msgService.getHeartBeatListLocally();
            if(heartBeatModelList != null && !heartBeatModelList.isEmpty()) {
                for(int i=0;i<heartBeatModelList.size();i++) {
                    // Sender ids are appended in list order, so a user with several messages
                    // appears more than once.
                    userId += heartBeatModelList.get(i).getFormUserId() + ",";
                }
            }
        }
        // The trailing comma is cut off: users 5 and 9 give "5,9," and then "5,9", and no users
        // gives "".
        return userId.length() > 0 ? userId.substring(0, userId.length() - 1) : "";
    }
    
    @Override
    public List<UserInfoModel> getUserInfoList(int pageSize, boolean isRefresh) {
        
        msgService.getMsgUserList(currentPage, pageSize, getUserId(isRefresh));
        // The list returned is read from the database after the request, not taken from the
        // request's return value.
        return heartUserListMsgDBUtil.getUserListMsg();
    }
}
