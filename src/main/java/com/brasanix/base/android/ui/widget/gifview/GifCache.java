package com.brasanix.base.android.ui.widget.gifview;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Fetches a GIF into the picture cache folder and hands its bytes on, on the main thread; null
 * when it cannot be fetched.
 */
public class GifCache extends AsyncTask<Void, Void, InputStream> {

	private Context context;
	private String url;
	private GifCallback gifCallback;

	public interface GifCallback {
		public void onGifLoaded(InputStream is, String url);
	}

	public GifCache(Context context, String url, GifCallback gifCallback) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.gifCallback = gifCallback;
	}

	@Override
	protected InputStream doInBackground(Void... params) {
		try {
			return new FileInputStream(AsyncTaskLoaderImage.getInstance(context, GifCache.class.getName()).download(url));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(InputStream is) {
		gifCallback.onGifLoaded(is, url);
	}
}
