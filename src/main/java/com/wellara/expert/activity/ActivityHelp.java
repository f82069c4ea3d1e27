/*
 * Shows a static help page. The Back key, the title-bar back button and the agree button all open
 * the settings screen and close this one.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.R;

/**
 * 帮助
 * */
public class ActivityHelp extends RootActivity implements View.OnClickListener {

	private TextView titlebar_textview_title;
	private ImageButton titlebar_btn_return;
	private Button help_btnagree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("帮助");
		help_btnagree = (Button) findViewById(R.id.help_btnagree);
		help_btnagree.setOnClickListener(this);
	}

	public void setData() {
	}

	/**
	 * Starts the settings activity explicitly instead of returning to whatever screen opened help,
	 * then finishes with the fade/hold transition.
	 */
	public void exit() {
		Intent intent = new Intent();
		intent.setClass(ActivityHelp.this, ActiviitySetting.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exit so it also leads to settings; super.onKeyDown is skipped for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		case R.id.help_btnagree:
			exit();
			break;
		}
	}
}
