/*
 * Wraps the image loader that AsyncTaskLoaderImage.getInstance returns for a key built from this
 * class's name plus a cache name. getInstance makes a new wrapper on every call. loadAsync hands
 * each loaded bitmap and its URL straight to the caller's callback. The static setImageCacheDir
 * and formatUrl only forward to the loader's own statics.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

/**
 * Named picture caches of Bitmaps (the picture waterfall's is "fallwall"), through the shared
 * picture loader.
 */
public class MCBitmapImageCache {

	private AsyncTaskLoaderImage loader;

	private MCBitmapImageCache(AsyncTaskLoaderImage loader) {
		this.loader = loader;
	}

	public static MCBitmapImageCache getInstance(Context context, String name) {
		// The key joins the class name and name with no separator, so "fallwall" is appended
		// directly to the full class name.
		return new MCBitmapImageCache(AsyncTaskLoaderImage.getInstance(context, MCBitmapImageCache.class.getName() + name));
	}

	public static void setImageCacheDir(String dir) {
		AsyncTaskLoaderImage.setImageCacheDir(dir);
	}

	public static String formatUrl(String url, String size) {
		return AsyncTaskLoaderImage.formatUrl(url, size);
	}

	public interface BitmapImageCallback {
		public void onImageLoaded(Bitmap image, String url);
	}

	public void loadAsync(String url, final BitmapImageCallback callback) {
		// Adapts the loader's callback interface to this class's own interface, passing image and
		// url through unchanged.
		loader.loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {
			public void onImageLoaded(Bitmap image, String url) {
				callback.onImageLoaded(image, url);
			}
		});
	}
}
