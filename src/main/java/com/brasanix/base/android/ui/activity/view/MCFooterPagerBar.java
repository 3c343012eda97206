/*
 * Keeps the current and total page and redraws its label and buttons after every change. On a page
 * change it tells the delegate which page to load. The previous and next buttons step by one
 * through goToPage, and updatePagerInfo resets the page count once the list's total is known.
 */
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * The page bar under a paged list: previous, "page / pages", next. Going to a page asks the
 * delegate to show it.
 */
public class MCFooterPagerBar {

	private GoToPageDelegate delegate;
	private View view;
	private Button preBtn;
	private Button nextBtn;
	private TextView pageText;
	private int currentPage = 1;
	private int totalPage = 1;

	public MCFooterPagerBar(Activity activity, GoToPageDelegate delegate) {
		this.delegate = delegate;
		MCResource resource = MCResource.getInstance(activity);
		view = LayoutInflater.from(activity).inflate(resource.getLayoutId("mc_forum_pager_bar"), null);
		preBtn = (Button) view.findViewById(resource.getViewId("mc_forum_pre_page_btn"));
		nextBtn = (Button) view.findViewById(resource.getViewId("mc_forum_next_page_btn"));
		pageText = (TextView) view.findViewById(resource.getViewId("mc_forum_page_text"));
		preBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToPage(currentPage - 1);
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToPage(currentPage + 1);
			}
		});
		updateView();
	}

	public View getView() {
		return view;
	}

	/**
	 * Does not check the range, so callers pass 1 to totalPage. The label updates before the
	 * delegate is asked, so it shows the new page while that page loads.
	 */
	public void goToPage(int page) {
		currentPage = page;
		updateView();
		delegate.goToPage(page);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/** Counts the pages that totalNum items fill, pageSize a page. */
	public void updatePagerInfo(int totalNum, int pageSize) {
		// Rounds up: 25 items at 10 a page give (25 + 9) / 10 = 3 pages, and 0 items give 0, kept
		// at 1. pageSize must be above zero.
		totalPage = Math.max(1, (totalNum + pageSize - 1) / pageSize);
		updateView();
	}

	private void updateView() {
		pageText.setText(currentPage + " / " + totalPage);
		preBtn.setEnabled(currentPage > 1);
		nextBtn.setEnabled(currentPage < totalPage);
	}
}
