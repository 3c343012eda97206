/*
 * Decodes a whole GIF stream into a Movie, then draws the frame for the time since decoding,
 * scaled to fit and centred. It asks for a redraw every 50 ms to keep playing. With no decoded
 * movie it draws like a plain ImageView. A listener hears single taps and whether decoding failed.
 */
package com.brasanix.base.android.ui.widget.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Plays an animated GIF, centred and fitted to the view.
 */
public class GifView extends ImageView {

	/** How the GIF is decoded; this view decodes it whole before it plays. */
	public enum GifImageType {
		SYNC_DECODER
	}

	public interface GifViewListener {
		public void onSingleTap(MotionEvent e);

		/** The GIF was decoded, or could not be (isFail). */
		public void done(boolean isFail);
	}

	private Movie movie;
	private long start;
	private GifViewListener gifViewListener;
	private GestureDetector gestureDetector;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (gifViewListener != null) {
					gifViewListener.onSingleTap(e);
				}
				return true;
			}
		});
	}

	public void setGifViewListener(GifViewListener gifViewListener) {
		this.gifViewListener = gifViewListener;
	}

	public void setGifImageType(GifImageType type) {
	}

	/**
	 * Reads the whole stream into memory before decoding. Any exception leaves movie null, and
	 * done gets true whenever movie is null.
	 */
	public void setGifImage(InputStream is) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			MCLibIOUtil.copy(is, bytes);
			movie = Movie.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		} catch (Exception e) {
			movie = null;
		}
		// Restarting the clock plays a new GIF from its first frame.
		start = SystemClock.uptimeMillis();
		invalidate();
		if (gifViewListener != null) {
			gifViewListener.done(movie == null);
		}
	}

	/** Lets go of the decoded GIF. */
	public void free() {
		movie = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap the detector uses is not passed to ImageView's own handling.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			super.onDraw(canvas);
			return;
		}
		// A duration of 0 would make the modulo throw, so 1000 ms is used instead. At 2350 ms
		// elapsed with 1000 ms, it shows time 350.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
		// A 200x100 GIF in a 400x300 view gets min(2, 3) = 2, then is shifted (300 - 200) / 2 = 50
		// px down to centre it.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		postInvalidateDelayed(50);
	}
}
