/*
 * Pages a list of ready-made views in a ViewPager, adding a view to the pager when its page is
 * needed and removing it when the page is dropped.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the portal's banner, one view each.
 */
public class ProtalTopicPicListAdapter extends PagerAdapter {

	private List<View> mListViews;

	public ProtalTopicPicListAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	public void setmListViews(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is its view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can have only one parent, so a view still attached to a pager is detached before
		// it is added again.
		if (view.getParent() != null) {
			((ViewPager) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so views set
		// through setmListViews show.
		return POSITION_NONE;
	}
}
