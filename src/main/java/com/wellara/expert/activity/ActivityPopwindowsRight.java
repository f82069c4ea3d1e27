/*
 * Popup with day, week and month entries; each click shows the "开发中......" (in development) toast
 * through LogUtils and finishes the popup. Touches that no entry consumes and the back key close
 * it through exit() with the fade/hold transition. The shared onClick is the only place the
 * entries act, and every handled case ends the activity.
 */
package com.wellara.expert.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.utils.LogUtils;

public class ActivityPopwindowsRight extends Activity implements
		View.OnClickListener {
	private TextView day_sun_textview;
	private TextView week_sun_textview;
	private TextView month_sun_textview;
	private TextView call_records_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindow_right_dialog);
		initView();
	}

	public void initView() {
		day_sun_textview = (TextView) findViewById(R.id.day_sun_textview);
		day_sun_textview.setOnClickListener(this);
		week_sun_textview = (TextView) findViewById(R.id.week_sun_textview);
		week_sun_textview.setOnClickListener(this);
		month_sun_textview = (TextView) findViewById(R.id.month_sun_textview);
		month_sun_textview.setOnClickListener(this);
	}

	public void setData() {

	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches no child view handled, so tapping outside the entries dismisses
		// the popup.
		exit();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.day_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsRight.this, "开发中......");
			// No overridePendingTransition follows this finish(), so the day entry closes with the
			// platform's default animation while week and month fade.
			finish();
			break;
		case R.id.week_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsRight.this, "开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.month_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsRight.this, "开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}
	}
}
