package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows face codes such as [face1] as the face image of that name (mc_forum_face1) where the app
 * has one; other text stays as written.
 */
public class MCFaceUtil {

	private static final Pattern FACE = Pattern.compile("\\[(face\\d+)\\]");

	public static void setStrToFace(TextView textView, String text, Context context) {
		if (text == null) {
			textView.setText("");
			return;
		}
		MCResource resource = MCResource.getInstance(context);
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE.matcher(text);
		while (matcher.find()) {
			int id = resource.getDrawableId("mc_forum_" + matcher.group(1));
			if (id != 0) {
				spannable.setSpan(new ImageSpan(context, id), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable);
	}
}
