/*
 * Rebuilds its children from a list of content blocks each time setInfoList runs. Type 1 blocks
 * become pictures, and every other type becomes a text view with faces drawn in. Pictures start as
 * a placeholder drawable and are swapped for the loaded bitmap only when picture mode is on.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.util.List;

/**
 * Rich content, one block under the other: text with faces, and pictures (loaded in picture
 * mode).
 */
public class MCInfoListView extends LinearLayout {

	public MCInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setInfoList(List<TopicContentModel> infoList, AsyncTaskLoaderImage loader) {
		// Clears the old blocks so that repeated calls do not stack content.
		removeAllViews();
		MCResource resource = MCResource.getInstance(getContext());
		// Read once for the whole list.
		boolean picMode = SharedPreferencesDB.getInstance(getContext()).getPicModeFlag();
		for (TopicContentModel info : infoList) {
			if (info.getType() == 1) {
				final ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(resource.getDrawableId("mc_forum_x_img"));
				imageView.setAdjustViewBounds(true);
				addView(imageView);
				if (picMode) {
					// The picture url is the base url plus the block's path, sized 320x480. loader
					// must be non-null in picture mode.
					loader.loadAsync(AsyncTaskLoaderImage.formatUrl(info.getBaseUrl() + info.getInfor(), "320x480"),
							new AsyncTaskLoaderImage.BitmapImageCallback() {
								public void onImageLoaded(Bitmap image, String url) {
									// A recycled bitmap would throw when drawn, so the placeholder
									// stays instead.
									if (image != null && !image.isRecycled()) {
										imageView.setImageBitmap(image);
									}
								}
							});
				}
			} else {
				TextView textView = new TextView(getContext());
				textView.setTextColor(getResources().getColor(resource.getColorId("mc_forum_text_normal_color")));
				MCFaceUtil.setStrToFace(textView, info.getInfor(), getContext());
				addView(textView);
			}
		}
	}
}
