/*
 * Hands out bitmaps for remote urls and local files, decoding them on AsyncTask's thread pool.
 * load looks in the instance's bitmap map first. On a miss, the background step either downloads
 * the url into a cache file or takes the local path as it is, then decodes it scaled down.
 * onPostExecute stores the result under its key and then calls back on the main thread. Instances
 * sit in a static registry per key, and recycleBitmap releases what a caller was given.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads pictures off the main thread: a remote picture is fetched over HTTP once into the cache
 * folder, a local one is read from its file; both are scaled down to the size asked for. Each key
 * (a screen) has its own instance, which keeps the bitmaps it handed out until they are recycled.
 */
public class AsyncTaskLoaderImage {

	/**
	 * Joined onto context.getCacheDir() with a separator on each side, so a value given to
	 * setImageCacheDir needs both to give cacheDir/dir/name.
	 */
	private static String imageCacheDir = MCLibIOUtil.FS + "imageCache" + MCLibIOUtil.FS;
	private static Map<String, AsyncTaskLoaderImage> instances = new HashMap<String, AsyncTaskLoaderImage>();

	private Context context;
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	private AsyncTaskLoaderImage(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void setImageCacheDir(String dir) {
		imageCacheDir = dir;
	}

	public static synchronized AsyncTaskLoaderImage getInstance(Context context, String key) {
		AsyncTaskLoaderImage loader = instances.get(key);
		// An instance made for another application context is replaced, and its map goes with it
		// without being recycled.
		if (loader == null || loader.context != context.getApplicationContext()) {
			loader = new AsyncTaskLoaderImage(context);
			instances.put(key, loader);
		}
		return loader;
	}

	public static AsyncTaskLoaderImage getInstance(Context context) {
		return getInstance(context, AsyncTaskLoaderImage.class.getName());
	}

	/** The url with the wanted size ("100x100") added as its size parameter. */
	public static String formatUrl(String url, String size) {
		if (url == null) {
			return null;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "size=" + size;
	}

	public interface BitmapImageCallback {
		public void onImageLoaded(Bitmap image, String url);
	}

	public void loadAsync(String url, BitmapImageCallback callback) {
		load(url, url, 0, callback);
	}

	/** Reads the picture file at path, about size pixels wide. */
	public void loadAsyncByLocal(String path, int size, BitmapImageCallback callback) {
		load(path, null, size, callback);
	}

	private void load(final String key, final String url, final int size, final BitmapImageCallback callback) {
		// A hit calls back at once on the caller's thread, before load returns; a miss calls back
		// later on the main thread.
		Bitmap cached = getCached(key);
		if (cached != null) {
			callback.onImageLoaded(cached, key);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					String path = url == null ? key : download(url);
					return decode(path, url == null ? size : sizeOf(url));
				} catch (Exception e) {
					// Any failure, from the connection to the decode, reaches the callback as null
					// and is not cached, so the next load of the key tries again.
					MCLogUtil.e("AsyncTaskLoaderImage", key + ": " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					synchronized (bitmaps) {
						bitmaps.put(key, bitmap);
					}
				}
				callback.onImageLoaded(bitmap, key);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap getCached(String key) {
		synchronized (bitmaps) {
			Bitmap bitmap = bitmaps.get(key);
			// A bitmap that has been recycled counts as absent, so the next load decodes it afresh
			// and overwrites the entry.
			return bitmap == null || bitmap.isRecycled() ? null : bitmap;
		}
	}

	/** The cache file of url, fetched first when it is not there yet. */
	public String download(String url) throws Exception {
		File file = getCacheFile(url);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// The body goes to a .part file that is renamed only after the copy ends, so the
			// exists check above does not take a half-written download for a finished one.
			File part = new File(file.getPath() + ".part");
			MCLibIOUtil.copy(connection.getInputStream(), new FileOutputStream(part));
			part.renameTo(file);
		}
		return file.getPath();
	}

	public File getCacheFile(String url) {
		// The name is the MD5 of the whole url, size parameter included, so each size of a picture
		// gets its own file.
		return new File(context.getCacheDir() + imageCacheDir + MD5Util.toMD5(url));
	}

	private static int sizeOf(String url) {
		int at = url.lastIndexOf("size=");
		if (at < 0) {
			return 0;
		}
		String size = url.substring(at + 5);
		// Example: "...?size=100x100" leaves "100x100" after the marker and parses "100"; a url
		// without "size=" gives 0, which means a full-size decode.
		return Integer.parseInt(size.substring(0, size.indexOf('x')));
	}

	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while halving once more still leaves at least size: width 800 and
			// size 100 give 2, 4, then 8 (800/16=50 stops it), for a result 100 wide.
			while (options.outWidth / (sample * 2) >= size) {
				sample *= 2;
			}
			// Fresh options clear inJustDecodeBounds, which would otherwise make the second decode
			// return no pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public void recycleBitmap(String url) {
		Bitmap bitmap;
		synchronized (bitmaps) {
			bitmap = bitmaps.remove(url);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void recycleBitmaps(List<String> urls) {
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			recycleBitmap(url);
		}
	}
}
