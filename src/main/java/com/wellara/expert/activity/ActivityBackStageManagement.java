/*
 * An admin back-office menu screen. initView binds the title bar and eight text entries and routes
 * all of their clicks to onClick. onClick either opens another activity with a fade/hold
 * transition or shows a toast. Both the title-bar left button and the hardware back key leave the
 * screen through exit.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.utils.LogUtils;

public class ActivityBackStageManagement extends RootActivity implements OnClickListener{
	
	private ImageButton  titlebar_btn_return;//返回按钮
	private TextView titlebar_textview_title;//标题
	
	private TextView recent_call_textview;
	private TextView access_data_textview;
	private TextView user_textview;
	private TextView expert_textview;
	private TextView tree_hole_textview;
	private TextView information_textview;
	private TextView account_textview;
	private TextView setting_textview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.back_stage_management);
		// initView must run before setData, because setData is meant to work with the views that
		// initView binds.
		initView();//初始化控件
		setData();//填充数据
	}

	public void initView() {
		
		titlebar_btn_return = (ImageButton)findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView)findViewById(R.id.titlebar_textview_title);
		// The title comes from a string resource, unlike the literal title text used on the
		// deal-list screen.
		titlebar_textview_title.setText(R.string.admin_text);
		
		
		// Each entry registers this activity as its click listener, so onClick needs a case for
		// each of these ids. An id with no case is ignored.
		recent_call_textview = (TextView)findViewById(R.id.recent_call_textview);
		recent_call_textview.setOnClickListener(this);
		access_data_textview = (TextView)findViewById(R.id.access_data_textview);
		access_data_textview.setOnClickListener(this);
		user_textview = (TextView)findViewById(R.id.user_textview);
		user_textview.setOnClickListener(this);
		expert_textview = (TextView)findViewById(R.id.expert_textview);
		expert_textview.setOnClickListener(this);
		tree_hole_textview = (TextView)findViewById(R.id.tree_hole_textview);
		tree_hole_textview.setOnClickListener(this);
		information_textview = (TextView)findViewById(R.id.information_textview);
		information_textview.setOnClickListener(this);
		account_textview = (TextView)findViewById(R.id.account_textview);
		account_textview.setOnClickListener(this);
		setting_textview = (TextView)findViewById(R.id.setting_textview);
		setting_textview.setOnClickListener(this);
	}

	/**
	 * Has an empty body, so the call to it in onCreate has no effect.
	 */
	public void setData() {
		

	}
	public void exit()
	{
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//点击手机返回键事件 退出此页面

		// For the back key, exit has already finished the activity before false is returned. Any
		// other key is passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		
		// A single Intent variable is reused, and it is assigned afresh in each case that starts
		// an activity.
		Intent intent;
		switch(v.getId())
		{
		
		// Opens ActivityCallRecords with the same fade/hold transition that the other navigation
		// cases use.
		case R.id.recent_call_textview:
			intent = new Intent();
			intent.setClass(ActivityBackStageManagement.this, ActivityCallRecords.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			
			break;
			
		case R.id.access_data_textview:
			// The access-data, user, information and setting entries only show a toast and do not
			// leave this screen.
			LogUtils.popupToastDown(this, "开发中......");	
			break;
			
		case R.id.user_textview:
			LogUtils.popupToastDown(this, "开发中......");	
			break;
			
		// Opens ActivityBackstageExpert, the tabbed audit list screen.
		case R.id.expert_textview:
			intent = new Intent();
			intent.setClass(ActivityBackStageManagement.this, ActivityBackstageExpert.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			
		case R.id.tree_hole_textview:
			intent = new Intent();
			intent.setClass(ActivityBackStageManagement.this, ActivityBackstageTreehole.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			
		case R.id.information_textview:
			LogUtils.popupToastDown(this, "开发中......");	
			break;
			
		// The account entry opens ActivityWithdrawalAndRefund.
		case R.id.account_textview:
			intent = new Intent();
			intent.setClass(ActivityBackStageManagement.this, ActivityWithdrawalAndRefund.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
			
		case R.id.setting_textview:
			LogUtils.popupToastDown(this, "开发中......");	
			break;
			
		case R.id.left_btn://返回按钮
			exit();
			break;

		}
	}

}
