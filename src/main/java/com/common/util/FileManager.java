package com.common.util;

import android.content.Context;

import java.io.InputStream;

public class FileManager {

	/** The whole raw resource rawId as text in charset; "" when it cannot be read. */
	public static String getResourceString(Context context, int rawId, String charset) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			try {
				return new String(Tools.inputStreamToBytes(in), charset);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
