package com.wellara.expert.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.wellara.expert.R;

@SuppressLint("WrongCall")
public final class ArrowView extends View {
	private int width = 30;
	private int height = 20;

	/** The drawable for this shape. */
	protected ShapeDrawable shape;

	/**
	 * Create a new downward arrow view.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            Attributes from the xml.
	 * @param view
	 *            Unused.
	 */
	public ArrowView(Context context, AttributeSet attrs, View view) {

		super(context, attrs);

		Path p = new Path();
		p.moveTo(0, 0);
		p.lineTo(width, 0);
		p.lineTo(width / 2, height);
		p.lineTo(0, 0);
		shape = new ShapeDrawable(new PathShape(p, width, height));
		shape.getPaint().setColor(getResources().getColor(R.color.common_titlebg));
		shape.setBounds(0, 0, width, height);
	}

	/**
	 * Change the ShapeDrawable color.
	 * 
	 * @param n
	 *            Color
	 */
	public void setColor(int n) {
		shape.getPaint().setColor(n);
	}

	public Drawable getDrawable() {
		Canvas canvas = new Canvas();
		shape.draw(canvas);
		this.onDraw(canvas);
		return shape;
	}

}
