package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the update SDK (not served by any registry). There is no update service here, so
 * a check always answers status 1, "no update", to the listener.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null)
			listener.onUpdateReturned(1, null);
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
