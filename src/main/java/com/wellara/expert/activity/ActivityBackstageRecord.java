/*
 * Back-office screen for one counselor's activity record. onCreate inflates
 * activity_backstage_record and calls initView, which binds the title bar and the avatar,
 * nickname, phone, number, identity, organization, registration-date and log views; setData runs
 * after that. The return button and the back key both leave through exit(), which finishes the
 * screen with the fade/hold transition.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.expert.R;

public class ActivityBackstageRecord extends RootActivity implements View.OnClickListener {
	private ImageButton titlebar_text_return;
	private TextView titlebar_textview_title;
	/** 头像 **/
	private ImageView icon_imageview;
	/** 昵称 **/
	private TextView nickname_textview;
	/** 手机号 **/
	private TextView cell_phone_number_textview;
	/** 编号 **/
	private TextView number_textview;
	/** 身份 **/
	private TextView identity_textview;
	/** 所属机构 **/
	private TextView subsidiary_organ_textview;
	/** 注册日期 **/
	private TextView registration_date_textview;
	/** 操作日志 **/
	private TextView lastlogin_textview;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backstage_record);
		// initView runs first so the field views are already bound when setData runs.
		initView();
		setData();
	}
	
	
	public void initView() {
		titlebar_text_return = (ImageButton)findViewById(R.id.left_btn);
		titlebar_text_return.setVisibility(View.VISIBLE);
		titlebar_text_return.setOnClickListener(this);
		titlebar_textview_title = (TextView)findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("后台—咨询师-行为记录");
		
		icon_imageview = (ImageView) findViewById(R.id.icon_imageview);
		nickname_textview = (TextView) findViewById(R.id.nickname_textview);
		cell_phone_number_textview = (TextView) findViewById(R.id.cell_phone_number_textview);
		number_textview = (TextView) findViewById(R.id.number_textview);
		identity_textview = (TextView) findViewById(R.id.identity_textview);
		subsidiary_organ_textview = (TextView) findViewById(R.id.subsidiary_organ_textview);
		registration_date_textview = (TextView) findViewById(R.id.registration_date_textview);
		lastlogin_textview = (TextView) findViewById(R.id.lastlogin_textview);
	}
	
	
	public void setData(){
		
	}
	
	public void exit(){
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// For the back key this returns false after exit(); other keys are passed to RootActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar return button is registered with this listener, so left_btn is the
		// only case.
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		}
	}
}
