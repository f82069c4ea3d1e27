/*
 * Checks whether external storage is mounted and gives that storage's path; one shared instance
 * serves the path lookups.
 */
package com.common.util;

import android.os.Environment;

public class DeviceInfo {

	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
