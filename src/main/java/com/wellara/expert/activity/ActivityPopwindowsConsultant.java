/*
 * Popup showing three consultant entries, each registered with onClick, where every id falls to
 * the default branch and nothing happens. The popup closes through exit(), reached from the back
 * key or from a touch that none of the entries consume, and exit() applies the fade/hold
 * transition.
 */
package com.wellara.expert.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellara.expert.R;

public class ActivityPopwindowsConsultant extends Activity implements
		View.OnClickListener {
	private TextView consultant_activities_textview;
	private TextView audit_textview;
	private TextView forbidden_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindows_consultant_doalog);
		initView();
	}

	public void initView() {
		consultant_activities_textview = (TextView) findViewById(R.id.consultant_activities_textview);
		consultant_activities_textview.setOnClickListener(this);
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
		exit();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is routed through exit() to get the fade/hold animation; other keys use the default
		// handling.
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
		default:
			break;
		}
	}
}
