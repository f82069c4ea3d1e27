package com.wellara.expert.preview.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed (pinch, double tap) and moved while zoomed.
 * GalleryViewPager asks it whether a drag should turn the page instead: when the image is not
 * zoomed, or when it already shows its left or right edge. A single tap reaches the click listener.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix base = new Matrix();
	private final Matrix zoom = new Matrix();
	private final Matrix shown = new Matrix();
	private final RectF bounds = new RectF();
	private float scale = 1f;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				zoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	/** Whether the pager may turn the page: the image is not zoomed in. */
	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	/** Whether the image's left edge is in view, so a drag to the right may turn the page. */
	public boolean onLeftSide() {
		return imageBounds() && bounds.left >= -1f;
	}

	/** Whether the image's right edge is in view, so a drag to the left may turn the page. */
	public boolean onRightSide() {
		return imageBounds() && bounds.right <= getWidth() + 1f;
	}

	private void zoomBy(float factor, float x, float y) {
		float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		zoom.postScale(next / scale, next / scale, x, y);
		scale = next;
		apply();
	}

	private void fit() {
		Drawable d = getDrawable();
		base.reset();
		zoom.reset();
		scale = 1f;
		if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Shows base then zoom, keeping a zoomed image over the whole view where it is large enough. */
	private void apply() {
		shown.set(base);
		shown.postConcat(zoom);
		if (imageBounds(shown)) {
			float dx = 0, dy = 0;
			if (bounds.width() <= getWidth())
				dx = getWidth() / 2f - bounds.centerX();
			else if (bounds.left > 0)
				dx = -bounds.left;
			else if (bounds.right < getWidth())
				dx = getWidth() - bounds.right;
			if (bounds.height() <= getHeight())
				dy = getHeight() / 2f - bounds.centerY();
			else if (bounds.top > 0)
				dy = -bounds.top;
			else if (bounds.bottom < getHeight())
				dy = getHeight() - bounds.bottom;
			zoom.postTranslate(dx, dy);
			shown.postTranslate(dx, dy);
		}
		setImageMatrix(shown);
	}

	private boolean imageBounds() {
		return imageBounds(getImageMatrix());
	}

	private boolean imageBounds(Matrix matrix) {
		Drawable d = getDrawable();
		if (d == null)
			return false;
		bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(bounds);
		return true;
	}
}
