/*
 * Wraps the picture loader so that callers get Drawables instead of Bitmaps. The loader is created
 * for this class's name. One instance is held and rebuilt whenever a different application context
 * is passed. Static calls forward the cache folder and URL formatting to the loader.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * Avatars and post pictures as Drawables, through the shared picture loader and its cache folder.
 */
public class ImageCache {

	private static ImageCache imageCache;
	private Context context;
	private AsyncTaskLoaderImage loader;

	private ImageCache(Context context) {
		this.context = context.getApplicationContext();
		this.loader = AsyncTaskLoaderImage.getInstance(context, ImageCache.class.getName());
	}

	public static ImageCache getInstance(Context context) {
		// Comparing application contexts lets every Activity of one app reuse the instance.
		if (imageCache == null || imageCache.context != context.getApplicationContext()) {
			imageCache = new ImageCache(context);
		}
		return imageCache;
	}

	public static void setImageCacheDir(String dir) {
		AsyncTaskLoaderImage.setImageCacheDir(dir);
	}

	public static String formatUrl(String url, String size) {
		return AsyncTaskLoaderImage.formatUrl(url, size);
	}

	public interface ImageCallback {
		public void onImageLoaded(Drawable image, String url);
	}

	public void loadAsync(String url, final ImageCallback callback) {
		loader.loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {
			public void onImageLoaded(Bitmap image, String url) {
				// A missing Bitmap reaches the callback as null, not wrapped.
				callback.onImageLoaded(image == null ? null : new BitmapDrawable(context.getResources(), image), url);
			}
		});
	}

	/** Forgets the picture, so that the next load fetches it again; no url, nothing to forget. */
	public void deleteImg(String url) {
		if (url == null) {
			return;
		}
		// Both the loader's bitmap and its cache file are dropped. The result of delete is
		// ignored, so a file that stays behind goes unreported.
		loader.recycleBitmap(url);
		loader.getCacheFile(url).delete();
	}
}
