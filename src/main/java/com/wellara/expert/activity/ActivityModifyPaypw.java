/*
 * Sets or changes the counselor's withdrawal (pay) password. The int extra "type" picks the mode:
 * 0 always shows the set form. Any other value shows the change form, with the old-password row
 * and the forgot link, only when AppContext.counselor already has a pay password, and falls back
 * to the set form otherwise. onClick runs the matching chain of checks; each failing check shows a
 * centered toast and stops, and only a full pass starts UpdateCounselorItemRequest with key
 * "payPassword". On success the callback stores the new password in AppContext.counselor, persists
 * the whole record as JSON under "counselor", and finishes.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.UpdateCounselorItemRequest;
import com.wellara.expert.utils.LogUtils;

/**
 * 修改提现密码
 * 
 */
public class ActivityModifyPaypw extends RootActivity implements
		View.OnClickListener {
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private EditText modifyview_editext_pwd;
	private EditText modifyview_editext_repwd;
	private Button modifyview_btn_reguser;
	private UpdateCounselorItemRequest uploadHeadImageRequest;
	private TextView loginview_textview_forgetpwd;
	private EditText old_editext_pwd;
	private LinearLayout linear;
	private TextView type; // 设置还是修改
	private int payPwdType;//0表示设置密码 1表示修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypaypw);
		// A missing extra defaults to 0, which means set mode; it is read before initView because
		// it decides which views are shown.
		payPwdType=getIntent().getIntExtra("type", 0);
		initView();
	}

	public void initView() {
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		old_editext_pwd = (EditText) findViewById(R.id.old_editext_pwd);
		linear = (LinearLayout) findViewById(R.id.linear);
		loginview_textview_forgetpwd = (TextView) findViewById(R.id.loginview_textview_forgetpwd);
		loginview_textview_forgetpwd.setOnClickListener(this);
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		type = (TextView) findViewById(R.id.type);
		if (payPwdType == 0) {
			type.setText(R.string.paytext1);
			// In set mode the old-password row and the forgot link are hidden, and the checks for
			// this mode never read the old field.
			linear.setVisibility(View.GONE);
			loginview_textview_forgetpwd.setVisibility(View.GONE);
			titlebar_textview_title.setText("设置提现密码");
		} else {
			// Change mode still depends on the cached record: a null pay password means none has
			// been set yet, so the set layout is used even when type is nonzero.
			if(AppContext.counselor.getPayPassword()!=null){
				linear.setVisibility(View.VISIBLE);
				loginview_textview_forgetpwd.setVisibility(View.VISIBLE);
				type.setText(R.string.paytext);
				titlebar_textview_title.setText("修改提现密码");
			}else{
				linear.setVisibility(View.GONE);
				type.setText(R.string.paytext1);
				loginview_textview_forgetpwd.setVisibility(View.GONE);
				titlebar_textview_title.setText("设置提现密码");
			}
		}
		modifyview_editext_pwd = (EditText) findViewById(R.id.modifyview_editext_pwd);
		modifyview_editext_repwd = (EditText) findViewById(R.id.modifyview_editext_repwd);
		modifyview_btn_reguser = (Button) findViewById(R.id.modifyview_btn_reguser);
		modifyview_btn_reguser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		case R.id.loginview_textview_forgetpwd:// 忘记密码
			Intent intent=new Intent();
			intent.setClass(this, ActivityFindPwd.class);
			intent.putExtra("class", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setFlags replaces all flags, so after the addFlags call above the intent carries
			// only FLAG_ACTIVITY_CLEAR_TOP.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.modifyview_btn_reguser:// 重置密码
			String newPwd = modifyview_editext_pwd.getText().toString();
			String repwd = modifyview_editext_repwd.getText().toString();
			// Read on every save click even when its row is hidden; only the change branch uses
			// it.
			String oldPas = old_editext_pwd.getText().toString();
			if (payPwdType == 0) {// 设置
				if (newPwd.length() == 0) {
					LogUtils.popupToastCenter(this, "对不起，提现密码不能为空...!");
				} else if (newPwd.length() < 6 || newPwd.length() > 16) {
					LogUtils.popupToastCenter(this, "对不起，提现密码输入错误...!");
				} else if (repwd.length() == 0) {
					LogUtils.popupToastCenter(this, "对不起，确认密码不能为空...!");
				} else if (!newPwd.equals(repwd)) {
					LogUtils.popupToastCenter(this, "对不起，两次密码不一致!");
				} else {
					showDialog(MY_RUN_DIALOG);
					launchUpdateCounselorItemRequest(""
							+ AppContext.counselor.getUserId(), "payPassword",
							newPwd);
				}
			} else {
				// Re-checks the cached pay password instead of relying on the layout chosen in
				// initView, so the checks always match the form that was shown.
				if(AppContext.counselor.getPayPassword()!=null){
					// The old password is compared locally, by plain string equality, with the
					// value held in AppContext.counselor before anything is sent.
					if (oldPas.length() == 0) {
						LogUtils.popupToastCenter(this, "对不起，原提现密码不能为空!");
					} else if (!oldPas.equals(AppContext.counselor
							.getPayPassword())) {
						LogUtils.popupToastCenter(this, "原提现密码错误!");
					} else if (newPwd.length() == 0) {
						LogUtils.popupToastCenter(this, "对不起，密码不能为空...!");
					} else if (newPwd.length() < 6 || newPwd.length() > 16) {
						LogUtils.popupToastCenter(this, "对不起，提现密码输入错误...!");
					} else if (repwd.length() == 0) {
						LogUtils.popupToastCenter(this, "对不起，确认密码不能为空...!");
					} else if (!newPwd.equals(repwd)) {
						LogUtils.popupToastCenter(this, "对不起，两次密码不一致!");
					} else {
						showDialog(MY_RUN_DIALOG);
						launchUpdateCounselorItemRequest(""
								+ AppContext.counselor.getUserId(), "payPassword", newPwd);
					}
				}else{//第一次设置
					// Same checks as set mode, used when type is nonzero but no pay password is
					// cached yet.
					if (newPwd.length() == 0) {
						LogUtils.popupToastCenter(this, "对不起，提现密码不能为空...!");
					} else if (newPwd.length() < 6 || newPwd.length() > 16) {
						LogUtils.popupToastCenter(this, "对不起，提现密码输入错误...!");
					} else if (repwd.length() == 0) {
						LogUtils.popupToastCenter(this, "对不起，确认密码不能为空...!");
					} else if (!newPwd.equals(repwd)) {
						LogUtils.popupToastCenter(this, "对不起，两次密码不一致!");
					} else {
						showDialog(MY_RUN_DIALOG);
						launchUpdateCounselorItemRequest(""
								+ AppContext.counselor.getUserId(), "payPassword",
								newPwd);
					}
				}
			}
		// The save case has no break and falls through into default, which only breaks, so nothing
		// more runs.
		default:
			break;
		}
	}
	/**
	 * Only "payPassword" has a label; any other key gives null.
	 */
	private String getKey(String key) {
		if (key.equals("payPassword")) {
			return "提现密码";
		}
		return null;
	}
	/**
	 * 上传修改的信息
	 * 
	 * @param userId
	 * @param key
	 * @param value
	 */
	private void launchUpdateCounselorItemRequest(String userId, final String key,
			final String value) {
		uploadHeadImageRequest = new UpdateCounselorItemRequest(userId, key,
				value);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					showDialog(MSG_MISSDIALOG);
					// The toast wording follows payPwdType alone: type 0 says 设置, and any other
					// type says 修改, even when the set form was shown.
					if(payPwdType==0){
						LogUtils.popupToastCenter(ActivityModifyPaypw.this, "设置"+getKey(key)+"成功");
					}else{
						LogUtils.popupToastCenter(ActivityModifyPaypw.this, "修改"+getKey(key)+"成功");
					}
					// The cache is updated before exit, so the next launch in change mode checks
					// the typed old password against this new value.
					updateLocalItemData(key,value); //更新本地数据
					exit();
				} else {
					showDialog(MSG_MISSDIALOG);
					// On failure the server's message from getMsg is appended, and the activity
					// stays open for a retry.
					LogUtils.popupToastCenter(ActivityModifyPaypw.this, "修改失败,"+response.getMsg());
				}
			}
		});
	}
	
	/**
	 * Serializes the whole counselor record after the change, so the "counselor" preference
	 * replaces the previous JSON in full.
	 */
	private void updateLocalItemData(String key, String value){
		if(key.equals("payPassword")){
			AppContext.counselor.setPayPassword(value);
		}
		String newCounselorStr = GlobalGSon.getInstance().toJson(AppContext.counselor);
		BasePerference.getInstance().save("counselor", newCounselorStr);
	}

	public void exit() {
		this.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes through exit and returns false; every other key goes to the
		// superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
