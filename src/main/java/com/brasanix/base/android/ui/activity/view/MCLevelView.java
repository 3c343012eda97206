package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * Shows a user's level in the given box, one star a level (at most ten).
 */
public class MCLevelView {

	public MCLevelView(Context context, int level, LinearLayout levelBox, LayoutInflater inflater, int mode) {
		int star = MCResource.getInstance(context).getDrawableId("mc_forum_level_star");
		for (int i = 0; i < Math.min(level, 10); i++) {
			ImageView starImg = new ImageView(context);
			starImg.setImageResource(star);
			levelBox.addView(starImg);
		}
	}
}
