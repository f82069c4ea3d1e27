package com.common.perference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, over one SharedPreferences file. AppContext hands it the context at
 * start, so getInstance() works everywhere after that.
 */
public class BasePerference {

	private static BasePerference instance;

	private final SharedPreferences preferences;

	private BasePerference(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("base_perference",
				Context.MODE_PRIVATE);
	}

	public static synchronized BasePerference getInstance(Context context) {
		if (instance == null)
			instance = new BasePerference(context);
		return instance;
	}

	public static BasePerference getInstance() {
		return instance;
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void delete(String key) {
		preferences.edit().remove(key).commit();
	}
}
