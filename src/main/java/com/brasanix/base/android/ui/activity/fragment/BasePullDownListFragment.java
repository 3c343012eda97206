package com.brasanix.base.android.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.forum.android.db.SharedPreferencesDB;

/**
 * Base of a fragment whose list (mc_forum_lv) is refreshed by pulling it down at its top; the
 * time of each finished load is kept for the list.
 */
public abstract class BasePullDownListFragment extends BaseFragment {

	protected ListView mListView;
	private View headView;
	private TextView headText;
	private MCProgressBar headProgress;
	private float downY = -1;

	/** Finds the list in root and puts the loading header above it. */
	protected void initListView(View root) {
		mListView = (ListView) root.findViewById(mcResource.getViewId("mc_forum_lv"));
		LinearLayout header = new LinearLayout(activity);
		headView = LayoutInflater.from(activity).inflate(mcResource.getLayoutId("mc_forum_widget_footer_loading"), null);
		header.addView(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		headText = (TextView) headView.findViewById(mcResource.getViewId("mc_forum_txt_loading"));
		headProgress = (MCProgressBar) headView.findViewById(mcResource.getViewId("mc_forum_progress_bar"));
		headView.setVisibility(View.GONE);
		mListView.addHeaderView(header, null, false);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
				} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
					if (event.getY() - downY > getResources().getDisplayMetrics().density * 80) {
						onRefresh();
					}
					downY = -1;
				}
				return false;
			}
		});
	}

	/** Shows that the list is loading. */
	protected void onHeadLoading() {
		headView.setVisibility(View.VISIBLE);
		headText.setText(mcResource.getStringId("mc_forum_doing_update"));
		headProgress.show();
	}

	/** The load has ended: hides the loading header and notes the time. */
	protected void endUpdate() {
		headView.setVisibility(View.GONE);
		headProgress.stop();
		SharedPreferencesDB.getInstance(activity).setListLastUpdateDate(getClass().getName(), System.currentTimeMillis());
	}

	/** Loads the list again; called when the list is pulled down. */
	public abstract void onRefresh();
}
