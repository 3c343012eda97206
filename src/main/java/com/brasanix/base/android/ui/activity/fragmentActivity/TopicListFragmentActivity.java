/*
 * Hosts a TopicListFragment declared in the layout. The back key first closes whichever of the
 * fragment's topic-type box or classification box is open, and closes the screen only when both
 * are hidden.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.KeyEvent;
import android.view.View;

import com.brasanix.base.android.ui.activity.fragment.TopicListFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;

public class TopicListFragmentActivity extends BaseFragmentActivity {

    private TopicListFragment topicListFragment;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override 
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_topic_list_fragment_activity"));
        // The fragment is looked up only after setContentView, because it comes from the inflated
        // layout.
        topicListFragment = (TopicListFragment) fragmentManager.findFragmentById(resource.getViewId("mc_forum_fragment"));

        if (MCForumHelper.isCopyright(this)) {
            findViewById(resource.getViewId("mc_forum_power_by")).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWidgetActions() {
    }

    /**
     * When a back press closes a box, the method returns false without calling super, so the
     * activity stays open. Keys other than back also return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (topicListFragment.topicTypeBox.getVisibility() == View.VISIBLE) {
                    topicListFragment.showTopicTypeBox(false);
                    handled = false;
                } else if (topicListFragment.publishClassFicationTopListBox.getVisibility() == View.VISIBLE) {
                    topicListFragment.publishClassFicationTopListBox.setVisibility(View.GONE);
                    handled = false;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                break;
            default:
                break;
        }
        return handled;
    }

}
