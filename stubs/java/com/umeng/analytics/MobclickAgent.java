package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (not served by any registry): the screens report resume and
 * pause; with no analytics service here, nothing is sent.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
