/*
 * Shared static settings: connection and account strings for a remote call service, an app tag, a
 * main institution id and two date formats.
 */
package com.wellara.expert.model;

import java.text.SimpleDateFormat;

public class Constant {
	public static String CLOOPEN_URL = "app.cloopen.com";
	public static String CLOOPEN_PORT = "8883";
	public static String ACCOUNT_SID = "YOUR_ACCOUNT_SID";
	public static String ACCOUNT_TOKEN = "YOUR_ACCOUNT_TOKEN";
	public static String APPID = "YOUR_APP_ID";
	public static String TAG = "wellara";
	public static Long MAIN_INSITUTION_ID = 1l;
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Same fields as dateFormat with no separators, so a time formats as fourteen digits in year,
	 * month, day, hour, minute, second order.
	 */
	public static SimpleDateFormat dateFormatSimple = new SimpleDateFormat("yyyyMMddHHmmss");
}
