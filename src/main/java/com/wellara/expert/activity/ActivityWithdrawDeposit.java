/*
 * Builds the withdrawal form from the "balance" intent extra and the bank card JSON kept on
 * AppContext.counselor. The save button checks, in order, that the amount is positive, that it is
 * not above the balance, and that a password was typed; the first failure shows a toast and stops.
 * After that it shows a progress dialog and sends a WithDrawOrDrawbackRequests. On success the
 * reply opens the result screen with the amount and closes this one; on failure it toasts the
 * server's msg.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.util.Tools;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.BankInfo;
import com.wellara.expert.requests.WithDrawOrDrawbackRequests;
import com.wellara.expert.utils.LogUtils;

/**
 * Withdrawal: shows the balance (the "balance" extra) and the counselor's bank card, takes an
 * amount and the pay password, and sends the request; the result screen then shows the amount.
 */
public class ActivityWithdrawDeposit extends RootActivity implements View.OnClickListener {

	private EditText getmoneyview_editext_moneyvalue, withdrawal_password;
	private String balance;
	private WithDrawOrDrawbackRequests withDrawOrDrawbackRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney);
		// Kept as text; it is read as a float only when the save button is pressed.
		balance = getIntent().getStringExtra("balance");
		initView();
	}

	public void initView() {
		ImageButton titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		((TextView) findViewById(R.id.titlebar_textview_title)).setText("提现");
		((TextView) findViewById(R.id.money_textview)).setText("余额：" + balance + " 元");
		// Parsed with Gson into BankInfo; when the text is empty the card views keep their layout
		// text.
		if (!Tools.isEmpty(AppContext.counselor.getBankInfo())) {
			BankInfo bankInfo = GlobalGSon.getInstance().fromJson(AppContext.counselor.getBankInfo(),
					BankInfo.class);
			((TextView) findViewById(R.id.getmoneyview_tv_bankname)).setText(bankInfo.getBankName());
			((TextView) findViewById(R.id.getmoneyview_textview_banknum)).setText(bankInfo.getCardNumber());
			((TextView) findViewById(R.id.getmoneyview_textview_name)).setText(bankInfo.getOwnerName());
			((TextView) findViewById(R.id.bankcard_address)).setText(bankInfo.getBankAddress());
		}
		findViewById(R.id.modify_textview).setOnClickListener(this);
		getmoneyview_editext_moneyvalue = (EditText) findViewById(R.id.getmoneyview_editext_moneyvalue);
		LogUtils.setPricePoint(getmoneyview_editext_moneyvalue);
		withdrawal_password = (EditText) findViewById(R.id.withdrawal_password);
		((Button) findViewById(R.id.getmoneyview_btn_save)).setOnClickListener(this);
	}

	private void launchWithDrawRequest(final String fee, String password) {
		// Uses the counselor's stored bankInfo text as is, not what this screen shows.
		withDrawOrDrawbackRequests = new WithDrawOrDrawbackRequests("0",
				"" + AppContext.counselor.getUserId(), AppContext.counselor.getNickName(), fee,
				AppContext.counselor.getBankInfo(), password);
		// The request is held in a field until success, so it stays reachable while the reply is
		// pending.
		withDrawOrDrawbackRequests.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// Runs on both outcomes, before the result is handled.
				showDialog(MSG_MISSDIALOG);
				if (response.isSuccess()) {
					withDrawOrDrawbackRequests = null;
					Intent intent = new Intent(ActivityWithdrawDeposit.this, ActivityGetmomeyResults.class);
					// fee is the trimmed text as typed, for example "50.5", not the parsed number.
					intent.putExtra("money", fee);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				} else {
					LogUtils.popupToastCenter(ActivityWithdrawDeposit.this, "提现失败，" + response.getMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.modify_textview:
			Intent intent = new Intent(this, ActivityBankInfo.class);
			// Passes the balance on so the bank card screen can carry it, with type "1".
			intent.putExtra("balance", balance);
			intent.putExtra("type", "1");
			startActivity(intent);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.getmoneyview_btn_save:
			String fee = getmoneyview_editext_moneyvalue.getText().toString().trim();
			// Not trimmed, so spaces count as part of the password.
			String password = withdrawal_password.getText().toString();
			// Rejects empty text and values at or below zero, so "0" or "-3" stop here.
			if (TextUtils.isEmpty(fee) || Tools.strToFloat(fee) <= 0) {
				LogUtils.popupToastCenter(this, "请输入提现金额");
				break;
			}
			// For example, a fee of "120" against a balance of "100.00" is refused, while a fee
			// equal to the balance passes.
			if (Tools.strToFloat(fee) > Tools.strToFloat(balance)) {
				LogUtils.popupToastCenter(this, "提现金额不能大于余额");
				break;
			}
			if (TextUtils.isEmpty(password)) {
				LogUtils.popupToastCenter(this, "请输入提现密码");
				break;
			}
			// Shown before the request is sent; the reply listener's showDialog runs after either
			// outcome.
			showDialog(MY_RUN_DIALOG);
			launchWithDrawRequest(fee, password);
			break;
		}
	}
}
