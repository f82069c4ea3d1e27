/*
 * Static terms-of-service screen: onCreate inflates the layout, initView shows the title bar back
 * button and sets the title. The back button and the hardware back key both close the screen
 * through exit(), which pairs finish() with the fade/hold transition.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.R;

/**
 * 注册条款和条件
 */
public class ActivityRegisterStatement extends RootActivity implements
		View.OnClickListener {
	private TextView titlebar_textview_title; // 标题内容
	private ImageButton left_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerstatement);
		initView();
	}

	public void initView() {
		left_btn = (ImageButton) findViewById(R.id.left_btn);
		// The shared title bar keeps its left button hidden until this call makes it visible.
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("软件协议和服务");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_btn:
			exit();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is routed through exit() so it closes with the same fade/hold animation as the
		// title bar button; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
