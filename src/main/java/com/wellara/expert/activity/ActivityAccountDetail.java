/*
 * Shows one account transaction. The "detail" intent extra is either a Call, which onCreate marks
 * as type "1" (income), or an AccountDeal, marked as type "0" (withdrawal). initView fills the
 * same labels differently for each. A separate "deal" extra supplies the balance shown in both
 * cases. For income, tapping the time label fetches the caller's user details and opens the user
 * details screen.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.util.Tools;
import com.wellara.expert.R;
import com.wellara.expert.model.AccountDeal;
import com.wellara.expert.model.Call;
import com.wellara.expert.model.Deal;
import com.wellara.expert.model.User;
import com.wellara.expert.requests.GetUserDeatilRequest;
import com.wellara.expert.utils.LogUtils;

import java.io.Serializable;

public class ActivityAccountDetail extends RootActivity implements
		View.OnClickListener {

	private TextView titlebar_textview_title;
	private ImageButton titlebar_btn_return;

	private TextView account_detail_line1_value;// 用于显示流水号

	private TextView earning_textview;// 用于显示交易类型

	private TextView amount_textview;// 用于显示金额

	private TextView Branch_way_textview;// 用于显示银行卡
	private TextView from_the_account_textview;
	private TextView account_detail_line4_value;
	private TextView from_user_textview;// 用于显示时间，点击查看来电用户

	private TextView duration_textview;// 用于显示通话时长

	private TextView balance_textview;// 用于显示 余额

	private Call call;

	private GetUserDeatilRequest getUserDeatilRequest;

	private GetUserDeatilRequest.GetUserDeatilResponse resUser;
	private AccountDeal accountDeal;

	private Deal deal;
	private LinearLayout layout;
	/**
	 * "0" for a withdrawal, "1" for income; set only in onCreate.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		// Both branches of initView read deal.getBalance, so the "deal" extra must be present.
		deal = (Deal) getIntent().getSerializableExtra("deal");
		Serializable serializable = getIntent().getSerializableExtra("detail");
		// The concrete class of the extra chooses the branch; the matching field is set and the
		// other stays null.
		if (serializable instanceof Call) {
			call = (Call) serializable;
			type = "1";// 收入
		} else if (serializable instanceof AccountDeal) {
			accountDeal = (AccountDeal) serializable;
			type = "0";// 提现
		}
		initView();
	}

	public void initView() {

		titlebar_btn_return = (ImageButton) this.findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);

		titlebar_textview_title = (TextView) this
				.findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("交易明细");
		account_detail_line1_value = (TextView) this
				.findViewById(R.id.account_detail_line1_value);
		earning_textview = (TextView) this.findViewById(R.id.earning_textview);
		amount_textview = (TextView) this.findViewById(R.id.amount_textview);
		Branch_way_textview = (TextView) this
				.findViewById(R.id.Branch_way_textview);
		from_the_account_textview = (TextView) this
				.findViewById(R.id.from_the_account_textview);
		account_detail_line4_value = (TextView) this
				.findViewById(R.id.account_detail_line4_value);
		from_user_textview = (TextView) this
				.findViewById(R.id.from_user_textview);
		duration_textview = (TextView) this
				.findViewById(R.id.duration_textview);

		balance_textview = (TextView) this.findViewById(R.id.balance_textview);
		layout = (LinearLayout) this.findViewById(R.id.layout);

		// Withdrawal branch: the extra layout row is hidden. bankInfo must have at least three
		// comma-separated parts, each with a colon, and the id part must leave at least four
		// characters.
		if (type.equals("0")) {
			layout.setVisibility(View.GONE);
			String bankInfo = accountDeal.getBankInfo();// 获取bankInfo
			// Example: for parts key:"Name" and key:1234567890}, the account becomes Name with its
			// outer quotes stripped. The id drops its final character to give 1234567890, and its
			// last four digits, 7890, are shown.
			String[] split = bankInfo.split(",");
			String bank_Account = split[1];
			String bank_id = split[2];
			String bankAccount = bank_Account.split(":")[1];
			bankAccount = bankAccount.substring(1, bankAccount.length() - 1);
			String bankid = bank_id.split(":")[1];
			bankid = bankid.substring(0, bankid.length() - 1);

			int length = bankid.length();
			String substring = bankid.substring(length - 4);

			account_detail_line1_value.setText("流水号：" + accountDeal.getDealId());// 对应显示为流水号：1234567890
			earning_textview.setText("类型：提现");
			amount_textview.setText(LogUtils.getStringToHtml(this,
					R.string.turnover17, Double.valueOf(accountDeal.getDealAmonut())));// 对应显示为金额：￥0.0
			Branch_way_textview.setText("银行卡：" + bankAccount + "    ("
					+ LogUtils.getStringToHtml(this, R.string.turnover5, substring) + ")");
			from_the_account_textview.setText("时间："+accountDeal.getTime());
			// The balance comes from the deal extra, rounded by Tools.getDoubleRound before
			// formatting.
			account_detail_line4_value.setText(LogUtils.getStringToHtml(this, R.string.turnover16, Tools.getDoubleRound(Double.valueOf(deal.getBalance()))
					));
					
		} else {
			// Income branch: the extra layout row is shown for the call duration and balance.
			layout.setVisibility(View.VISIBLE);
			account_detail_line1_value.setText("流水号："+ call.getCallId());// 对应显示为流水号：1234567890
			earning_textview.setText("类型：收入");
			// Income is shown as 80% of the call's transfer money: a transfer of 10 becomes 8.0
			// before rounding.
			String round = Tools.getDoubleRound((double) call.getTransferMoney()
					* 0.8);
			amount_textview.setText(LogUtils.getStringToHtml(this,
					R.string.turnover17, round));// 对应显示为金额：￥0.0
			// The bank and account rows are hidden for income.
			Branch_way_textview.setVisibility(View.GONE);
			Branch_way_textview.setText("支付方式：支付宝");
			from_the_account_textview.setVisibility(View.GONE);
			from_user_textview.setText("时间："
					+ call.getEndTime());
			// callerId is a Long that is unboxed in the sum, so it must not be null. Caller 25 is
			// shown as user 1000025.
			Long callerId = call.getCallerId();
			// 显示的用户号为 1000000 加上来电用户 id
			long user = callerId + 1000000L;
			account_detail_line4_value.setText("来自用户："+user);
			// The time label is clickable only in this branch, so the matching case in onClick
			// runs only when call is set.
			from_user_textview.setOnClickListener(this);
			duration_textview.setText("通话时长："+call.getCallLong() + " 分钟");
			balance_textview.setText(LogUtils.getStringToHtml(this, R.string.turnover16, Tools.getDoubleRound(Double.valueOf(deal.getBalance()))));// 对应显示的为余额￥0.0
																																
	}
	}

	/**
	 * Fetches a user by id. A failed reply dismisses the dialog and toasts the server message; a
	 * successful one clears the request field, dismisses the dialog and opens the user details
	 * screen.
	 */
	private void launchLoginUserRequest(String userId) {
		getUserDeatilRequest = new GetUserDeatilRequest(userId);
		getUserDeatilRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (!response.isSuccess() || response.getData() == null
						|| !(response.getData() instanceof GetUserDeatilRequest.GetUserDeatilResponse)) {
					// 响应失败或者为空
					showMyDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActivityAccountDetail.this,
							response.getMsg());
					return;
				} else {

					getUserDeatilRequest = null;
					showMyDialog(MSG_MISSDIALOG);
					resUser = (GetUserDeatilRequest.GetUserDeatilResponse) response.getData();
					goUserDetails(resUser.getUser());

				}
			}
		});
	}

	/**
	 * Opens the user details screen with the fetched user and type "1".
	 */
	private void goUserDetails(User user) {
		Intent intent = new Intent(this, ActivityUserDetails.class);
		intent.putExtra("user", user);
		intent.putExtra("type", "1");
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Closes with a fade; it is shared by the title bar button and the back key.
	 */
	public void exit() {
		this.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void onPause() {
		// Every pause asks for no enter animation and a slide-out-to-right exit.
		overridePendingTransition(0, R.anim.out_to_right);
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit for the fade transition; false is returned after finish.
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
		case R.id.from_user_textview:
			// The progress dialog is shown first because both reply branches dismiss it. The raw
			// caller id, without the display offset, is sent as the request id.
			showMyDialog(MY_RUN_DIALOG);
			String user = call.getCallerId()+"";
			launchLoginUserRequest(user);

			break;
		case R.id.left_btn:
			exit();
			break;

		default:
			break;
		}

	}
}
