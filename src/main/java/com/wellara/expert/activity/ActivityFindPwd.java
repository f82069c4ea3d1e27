/*
 * Runs the screen for resetting a counselor's login or withdrawal password by phone number and SMS
 * verification code. The int extra "class" picks the mode: 0 for login, any other value for
 * withdrawal. Tapping the code button checks the phone number, starts a 120-second countdown on a
 * Timer whose ticks go through the inherited handler to relabel the button, and sends the code
 * request. Each text edit and each code-request reply recomputes canNext and posts message 0 to
 * mhandler, which enables Next only when all three fields are filled and the last code request
 * succeeded. An SMS broadcast receiver can fill the code field through autofill, and Next then
 * accepts only that code.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.ChangeCouselorPasswordRequest;
import com.wellara.expert.requests.GetSMSCounselorVerifyCodeRequest;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.SmsReceiver;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityFindPwd extends RootActivity implements View.OnClickListener, SmsReceiver.AutoFillListener {
	private EditText regview_edittext_phone, regview_editxt_verifaicationCode, password_edittext;
	private Button regview_btn_nextstep1;
	private Button regview_btn_getverificationCode;
	private TextView titlebar_textview_title;
	private ImageButton titlebar_btn_return;

	/**
	 * The countdown handler in setData skips messages with this what value.
	 */
	private int MSG_RegSuccess = 200;
	private Timer timer;
	/**
	 * Created in setUndatedUI; only message 0 is acted on, and it copies canNext onto the Next
	 * button's enabled state.
	 */
	private Handler mhandler; // 按钮状态handler
	// 发送验证码post请求
	private GetSMSCounselorVerifyCodeRequest getSMSCounselorVerifyCodeRequest;
	private ChangeCouselorPasswordRequest changeCouselorPasswordRequest;
	// 设置密码的标识 class=0登录 class=1提现
	private int mclass;
	private String pw;//个人登陆密码
	/**
	 * Stays null until an SMS is auto-filled; once set, Next rejects any typed code that differs
	 * from it.
	 */
	private String autoFillCode;//自动填充验证码
	/**
	 * Written by the text watchers and the code-request callback; mhandler reads it only when its
	 * delayed message runs, so the latest value wins.
	 */
	private boolean canNext = false;
	private SmsReceiver smsReceiverFind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		// The listener is a static field shared by all instances, so this screen takes it over;
		// onDestroy clears it only if it still points here.
		SmsReceiver.autoFillListener = this;
		smsReceiverFind = new SmsReceiver();
		registerBroadcastReceiver();
		// Read before initView because the title chosen there depends on it.
		mclass = getIntent().getIntExtra("class", 0);
		initView();
		// Creates the countdown handler that the Timer posts to; it must exist before the code
		// button can be tapped.
		setData();
		setUndatedUI();

	}
	
	private void registerBroadcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		// For this ordered SMS broadcast, receivers with higher priority get it earlier.
		intentFilter.setPriority(800);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiverFind, intentFilter);
	}
	
	@Override
	public void autofill(String verificationCode) {
		autoFillCode = verificationCode;
		if (regview_editxt_verifaicationCode != null) {
			regview_editxt_verifaicationCode.setText(verificationCode);
		}

	}

	public void setUndatedUI() {
		// A Handler built with no looper binds to the creating thread, here the main thread, so
		// the button change runs on the UI thread.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.what) {
					case 0:
						if (!canNext) {
							regview_btn_nextstep1.setEnabled(false);
						} else {
							regview_btn_nextstep1.setEnabled(true);
						}
						break;
					default:
						break;
					}
				}
			}
		};
	}

	/**
	 * The three watchers refer to fields bound later in this method, which works because they run
	 * only on later edits.
	 */
	public void initView() {
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		if (mclass == 0) {
			titlebar_textview_title.setText("找回登录密码");
		} else {
			titlebar_textview_title.setText("找回提现密码");
		}
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		regview_edittext_phone = (EditText) findViewById(R.id.regview_edittext_phone);
		regview_edittext_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The tag is null until the first code request returns, true after a successful
				// send and false after a failed one, so Next stays disabled until a code has been
				// sent successfully.
				if (regview_btn_getverificationCode.getTag() != null) {
					boolean clickable = (Boolean) regview_btn_getverificationCode
							.getTag();
					if (regview_edittext_phone.getText().toString().length() != 0
							&& regview_editxt_verifaicationCode.getText()
									.toString().length() != 0
							&& password_edittext.getText().toString().length() != 0
							&& clickable) {
						canNext = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						canNext = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}
		});

		regview_editxt_verifaicationCode = (EditText) findViewById(R.id.regview_editxt_verifaicationCode);
		regview_editxt_verifaicationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the phone watcher: all three fields non-empty and a successful
				// send.
				if (regview_btn_getverificationCode.getTag() != null) {
					boolean clickable = (Boolean) regview_btn_getverificationCode
							.getTag();
					if (regview_edittext_phone.getText().toString().length() != 0
							&& regview_editxt_verifaicationCode.getText()
									.toString().length() != 0
							&& password_edittext.getText().toString().length() != 0
							&& clickable) {
						canNext = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						canNext = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}
		});

		password_edittext = (EditText) findViewById(R.id.password_edittext);
		password_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule again, checked after each password edit.
				if (regview_btn_getverificationCode.getTag() != null) {
					boolean clickable = (Boolean) regview_btn_getverificationCode
							.getTag();
					if (regview_edittext_phone.getText().toString().length() != 0
							&& regview_editxt_verifaicationCode.getText()
									.toString().length() != 0
							&& password_edittext.getText().toString().length() != 0
							&& clickable) {
						canNext = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						canNext = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}
		});

		regview_btn_getverificationCode = (Button) findViewById(R.id.regview_btn_getverificationCode);
		regview_btn_getverificationCode.setOnClickListener(this);

		regview_btn_nextstep1 = (Button) findViewById(R.id.regview_btn_nextstep1);
		// Starts disabled; only mhandler's message 0 turns it on.
		regview_btn_nextstep1.setEnabled(false);
		regview_btn_nextstep1.setOnClickListener(this);
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back is routed to exit so the screen closes with the fade animation; super.onKeyDown
			// is skipped for it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On success, sets the code button's tag to true and re-evaluates Next. On failure, sets it to
	 * false, stops the countdown and restores the button so another code can be requested.
	 */
	private void launchGetSMSCounselorVerifyCodeRequest(String mCounselorPhone,
			String bussinessCode) {
		getSMSCounselorVerifyCodeRequest = new GetSMSCounselorVerifyCodeRequest(
				mCounselorPhone, bussinessCode);
		getSMSCounselorVerifyCodeRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					getSMSCounselorVerifyCodeRequest = null;
					regview_btn_getverificationCode.setTag(true);
					showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActivityFindPwd.this,
							"请在两分钟内填入验证码");

					boolean clickable = (Boolean) regview_btn_getverificationCode
							.getTag();
					if (regview_edittext_phone.getText().toString().length() != 0
							&& regview_editxt_verifaicationCode.getText()
									.toString().length() != 0
							&& password_edittext.getText().toString().length() != 0
							&& clickable) {
						canNext = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						canNext = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				} else {
					
					regview_btn_getverificationCode.setTag(false);
					showDialog(MSG_MISSDIALOG);
					regview_btn_getverificationCode.setEnabled(true);
					regview_btn_getverificationCode
							.setText(R.string.bname_getVerificationCode);
					// The timer is created in onClick before this request is sent, so it is set by
					// the time the reply arrives.
					timer.cancel();

					LogUtils.popupToastCenter(ActivityFindPwd.this,
							response.getMsg());

					boolean clickable = (Boolean) regview_btn_getverificationCode
							.getTag();
					if (regview_edittext_phone.getText().toString().length() != 0
							&& regview_editxt_verifaicationCode.getText()
									.toString().length() != 0
							&& password_edittext.getText().toString().length() != 0
							&& clickable) {
						canNext = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						canNext = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}
		});
	}

	/**
	 * PayorLogin is false in login mode and true in withdrawal mode, as chosen in onClick.
	 */
	private void launchChangeCouselorPasswordRequest(String mCounselorPhone,
			String mCouselorPassword, String mVerifyCode, boolean PayorLogin) {
		changeCouselorPasswordRequest = new ChangeCouselorPasswordRequest(
				mCounselorPhone, mCouselorPassword, mVerifyCode, PayorLogin);
		changeCouselorPasswordRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					changeCouselorPasswordRequest = null;
					BaseResponse rs = ((BaseResponse) response.getData());
					if (mclass == 0) {
						showDialog(MSG_MISSDIALOG);
						LogUtils.popupToastCenter(ActivityFindPwd.this,
								"登录密码已经找回，请记住新密码");
						Intent intent = new Intent();
						// Login mode hands the new password back to the caller under "value" with
						// RESULT_OK; withdrawal mode finishes without a result.
						intent.putExtra("value", pw);
						ActivityFindPwd.this.setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);

					} else {
						showDialog(MSG_MISSDIALOG);
						LogUtils.popupToastCenter(ActivityFindPwd.this,
								"支付密码已经找回，请记住新密码");
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				} else {
					if(mclass == 0){
						showDialog(MSG_MISSDIALOG);
						LogUtils.popupToastCenter(ActivityFindPwd.this,
								"找回登录密码失败，" + response.getMsg());
					}else{
						showDialog(MSG_MISSDIALOG);
						LogUtils.popupToastCenter(ActivityFindPwd.this,
								"找回支付密码失败，" + response.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Countdown ticks arrive with what set to the seconds left. Values 120 down to 1 keep the
	 * button disabled with the count in parentheses, e.g. the label plus "(57)". Value 0
	 * re-enables it, restores the label and stops the timer. Values of 121 or more, and
	 * MSG_RegSuccess, are ignored.
	 */
	public void setData() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_RegSuccess || msg.what >= 121) {
					;
				} else {
					if (msg.what == 0) {
						regview_btn_getverificationCode.setEnabled(true);
						regview_btn_getverificationCode
								.setText(R.string.bname_getVerificationCode);
						timer.cancel();

					} else {
						regview_btn_getverificationCode.setEnabled(false);

						regview_btn_getverificationCode
								.setText((String) getResources().getString(
										R.string.bname_getVerificationCode)
										+ "(" + msg.what + ")");

					}
				}
			}
		};

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer stays null if no code was ever requested.
		if(timer != null){
			timer.cancel();
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(smsReceiverFind);
		if (SmsReceiver.autoFillListener == this) {
			SmsReceiver.autoFillListener = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regview_btn_getverificationCode:
			String mCounselorPhone = regview_edittext_phone.getText()
					.toString();
			// The same empty and format checks are repeated for Next, since either button can be
			// tapped first.
			if (TextUtils.isEmpty(mCounselorPhone)) {
				LogUtils.popupToastCenter(ActivityFindPwd.this, "手机号码不能为空！");
				return;
			} else if (!LogUtils.isMobileNO(mCounselorPhone)) {
				LogUtils.popupToastCenter(ActivityFindPwd.this, "手机号码不合法！");
				return;

			} else if (AppContext.counselor != null) {
				if (AppContext.counselor.getUserName() != null
						&& !mCounselorPhone.equals(AppContext.counselor
								.getUserName())) {
					LogUtils.popupToastCenter(ActivityFindPwd.this, "手机号码填写不正确");
					return;
				}
			}
			// 每秒倒计时一次，共120秒
			if (timer != null) {
				timer.cancel();
			}
			// Any running countdown was cancelled just above, so only one timer posts ticks to the
			// button at a time; a cancelled Timer cannot be scheduled again, hence the new
			// instance.
			timer = new Timer();
			TimerTask task = new TimerTask() {
				int seconds = 120;

				public void run() {
					Message msg = new Message();
					// Post-decrement sends the current value first. With a 1 s delay and a 1 s
					// period, tick n arrives at about (n+1) s carrying 120−n, so 0 comes at about
					// 121 s.
					msg.what = seconds--;
					handler.sendMessage(msg);
				}
			};
			timer.schedule(task, 1 * 1000, 1 * 1000);

			showDialog(MY_RUN_DIALOG);
			launchGetSMSCounselorVerifyCodeRequest(mCounselorPhone, "21422");// 获取验证码

			break;
		case R.id.regview_btn_nextstep1:
			mCounselorPhone = regview_edittext_phone.getText().toString();
			if (TextUtils.isEmpty(mCounselorPhone)) {
				LogUtils.popupToastCenter(ActivityFindPwd.this, "手机号码不能为空！");
				return;
			} else if (!LogUtils.isMobileNO(mCounselorPhone)) {
				LogUtils.popupToastCenter(ActivityFindPwd.this, "手机号码不合法！");
				return;
			}
			String mVerifyCode = regview_editxt_verifaicationCode.getText()
					.toString();
			// Exactly six characters are required, and an auto-filled code must also match.
			if (!(mVerifyCode.length() == 6)) {
				LogUtils.popupToastCenter(ActivityFindPwd.this, "请输入正确的验证码");
				return;
			}else{
				if(autoFillCode != null){
					if(!mVerifyCode.equals(autoFillCode)){
						LogUtils.popupToastCenter(ActivityFindPwd.this, "请输入正确的验证码");
						return;
					}
				}
			}
			pw = password_edittext.getText().toString();
			// Accepts 6 to 16 characters inclusive; lengths 5 and 17 are both rejected.
			if (pw.length() < 6 || pw.length() > 16) {
				LogUtils.popupToastCenter(
						ActivityFindPwd.this,
						"格式不正确,密码必须是字母,符号或数字,并且不能小于6位或大于16位");
				return;
			}
			// Mode 0 resets the login password; any other mode resets the withdrawal password.
			if (mclass == 0) {
				showDialog(MY_RUN_DIALOG);
				launchChangeCouselorPasswordRequest(mCounselorPhone, pw,
						mVerifyCode, false);
			} else {
				showDialog(MY_RUN_DIALOG);
				launchChangeCouselorPasswordRequest(mCounselorPhone, pw,
						mVerifyCode, true);
			}

			break;
		case R.id.left_btn:
			exit();
			break;
		}
	}
}
