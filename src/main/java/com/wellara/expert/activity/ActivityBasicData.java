/*
 * Shows three read-only facts about the logged-in counselor, taken from AppContext.counselor: call
 * minutes, registration time and last login time. Each field falls back to "0 分钟" or an empty
 * string when the counselor object is null. The two times also fall back to empty when their
 * getter returns null. The only actions are leaving through the title-bar button or the back key,
 * both with a fade animation.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;

/**
 * 基本资料
 */
public class ActivityBasicData extends RootActivity implements View.OnClickListener {
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private TextView duration_textview, registration_time_textview, recently_landed_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_data);
		initView();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("基本数据");

		duration_textview = (TextView) findViewById(R.id.duration_textview);
		if (AppContext.counselor != null) {// 通话时长
			// Minutes are shown with a unit suffix, for example 35 becomes "35 分钟".
			String res = String.valueOf(AppContext.counselor.getCallMinutes());
			if (res != null) {
				duration_textview.setText(res + " 分钟");
			} else {
				duration_textview.setText("0 分钟");
			}
		} else {
			duration_textview.setText("0 分钟");
		}

		registration_time_textview = (TextView) findViewById(R.id.registration_time_textview);
		// Time strings are shown exactly as the counselor object holds them, with no formatting.
		if (AppContext.counselor != null) {// 注册时间
			if (AppContext.counselor.getRegisterTime() != null) {
				registration_time_textview.setText(AppContext.counselor.getRegisterTime());
			} else {
				registration_time_textview.setText("");
			}
		} else {
			registration_time_textview.setText("");
		}
		recently_landed_textview = (TextView) findViewById(R.id.recently_landed_textview);
		if (AppContext.counselor != null) {// 最近登录时间
			if (AppContext.counselor.getLoginTime() != null) {
				recently_landed_textview.setText(AppContext.counselor.getLoginTime());
			} else {
				recently_landed_textview.setText("");
			}
		} else {
			recently_landed_textview.setText("");
		}

	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the title-bar button: exit() runs, then false is returned instead
		// of calling super.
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
		case R.id.left_btn:
			exit();

			break;

		default:
			break;
		}

	}
}
