package com.brasanix.base.android.ui.activity;

import com.brasanix.base.android.ui.activity.fragmentActivity.BaseFragmentActivity;

/**
 * Base of the forum screens that hold no fragments: the same set-up as BaseFragmentActivity
 * (resources, theme, bottom bar, receivers, progress dialog), plus back().
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	/**
	 * A back press while the progress dialog shows only hides it; otherwise the screen closes.
	 */
	protected void back() {
		if (myDialog != null && myDialog.isShowing()) {
			hideProgressDialog();
		} else {
			finish();
		}
	}
}
