/*
 * Callback contract for a holder that can refresh its user list and hand out the list fragment.
 */
package com.brasanix.base.android.ui.activity.delegate;

import com.brasanix.base.android.ui.activity.fragment.BaseMsgUserListFragment;

public interface ChatRetrunDelegate {
    public void invalidateUserList();
    public BaseMsgUserListFragment getBaseMsgUserListFragment();
}
