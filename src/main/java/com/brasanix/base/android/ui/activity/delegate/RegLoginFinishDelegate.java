package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told when a registration or platform login has logged the user in.
 */
public interface RegLoginFinishDelegate {
	public void activityFinish();
}
