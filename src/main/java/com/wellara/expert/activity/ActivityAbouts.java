/*
 * About screen. It shows the installed app's version name from the package manager and has a
 * button that runs a manual update check through the update agent, reporting the result by status
 * code. The title bar return button and the back key both close it with a fade.
 */
package com.wellara.expert.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wellara.expert.R;

public class ActivityAbouts extends RootActivity implements View.OnClickListener {
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private TextView aboutusview_textview_version;
	private Button aboutusview_btn_update;
	private TextView website;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) this.findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);

		titlebar_textview_title = (TextView) this
				.findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("关于");

		website = (TextView) this.findViewById(R.id.website);

		aboutusview_textview_version = (TextView) this
				.findViewById(R.id.aboutusview_textview_version);
		// The label is "版本号:V" followed by the version name, which is empty when none can be read.
		aboutusview_textview_version.setText("版本号:V"+getAppVersionName(this));

		aboutusview_btn_update = (Button) this
				.findViewById(R.id.aboutusview_btn_update);
		aboutusview_btn_update.setOnClickListener(this);

	}
	
	/**
	 * Reads versionName for this app's own package. It returns an empty string when the name is
	 * null or empty, or when the lookup throws; in that case the exception is logged under the
	 * "VersionInfo" tag.
	 */
	public static String getAppVersionName(Context context) {

		String versionName = "";

		try {

			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;

			if (versionName == null || versionName.length() <= 0) {

				return "";

			}

		} catch (Exception e) {

			Log.e("VersionInfo", "Exception", e);

		}

		return versionName;

	}

	/**
	 * Closes with the same fade and hold used to open the other screens.
	 */
	public void exit() {
		this.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void onPause() {
		// Every pause asks for no enter animation and a slide-out-to-right exit.
		overridePendingTransition(0, R.anim.out_to_right);
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit so it uses the fade transition; false is returned after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The agent settings are applied on each tap before update runs, so this check never pops
		// up by itself, runs only on wifi, and reports to the listener below.
		case R.id.aboutusview_btn_update:
			

			// 设置程序检测到更新后不会自动弹出更新框
			UmengUpdateAgent.setUpdateAutoPopup(false);

			// 设置只在wifi网络下检测是否有更新
			UmengUpdateAgent.setUpdateOnlyWifi(true);

			// 设置程序检测到更新后由自己弹出更新框
			UmengUpdateAgent
					.setUpdateListener(new UmengUpdateListener() {

						@Override
						public void onUpdateReturned(int updateStatus,
								UpdateResponse updateInfo) {
							// Only statuses 0 to 3 are handled; any other value gives no feedback.
							switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(
										ActivityAbouts.this, updateInfo);
								break;
							case 1: // has no update
								Toast.makeText(ActivityAbouts.this,
										"当前已经是最新版本", Toast.LENGTH_SHORT).show();
								break;
							case 2: // none wifi
								Toast.makeText(ActivityAbouts.this,
										"没有wifi连接， 只在wifi下更新",
										Toast.LENGTH_SHORT).show();
								break;
							case 3: // time out
								Toast.makeText(ActivityAbouts.this, "超时",
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
					});

			//手动检测更新
			UmengUpdateAgent.update(this);

			break;
		case R.id.left_btn:
			exit();
			break;
		default:
			break;
		}

	}

}
