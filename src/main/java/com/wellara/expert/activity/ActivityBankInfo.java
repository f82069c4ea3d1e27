/*
 * Lets the counselor enter or edit bank account details, prefilled from the bankInfo JSON held on
 * AppContext.counselor when there is one. Save checks that all four fields are filled, serializes
 * them into a BankInfo JSON string and writes it into the shared counselor object at once, then
 * sends it with UpdateCounselorItemRequest. On success the whole counselor is saved to
 * preferences, and the screen either closes or opens ActivityWithdrawDeposit, depending on the
 * "type" extra. On failure the previous bankInfo string is put back. The bank name is picked from
 * a fixed list in a single-choice dialog.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.BankInfo;
import com.wellara.expert.requests.UpdateCounselorItemRequest;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.ArrowView;

/**
 * 设置银行信息
 */
public class ActivityBankInfo extends RootActivity implements View.OnClickListener {
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private Button bankview_btn_save;
	private String bankName;
	private String cardNumber;
	private String ownerName;
	private String bankAddress;
	private ArrowView arrow;// 右侧向下图标
	private TextView timesetting_tvtitle;
	private TextView timesetting_endtitle;
	private TextView timesetting_editext_begintime;
	private TextView settingsview_textview_time;
	private int wScreen;
	private int hScreen;
	private EditText bankview_editext_name;
	private EditText bankview_textview_bankname;
	private EditText bankview_editext_banknum;
	private EditText bankview_editext_bankaddress;

	/**
	 * Set when the update request starts and set to null again in the success callback.
	 */
	private UpdateCounselorItemRequest uploadHeadImageRequest;
	/**
	 * Counselor bankInfo as it was before the write in onClick, put back if the server reports
	 * failure.
	 */
	private String previousBankInfo;
	/**
	 * "0" means close and return to the caller after a successful save; any other value opens
	 * ActivityWithdrawDeposit instead.
	 */
	private String type;
	/**
	 * Not used here except to pass on unchanged as the "balance" extra of ActivityWithdrawDeposit.
	 */
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankinfo);
		Intent intent = getIntent();
		// Both extras are read only in the save callback, after the request finishes.
		balance = intent.getStringExtra("balance");
		type = intent.getStringExtra("type");
		initView();
	}

	public void initView() {

		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);

		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		// The title reads "modify" when the counselor already has bank info and "set" when
		// bankInfo is null.
		if (AppContext.counselor.getBankInfo() != null) {// 判断ExpertUser是否账户有绑定的银行卡信息。
			titlebar_textview_title.setText("修改银行信息");
		} else {
			titlebar_textview_title.setText("设置银行信息");
		}

		bankview_btn_save = (Button) findViewById(R.id.bankview_btn_save);
		bankview_btn_save.setOnClickListener(this);

		bankview_textview_bankname = (EditText) findViewById(R.id.bankview_textview_bankname);
		arrow = new ArrowView(this, null, bankview_textview_bankname);

		bankview_textview_bankname.setCompoundDrawables(null, null, arrow.getDrawable(), null);// 箭头向下的图片

		bankview_textview_bankname.setOnClickListener(this);
		bankview_editext_banknum = (EditText) findViewById(R.id.bankview_editext_banknum);
		bankview_editext_name = (EditText) findViewById(R.id.bankview_editext_name);
		bankview_editext_bankaddress = (EditText) findViewById(R.id.bankview_editext_bankaddress);

		if (!Tools.isEmpty(AppContext.counselor.getBankInfo())) {// 当银行卡信息不为空时，在界面显示银行卡信息。
			// The stored string uses the same BankInfo JSON shape that onClick builds, so a saved
			// record round-trips into these four fields.
			BankInfo bankinfo = GlobalGSon.getInstance().fromJson(AppContext.counselor.getBankInfo(), BankInfo.class);
			bankview_textview_bankname.setText(bankinfo.getBankName());
			bankview_editext_banknum.setText(bankinfo.getCardNumber());
			bankview_editext_name.setText(bankinfo.getOwnerName());
			bankview_editext_bankaddress.setText(bankinfo.getBankAddress());

		} else {
			bankview_editext_banknum.setHint("请输入银行卡号");
			bankview_editext_name.setHint("输入开户名");
			bankview_editext_bankaddress.setHint("输入开户行地址");

		}

	}

	/**
	 * 单个字段修改请求
	 */
	private void launchUpdateCounselorItemRequest(String userId, final String key, final String value) {
		// key and value are final so the callback can label the toast, apply the value locally, or
		// roll it back.
		uploadHeadImageRequest = new UpdateCounselorItemRequest(userId, key, value);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				// The same showDialog(MSG_MISSDIALOG) call runs on both outcomes, pairing with the
				// MY_RUN_DIALOG shown in onClick.
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityBankInfo.this, "设置" + getKey(key) + "成功", Toast.LENGTH_SHORT).show();
					updateLocalItemData(key, value);
					if (type.equals("0")) {
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					} else {
						Intent intent = new Intent();
						intent.setClass(ActivityBankInfo.this, ActivityWithdrawDeposit.class);
						intent.putExtra("balance", balance);
						// CLEAR_TOP returns to an existing ActivityWithdrawDeposit in the task and
						// closes the activities above it rather than stacking a new one. The
						// setFlags call on the next line leaves that same single flag.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				} else {
					// Rolls back the value written in onClick, so the in-memory counselor keeps
					// its old bank info.
					if (key.equals("bankInfo")) {
						AppContext.counselor.setBankInfo(previousBankInfo);
					}
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityBankInfo.this, "设置" + getKey(key) + "失败", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * 更新本地Counselor对应的项
	 */
	private void updateLocalItemData(String key, String value) {
		// Only the "bankInfo" key changes the object, but for any key the whole counselor is
		// serialized again and stored under the "counselor" preference.
		if (key.equals("bankInfo")) {
			AppContext.counselor.setBankInfo(value);
		}
		String newCounselorStr = GlobalGSon.getInstance().toJson(AppContext.counselor);
		BasePerference.getInstance().save("counselor", newCounselorStr);
	}

	/**
	 * 根据Json key 转换成字段 key
	 */
	private String getKey(String key) {
		// Gives the label used in the toasts; any other key returns null, which string
		// concatenation turns into the text "null".
		if (key.equals("bankInfo"))
			return "银行信息";

		return null;
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exit() so leaving uses the same fade animation as the
		// title-bar button, and false is returned instead of calling super.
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

		case R.id.bankview_btn_save: {

			// Fields are checked in screen order, and the first empty one shows a centered toast,
			// with break leaving the switch before anything is sent. Example: a bank is chosen but
			// the card number is blank, so only "请输入银行卡号..." appears.
			bankName = bankview_textview_bankname.getText().toString();
			cardNumber = bankview_editext_banknum.getText().toString();
			ownerName = bankview_editext_name.getText().toString();
			bankAddress = bankview_editext_bankaddress.getText().toString();
			if (bankName.length() == 0) {
				LogUtils.popupToastCenter(this, "请输入开户行...");
				break;
			}
			if (cardNumber.length() == 0) {
				LogUtils.popupToastCenter(this, "请输入银行卡号...");
				break;
			}
			if (ownerName.length() == 0) {
				LogUtils.popupToastCenter(this, "请输入户名...");
				break;
			}

			if (bankAddress.length() == 0) {
				LogUtils.popupToastCenter(this, "请输入开户行地址...");
				break;
			}
			showDialog(MY_RUN_DIALOG);
			BankInfo bankInfo = new BankInfo();
			bankInfo.setBankName(bankview_textview_bankname.getText().toString());
			bankInfo.setCardNumber(bankview_editext_banknum.getText().toString());
			bankInfo.setOwnerName(bankview_editext_name.getText().toString());
			bankInfo.setBankAddress(bankview_editext_bankaddress.getText().toString());
			String bankInfoStr = GlobalGSon.getInstance().toJson(bankInfo);
			// The old value is kept before the new JSON is written into the shared counselor,
			// which lets the failure branch restore it.
			previousBankInfo = AppContext.counselor.getBankInfo();
			AppContext.counselor.setBankInfo(bankInfoStr);
			// Appending "" turns the user id into the String that the request takes.
			launchUpdateCounselorItemRequest(AppContext.counselor.getUserId() + "", "bankInfo", bankInfoStr);

			break;

		}

		case R.id.bankview_textview_bankname: {

			// The dialog preselects the index in choice. Tapping an item closes it, stores that
			// index and copies strs[which] into the bank name field.
			new AlertDialog.Builder(this).setTitle("选择银行列表").setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strs, choice, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							choice = which;
							bankview_textview_bankname.setText(strs[choice]);
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		}
		}

	}

	/**
	 * Index into strs of the last bank picked. It starts at 0, so the first bank is highlighted
	 * the first time the dialog opens.
	 */
	int choice = 0;
	String[] strs = { "中国工商银行", "招商银行", "中国农业银行", "中国建设银行", "中国银行", "中国民生银行", "中国光大银行", "中信银行",
			"交通银行", "兴业银行", "上海浦东发展银行", "中国人民银行", "华夏银行", "深圳发展银行", "广东发展银行", "国家开发银行", "中国邮政储蓄银行",
			"中国进出口银行", "中国农业发展银行" };

}
