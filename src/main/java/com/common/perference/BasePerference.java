package com.common.perference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store, over one SharedPreferences file. AppContext hands it the context at
 * start, so getInstance() works everywhere after that.
 */
public class BasePerference {

	private static BasePerference instance;

	private final Context application;

	private final SharedPreferences preferences;

	private BasePerference(Context application) {
		this.application = application;
		preferences = application.getSharedPreferences("base_perference", Context.MODE_PRIVATE);
	}

	/** The store of the context's application (a new application gets its own). */
	public static synchronized BasePerference getInstance(Context context) {
		if (instance == null || instance.application != context.getApplicationContext())
			instance = new BasePerference(context.getApplicationContext());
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
