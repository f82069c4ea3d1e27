/*
 * A screen that shows a title bar over layout_test_adapter and hides administrator_textview. It
 * closes through the left button or the back key, and both go to exit, which finishes with a
 * fade/hold transition. onPause sets an out_to_right exit animation.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.expert.R;

public class ActivityBackstageAudit extends RootActivity implements
		OnClickListener {

	/**
	 * popwindows_layout, titlebar_btn_ok and user_no_edittext are declared but never assigned
	 * here.
	 */
	private LinearLayout popwindows_layout;
	private ImageButton titlebar_text_return;//返回文字
	private TextView titlebar_btn_ok;//完成文字
	private TextView titlebar_textview;
	
	//管理员
	private TextView administrator_textview;
	private EditText user_no_edittext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_test_adapter);
		initView();

	}

	public void initView() {
		
		titlebar_textview = (TextView)findViewById(R.id.titlebar_textview_title);
		titlebar_textview.setText(R.string.backstage_audit);
		
		titlebar_text_return = (ImageButton)findViewById(R.id.left_btn);
		titlebar_text_return.setOnClickListener(this);
		
		administrator_textview = (TextView)findViewById(R.id.administrator_textview);
		// The layout must contain administrator_textview, because it is set to GONE without a null
		// check.
		administrator_textview.setVisibility(View.GONE);
		
	}
	
	
	@Override
	protected void onPause() {
		// The transition is set before super.onPause is called.
		overridePendingTransition(0, R.anim.out_to_right);
		super.onPause();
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

	public void setData() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key, the activity is already finished before false is returned. Any other
		// key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void exit()
	{
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
