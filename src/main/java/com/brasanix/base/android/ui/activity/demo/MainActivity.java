/*
 * Demo launcher screen that inflates a layout looked up by resource name, puts a configured
 * request URL string into a text field, and starts the forum when its button is tapped.
 */
package com.brasanix.base.android.ui.activity.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.helper.MCForumLaunchHelper;
import com.brasanix.base.forum.android.util.MCResource;

public class MainActivity extends Activity {

    private MCResource  forumResource;
    private EditText editText1;
    private EditText editText2;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumResource = MCResource.getInstance(this);
        setContentView(forumResource.getLayoutId("main"));
        // Views are found through ids that MCResource resolves from names, so the layout must
        // contain views with exactly these names.
        Button btn = (Button) findViewById(forumResource.getViewId("btn"));
        editText1 = (EditText) findViewById(forumResource.getViewId("editText1"));
        // The URL is resolved by name to a string id, then read through the activity's own
        // resources.
        editText1.setText(getResources().getString(MCResource.getInstance(this).getStringId("mc_discuz_base_request_url")));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MCForumLaunchHelper.launchForum(MainActivity.this);
            }
        });
    }
}
