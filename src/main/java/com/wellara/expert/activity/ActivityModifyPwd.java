/*
 * Changes the login password. The current password arrives as the "value" extra and is compared
 * locally with what the user types. A chain of checks in onClick shows one toast per failure, and
 * only a full pass sends UpdateCounselorItemRequest with key "loginPassword". On success the
 * callback sets the new password on AppContext.counselor, writes it as JSON under "counselor",
 * then deletes that preference entry and finishes.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.UpdateCounselorItemRequest;
import com.wellara.expert.utils.LogUtils;

public class ActivityModifyPwd extends RootActivity implements View.OnClickListener{
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	/**
	 * In order these hold the old password, the new password and its confirmation.
	 */
	private EditText modifyview_editext_pwd,modifyview_editext_repwd,modifyview_editext_confirmpwd;
	private Button modifyview_btn_reguser;
	private UpdateCounselorItemRequest uploadHeadImageRequest;
	private TextView titlebar_text_return;
    /**
     * Null when the extra is missing; equals then returns false for any input, so every attempt
     * stops at the wrong-password toast.
     */
    private String originalPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		originalPassword=getIntent().getStringExtra("value");
		initView();
	}

	public void initView() {
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("修改登录密码");
		titlebar_btn_return=(ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
        titlebar_btn_return.setOnClickListener(this);
		modifyview_editext_pwd= (EditText) findViewById(R.id.modifyview_editext_pwd);
		modifyview_editext_repwd= (EditText) findViewById(R.id.modifyview_editext_repwd);
		modifyview_editext_confirmpwd= (EditText) findViewById(R.id.modifyview_editext_confirmpwd);
		modifyview_btn_reguser= (Button) findViewById(R.id.modifyview_btn_reguser);
		modifyview_btn_reguser.setOnClickListener(this);
	}
	
	/**
	 * Only "loginPassword" has a label; any other key gives null.
	 */
	private String getKey(String key) {
		if (key.equals("loginPassword")) {
			return "登录密码";
		}
		return null;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		case R.id.modifyview_btn_reguser:
			String inputoldpwd=modifyview_editext_pwd.getText().toString();
			String newpwd=modifyview_editext_repwd.getText().toString();
			String confirmpwd=modifyview_editext_confirmpwd.getText().toString();
			// The checks run in order and stop at the first failure: old present, old matches, new
			// present, new 6 to 16 characters inclusive, confirmation present, confirmation equals
			// new. For example, a correct old password with new "pass1" (5 characters) stops at
			// the length toast.
			if(inputoldpwd.length()==0){
				LogUtils.popupToastCenter(this, "对不起，原登陆录密码不能为空...!");
			}else if(!inputoldpwd.equals(originalPassword)){
				LogUtils.popupToastCenter(this, "对不起，原登录密码输入错误!");
			}else if(newpwd.length()==0){
				LogUtils.popupToastCenter(this, "对不起，重置密码不能为空...!");
			}else if(newpwd.length()<6||newpwd.length()>16){
				LogUtils.popupToastCenter(this, "对不起，重置密码输入不正确...!");
			}else if(confirmpwd.length()==0){
				LogUtils.popupToastCenter(this, "对不起，重置确认密码不能为空...!");
			}else if(!newpwd.equals(confirmpwd)){
				LogUtils.popupToastCenter(this, "对不起，两次密码输入不一致!");
			}else{
				// The progress dialog is shown before sending; both callback branches show
				// MSG_MISSDIALOG when the response arrives.
				showDialog(MY_RUN_DIALOG);
				launchUpdateCounselorItemRequest(""+AppContext.counselor.getUserId(), "loginPassword", newpwd);
			}
			break;
		default:
			break;
		}
	}
	
	private void launchUpdateCounselorItemRequest(String userId, final String key,
			final String value) {
		uploadHeadImageRequest = new UpdateCounselorItemRequest(userId, key,
				value);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					ActivityModifyPwd.this.showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActivityModifyPwd.this, "修改"+getKey(key)+"成功");
					// updateLocalItemData first saves the record under "counselor"; the delete
					// below then removes that same key when AppContext.counselor is non-null, so
					// no stored entry remains.
					updateLocalItemData(key,value); //更新本地数据
					if(AppContext.counselor!=null){
						BasePerference.getInstance().delete("counselor");
					}
					exit();
				} else {
					ActivityModifyPwd.this.showDialog(MSG_MISSDIALOG);
					// On failure the server's message is appended, and the screen stays open for
					// another try.
					LogUtils.popupToastCenter(ActivityModifyPwd.this, "修改失败,"+response.getMsg());
				}
			}
		});
	}

	/**
	 * The new password is set on the shared counselor object before the whole object is serialized
	 * with Gson.
	 */
	private void updateLocalItemData(String key, String value){
		if(key.equals("loginPassword")){
			AppContext.counselor.setLoginPassword(value);
		}
		String newCounselorStr = GlobalGSon.getInstance().toJson(AppContext.counselor);
		BasePerference.getInstance().save("counselor", newCounselorStr);
	}
    public void exit(){
    	this.finish();
    	overridePendingTransition(R.anim.fade,R.anim.hold);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
