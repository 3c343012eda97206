package com.brasanix.base.android.ui.activity.delegate;

/**
 * Asked to show a page of a paged list.
 */
public interface GoToPageDelegate {
	public void goToPage(int page);
}
