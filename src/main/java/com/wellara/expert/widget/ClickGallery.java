/*
 * Gallery that reports a tap to an OnTapListener when a touch ends within 20 pixels horizontally
 * of where it began, and otherwise scrolls as usual.
 */
package com.wellara.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 支持点击的gallery
 */
public class ClickGallery extends Gallery {
	private float x1;
	private float x2;
	private OnTapListener listener;

	public ClickGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTapListener {
		public void OnTap(ClickGallery gallery);
	}

	public void setOnTapListener(OnTapListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			// 水平移动小于20视为点击
			if (Math.abs(x1 - x2) < 20 && listener != null) {
				listener.OnTap(this);
				result = true;
				break;
			}

		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

}
