/*
 * Login screen for counselor accounts. initView sets the title and hints and fills in the username
 * from AppContext.counselor when one exists. The login button checks that the account is filled in
 * and is a mobile number and that the password is filled in, then shows a progress dialog and
 * sends a LoginCounselorRequest. When the response carries a counselor, it is stored in AppContext
 * and in preferences, TabMainActivity opens with it, and this screen finishes. Pressing back twice
 * within two seconds ends the process, and the find-password screen can return a value into the
 * password field.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.LoginCounselorRequest;
import com.wellara.expert.requests.LoginCounselorRequest.LoginCounselorResponse;
import com.wellara.expert.utils.LogUtils;

public class LoginActivity extends RootActivity implements OnClickListener {

	private TextView right_btn, titlebar_textview_title,textview_forgetPwd;
	private LoginCounselorResponse res;
	private String phone, password;
	private Button loginview_btn_login, loginview_btn_reg;
	private EditText editText_pwd, editText_username;
	private CheckBox cb_remberPwd;
	/** 连续2秒按两次标志 **/
	private static final int MSG_ExitFlag = 10;
	/**
	 * Set by the first back press and cleared 2000 ms later by the handler; a second press while
	 * it is true exits.
	 */
	private boolean isExit;

	/**
	 * Holds the request that is in flight; the success path clears it.
	 */
	private LoginCounselorRequest loginCounselorRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		setData();
	}

	public void initView() {
		right_btn = (TextView) findViewById(R.id.right2_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("注册");
		right_btn.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("知心话专家账号");
		textview_forgetPwd  =(TextView)findViewById(R.id.loginview_textview_forgetpwd);
		textview_forgetPwd.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		textview_forgetPwd.setOnClickListener(this);
		editText_pwd = (EditText) findViewById(R.id.loginview_editext_pwd);
		if (AppContext.counselor != null) {
			if (AppContext.counselor.getLoginPassword()!=null) {
				editText_pwd.setHint("请输入密码");
			} else {
				editText_pwd.setHint("请输入密码");
			}
		} else {
			editText_pwd.setHint("请输入密码");
		}
		editText_username = (EditText) findViewById(R.id.loginview_editext_username);
		editText_username.requestFocus();
		// A stored username is filled in as text; otherwise only the hint is shown.
		if (AppContext.counselor != null) {
			if (AppContext.counselor.getUserName()!=null) {
				editText_username.setText(AppContext.counselor
						.getUserName());
			} else {
				editText_username.setHint("手机号或ID号");
			}
		} else {
			editText_username.setHint("手机号或ID号");
		}

		loginview_btn_login = (Button) findViewById(R.id.loginview_btn_login);
		loginview_btn_login.setOnClickListener(this);
		loginview_btn_reg = (Button) findViewById(R.id.loginview_btn_reg);

	}

	public void setData() {
		// This handler handles only MSG_ExitFlag, and every other `what` value is ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.what) {
					case MSG_ExitFlag:
						isExit = false;
						break;

					default:
						break;
					}
				}
			}
		};

	}  

	public void exit() {
		if (!isExit) {
			isExit = true;
			LogUtils.popupToastCenter(LoginActivity.this,
					R.string.pressAgainExit);
			// Example: a press at t=0 sets isExit and schedules the reset for t=2000 ms. A second
			// press at t=1500 calls System.exit(0), while a press at t=2500 starts a new window.
			handler.sendEmptyMessageDelayed(MSG_ExitFlag, 2000);
		} else {
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void launchLoginCounselorRequest(String phone, String pwd) {
		loginCounselorRequest = new LoginCounselorRequest(phone, pwd);
		loginCounselorRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// A response counts as a success only when it reports success and its data is a
				// LoginCounselorResponse. Any other outcome shows MSG_MISSDIALOG and a toast
				// ending with response.getMsg().
				if (response.isSuccess() && response.getData() != null
						&& response.getData() instanceof LoginCounselorResponse) {
					loginCounselorRequest = null;
					res = (LoginCounselorResponse) response.getData();
					// A non-null counselor is stored globally and as JSON under "counselor".
					if (res.getCounselor() != null) {
						AppContext.counselor = res
								.getCounselor();
						String userInfo = GlobalGSon.getInstance().toJson(
								res.getCounselor());
						BasePerference.getInstance().save("counselor", userInfo);
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this,
								TabMainActivity.class);
						intent.putExtra("counselor", res.getCounselor());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// setFlags replaces every flag set so far, so the intent carries
						// FLAG_ACTIVITY_CLEAR_TOP alone.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Finishing removes the login screen from the back stack once the tab
						// screen has started.
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					} else {
						showDialog(MSG_MISSDIALOG);
						LogUtils.popupToastCenter(LoginActivity.this, "登录失败，"
								+ response.getMsg());
					}
				} else {
					showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(LoginActivity.this, "登录失败，"
							+ response.getMsg());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Request code 0 comes from the forgot-password launch in onClick. Its "value" extra
			// replaces the password text, and null data leaves the field as it is.
			if (data != null) {
				String str = data.getStringExtra("value");
				editText_pwd.setText(str);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right2_btn:
			Intent intent = new Intent();
			intent.setClass(this, ActivityRegGroup.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.loginview_btn_login:
			phone = editText_username.getText().toString();
			password = editText_pwd.getText().toString();
			// The checks run in order (empty account, mobile-number format through
			// LogUtils.isMobileNO, empty password), and the first one that fails shows a toast and
			// stops. A duration of 1 equals Toast.LENGTH_LONG.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "账号不能为空！", 1).show();
				break;
			}
			if (!LogUtils.isMobileNO(phone)) {
				Toast.makeText(this, "手机号不合法！", 1).show();
				break;
			}

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空！", 1).show();
				break;
			}

			// The progress dialog is shown before the request starts; the callback above shows
			// MSG_MISSDIALOG on failure.
			showDialog(MY_RUN_DIALOG);
			launchLoginCounselorRequest(phone, password);
			break;
		case R.id.loginview_textview_forgetpwd:
			Intent intent1=new Intent();
			intent1.setClass(this, ActivityFindPwd.class);
			intent1.putExtra("class", 0);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 ties this launch to the case handled in onActivityResult.
			startActivityForResult(intent1, 0);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			break;
		}
	}

}
