package com.wellara.expert;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellara.expert.model.Counselor;

/**
 * The application: sets up the image loader and the preferences, and brings back the counselor
 * saved by the last login (counselor) and the profile draft (counselor1).
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** The logged-in counselor, as the server last sent it. */
	public static Counselor counselor;

	/** The counselor's profile draft, as edited on the profile screens. */
	public static Counselor counselor1;

	/** The back office's admin name. */
	public static String name;

	public static ProgressDialog progressDialog;

	public DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		BasePerference perference = BasePerference.getInstance(this);
		counselor = GlobalGSon.getInstance().fromJson(perference.getString("counselor", ""),
				Counselor.class);
		counselor1 = GlobalGSon.getInstance().fromJson(perference.getString("counselor1", ""),
				Counselor.class);
	}

	public static AppContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return getApplicationContext();
	}
}
