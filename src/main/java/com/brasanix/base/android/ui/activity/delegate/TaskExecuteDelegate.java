/*
 * Callback contract for a task's outcome: success with either a permission model or an operation
 * code, or failure.
 */
package com.brasanix.base.android.ui.activity.delegate;

import com.brasanix.forum.android.model.UserInfoPermModel;

public interface TaskExecuteDelegate {
    public void executeSuccess(UserInfoPermModel permModel);
    public void executeSuccess(String operationCode);
    public void executeFail();

}
