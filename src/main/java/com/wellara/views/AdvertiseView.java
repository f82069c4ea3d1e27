package com.wellara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that scrolls sideways: RefreshListViewEx leaves touches inside one to it. */
public class AdvertiseView extends View {

	public AdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
