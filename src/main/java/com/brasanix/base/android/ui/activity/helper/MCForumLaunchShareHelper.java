package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.StringUtil;

/**
 * Shares the app through the apps that the device offers for sending text.
 */
public class MCForumLaunchShareHelper {

	/** The forum's address, which shares point to. */
	public static String getDefaultShareUrl(Context context) {
		return MCResource.getInstance(context).getString("mc_discuz_base_request_url");
	}

	/** Shares content with the picture, whose address is picUrl, and a link. */
	public static void shareContentWithBitmapAndUrl(String content, Bitmap bitmap, String picUrl, String linkUrl,
			String title, Context context) {
		Intent intent = getShareIntent(content, linkUrl, title, context);
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, picUrl);
		if (path != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		}
		context.startActivity(Intent.createChooser(intent, title));
	}

	/** Shares content with a link, the forum's address when linkUrl is empty. */
	public static void shareAppContent(String content, String linkUrl, String title, Context context) {
		context.startActivity(Intent.createChooser(getShareIntent(content, linkUrl, title, context), title));
	}

	private static Intent getShareIntent(String content, String linkUrl, String title, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " "
				+ (StringUtil.isEmpty(linkUrl) ? getDefaultShareUrl(context) : linkUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
