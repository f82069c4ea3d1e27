/*
 * Shows a long toast with a message. By default it uses the platform toast; when customed is true,
 * the toast's view is a white-text TextView with dp-based padding and a minimum height. That
 * TextView is cached behind a WeakReference and reused across calls, and only its text is changed
 * each time.
 */
package com.wellara.expert.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Tools;

import java.lang.ref.WeakReference;

public class AlertMessage {
	public static boolean customed = false;
	/**
	 * Held weakly so that the cached view and the Context it was built with can be collected; show
	 * rebuilds the view when the reference has been cleared.
	 */
	private static WeakReference<TextView> view;

	public static void show(Context context, String message) {
		if (customed)
			show(context, message, Toast.LENGTH_LONG);
		else
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, String message, int duration) {
		try{
		TextView textView = null;
		if (view == null || view.get() == null) {
			textView = new TextView(context);
			int pVertical = Tools.getPixelByDip(context, 8);
			int pHorizontal = Tools.getPixelByDip(context, 15);
			textView.setPadding(pHorizontal, pVertical, pHorizontal, pVertical);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setMinHeight(Tools.getPixelByDip(context, 30));
			textView.setText(message);
			textView.setTextColor(Color.WHITE);
			view = new WeakReference<TextView>(textView);
		} else
			textView = view.get();
		Toast toast = new Toast(context);
		textView.setText(message);
		toast.setView(textView);
		toast.setDuration(duration);
		toast.show();
		}catch(Exception e){
			
		}

	}
}
