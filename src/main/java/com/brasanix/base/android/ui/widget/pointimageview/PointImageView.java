/*
 * Sends every touch to a pinch detector and to a tap and scroll detector, and keeps the zoom as
 * one running scale plus a matrix. At scale 1 the picture is shown fit-centred. Above 1 it is
 * drawn through the matrix and can be dragged. The linked pager may swipe only while the scale is
 * 1.
 */
package com.brasanix.base.android.ui.widget.pointimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that zooms with two fingers or a double tap and moves while zoomed.
 */
public class PointImageView extends ImageView {

	public interface PointImageViewSingleTapListener {
		public void onSingleTap(MotionEvent e);
	}

	private Matrix matrix = new Matrix();
	private float scale = 1;
	private ImageViewPager viewPager;
	private PointImageViewSingleTapListener singleTapListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTap(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// From 1 this doubles the scale to 2. From any zoom above 1, the factor 1/scale
				// brings it back to 1.
				zoom(scale > 1 ? 1 / scale : 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1) {
					// The detector gives the distance scrolled since the last event, opposite to
					// the finger, so it is negated.
					matrix.postTranslate(-dx, -dy);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	public void setPointImageViewSingleTapListener(PointImageViewSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	public void setViewPager(ImageViewPager viewPager) {
		this.viewPager = viewPager;
	}

	private void zoom(float factor, float x, float y) {
		// Starts the matrix from the fit-centred one in use, so the first zoom grows what is on
		// screen rather than the raw picture.
		if (scale == 1) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scale *= factor;
		matrix.postScale(factor, factor, x, y);
		// Zooming out past 1 drops the matrix and goes back to fit-centre, so the picture never
		// shrinks below its fitted size.
		if (scale <= 1) {
			scale = 1;
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			setImageMatrix(matrix);
		}
		if (viewPager != null) {
			viewPager.setmScrollEnable(scale == 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
