/*
 * Admin login screen. The login button checks that both fields are non-empty, shows the progress
 * dialog and sends a CheckLoginAdminRequest. On success the entered name is saved to
 * AppContext.name and to the "name_info" preferences, then ActivityBackStageManagement opens; on
 * failure a toast shows the server's message. The back key and the title-bar return button both
 * close the screen through exit().
 */
package com.wellara.expert.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.CheckLoginAdminRequest;
import com.wellara.expert.utils.LogUtils;

public class ActivityBackstageLogin extends RootActivity implements
		View.OnClickListener {

	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private TextView loginview_textview_forgetpwd;
	private EditText admin_editext;
	private EditText password_editext;
	private Button login_button;
	/**
	 * Set when a request starts and reset to null as soon as its response arrives.
	 */
	private CheckLoginAdminRequest checkLoginAdminRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backstage_login);
		initView();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText(R.string.admin_text);
		loginview_textview_forgetpwd = (TextView) findViewById(R.id.loginview_textview_forgetpwd);
		
		admin_editext = (EditText) findViewById(R.id.admin_editext);
		password_editext = (EditText) findViewById(R.id.password_editext);
		login_button = (Button) findViewById(R.id.login_button);
		login_button.setOnClickListener(this);
	}

	private void launchAddCareRequest(String name, final String password){
		checkLoginAdminRequest = new CheckLoginAdminRequest(name, password);
		checkLoginAdminRequest.StartRequest(new IResponseListener() {
			
			@Override
			public void onRequestComplete(BaseResponse response) {
				checkLoginAdminRequest = null;
				if(response.isSuccess()){
					// Reads the field again instead of using the name argument, so the saved name
					// is whatever the field holds when the response arrives.
					AppContext.name = admin_editext.getText().toString();
					SharedPreferences pref = getSharedPreferences("name_info", Context.MODE_PRIVATE);
				    SharedPreferences.Editor mEditor = pref.edit();
				    // commit() writes the preference synchronously, so the name is stored before
				    // the next screen starts.
				    mEditor.putString("name", AppContext.name).commit();

					
					// Called on both outcomes; MY_RUN_DIALOG was shown in onClick just before the
					// request was sent.
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityBackstageLogin.this, "管理员登陆成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(ActivityBackstageLogin.this, ActivityBackStageManagement.class);
					// This screen is not finished here, so backing out of the management screen
					// returns to the login form.
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}else{
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityBackstageLogin.this, "登陆失败,"+response.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
			
	
	}
	
	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is handled by exit() and reported as false; every other key goes to RootActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			String name = admin_editext.getText().toString();
			String password = password_editext.getText().toString();
			
			// An empty field stops here with a centered toast before any dialog or request, so the
			// request is never sent with an empty name or password.
			if (name.equals("")) {
				LogUtils.popupToastCenter(this, "用户名不能为空");
				break;
			}
			if (password.equals("")) {
				LogUtils.popupToastCenter(this, "密码不能为空");
				break;
			}

			showDialog(MY_RUN_DIALOG);
			launchAddCareRequest(name,password);
			break;
		case R.id.left_btn:
			exit();
			break;
		}
	}

}
