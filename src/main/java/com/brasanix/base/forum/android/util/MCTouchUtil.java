package com.brasanix.base.forum.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class MCTouchUtil {

	/** Widens the touch area of view by extra pixels on each side, once its parent is laid out. */
	public static void createTouchDelegate(final View view, final int extra) {
		final View parent = (View) view.getParent();
		parent.post(new Runnable() {
			public void run() {
				Rect rect = new Rect();
				view.getHitRect(rect);
				rect.inset(-extra, -extra);
				parent.setTouchDelegate(new TouchDelegate(rect, view));
			}
		});
	}
}
