/*
 * Full-screen popup menu for the account back office: onCreate inflates the layout and initView
 * wires four text entries to the shared onClick. The withdraw entry opens ActivityWithdrawDeposit
 * and closes the popup, while the day, week and month entries show the "开发中......" (in
 * development) toast and close it. A touch that no entry consumes and the back key also close it
 * through exit(), so each close path uses the same fade/hold animation.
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

public class ActivityPopwindowsBackstageAccount extends Activity implements
		View.OnClickListener {
	private TextView day_sun_textview;
	private TextView week_sun_textview;
	private TextView month_sun_textview;
	private TextView withdraw_deposit_textview;
	private TextView deal_detail_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindows_backstage_account);
		initView();
	}

	public void initView() {
		withdraw_deposit_textview = (TextView) findViewById(R.id.withdraw_deposit_textview);
		withdraw_deposit_textview.setOnClickListener(this);
		day_sun_textview = (TextView) findViewById(R.id.day_sun_textview);
		day_sun_textview.setOnClickListener(this);
		month_sun_textview = (TextView) findViewById(R.id.month_sun_textview);
		month_sun_textview.setOnClickListener(this);
		week_sun_textview = (TextView) findViewById(R.id.week_sun_textview);
		week_sun_textview.setOnClickListener(this);
	}

	public void setData() {

	}

	public void exit() {
		finish();
		// overridePendingTransition has to follow finish() directly to take effect; it swaps the
		// default close animation for fade on this screen and hold on the one underneath.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		exit();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back goes through exit() so it animates like the other close paths; every other key
		// keeps the default handling.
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
		case R.id.withdraw_deposit_textview:
			Intent it = new Intent();
			it.setClass(ActivityPopwindowsBackstageAccount.this,
					ActivityWithdrawDeposit.class);
			startActivity(it);
			// Finishing right after startActivity removes the popup, so leaving the withdraw
			// screen returns to whatever was below the popup rather than to the popup.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.day_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsBackstageAccount.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.week_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsBackstageAccount.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.month_sun_textview:
			LogUtils.popupToastDown(ActivityPopwindowsBackstageAccount.this,
					"开发中......");
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}
	}
}
