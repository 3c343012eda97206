/*
 * Shows the forum management layout and makes its back button call back(); initData loads nothing.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;

/**
 * 论坛管理相关
 */
public class ForumManageActivity extends BaseActivity {

    private Button backBtn;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_manage_activity"));
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
    }

    @Override
    protected void initWidgetActions() {
        // The button is found in initViews, so this must run after it.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

}
