/*
 * Shows recommended users by reusing UserFriendsFrament's list and paging. It installs a
 * FriendAdapter in recommend-user mode and fetches each page from the user service's
 * recommended-user call.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public class RecommendUserFragment extends UserFriendsFrament {


    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // super builds the view and pullToRefreshListView. The adapter set afterwards replaces
        // whatever the base installed.
        super.initViews(inflater, container, savedInstanceState);
        adapter = new FriendAdapter(activity, userInfoList,
                mHandler, asyncTaskLoaderImage, inflater, MCConstant.FLAG_RECOMMEND_USER_STATUS,  pageSize,
                0, 0,this);
        pullToRefreshListView.setAdapter(adapter);
        return this.view;
    }

    @Override
    protected List<UserInfoModel> getUserFriendsList() {
       // Page, page size and the local flag come from base-class fields.
       return userService.getRecommendUser(userId, currentPage, pageSize, isLocal);
    }

}
