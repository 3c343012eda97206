/*
 * Returns one page of message users from msgService at the base class's currentPage, and isRefresh
 * is not used.
 */
package com.brasanix.base.android.ui.activity.fragment;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public class MsgUserListFragment extends BaseMsgUserListFragment {
    
    @Override
    public List<UserInfoModel> getUserInfoList(int pageSize, boolean isRefresh) {
        
        return msgService.getMsgUserList(currentPage, pageSize);
    }
}
