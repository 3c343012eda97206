package com.brasanix.base.android.ui.activity.delegate;

/**
 * Asked to load the shown content again.
 */
public interface RefreshContentDelegate {
	public void refreshContent();
}
