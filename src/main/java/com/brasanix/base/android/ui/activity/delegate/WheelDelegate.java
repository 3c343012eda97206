/*
 * Callback contract that passes the clicked view for positive and negative button presses.
 */
package com.brasanix.base.android.ui.activity.delegate;

import android.view.View;

public interface WheelDelegate {
    public void positiveClickListener(View view);
    public void negativeClickListener(View view);
}
