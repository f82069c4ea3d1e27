/*
 * Clips the normal ImageView drawing to the largest circle centred in the view. It then strokes an
 * optional ring just inside that circle, using the width and colour read from its XML attributes.
 */
package com.wellara.expert.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellara.expert.R;

/**
 * An ImageView cut to a circle, with an optional ring (border_width, border_color).
 */
public class CircleImageView extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so a 100 by 80 view gets a circle of radius 40
		// centred at (50, 40).
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so drawing at r minus half the width keeps the ring
			// inside the clip; with r 40 and width 4 the ring spans 36 to 40.
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
		}
	}
}
