package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class MCColorUtil {

	/** Shows text in the view with the characters from start to end in the named colour. */
	public static void setTextViewPart(Context context, TextView textView, String text, int start, int end, String colorName) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(MCThemeResource.getInstance(context, "packageName").getColor(colorName)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}
}
