/*
 * Popup menu for the expert back office with five clickable entries handled by one onClick. The
 * audit entry starts ActivityBackstageAudit and then finishes the popup; the day, week, month and
 * forbidden entries show the "开发中......" (in development) toast and finish it. Every handled
 * click, the back key and any touch no entry consumes end with finish() followed by the fade/hold
 * transition.
 */
package com.wellara.expert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.utils.LogUtils;

public class ActivityPopwindowsRightExpert extends Activity implements
		View.OnClickListener {
	private TextView day_sun_textview;
	private TextView week_sun_textview;
	private TextView month_sun_textview;
	private TextView call_records_textview;
	private TextView audit_textview;
	private TextView forbidden_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindows_right_dialog1);
		initView();
	}

	public void initView() {
		day_sun_textview = (TextView) findViewById(R.id.day_sun_textview);
		day_sun_textview.setOnClickListener(this);
		week_sun_textview = (TextView) findViewById(R.id.week_sun_textview);
		week_sun_textview.setOnClickListener(this);
		month_sun_textview = (TextView) findViewById(R.id.month_sun_textview);
		month_sun_textview.setOnClickListener(this);
		audit_textview = (TextView) findViewById(R.id.audit_textview);
		audit_textview.setOnClickListener(this);
		forbidden_textview = (TextView) findViewById(R.id.forbidden_textview);
		forbidden_textview.setOnClickListener(this);
	}

	public void setData() {

	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here, so tapping outside the entries
		// closes the popup; true marks the event handled.
		exit();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back uses exit() so it closes with the same fade/hold animation as the entries; other
		// keys go to the default handler.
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
			LogUtils.popupToastDown(ActivityPopwindowsRightExpert.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.week_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsRightExpert.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.month_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsRightExpert.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.audit_textview:
			Intent it = new Intent();
			it.setClass(ActivityPopwindowsRightExpert.this,
					ActivityBackstageAudit.class);
			startActivity(it);
			// Finishing after startActivity drops the popup from the back stack, so leaving the
			// audit screen does not reopen it.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.forbidden_textview:
			LogUtils.popupToastDown(ActivityPopwindowsRightExpert.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}
	}
}
