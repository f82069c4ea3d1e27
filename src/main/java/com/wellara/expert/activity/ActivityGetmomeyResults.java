/*
 * Shows the result of a withdrawal: the amount from the "money" intent extra, and the bank name
 * and last four card digits parsed from the logged-in counselor's bank info string. The title-bar
 * back button, the confirm button and the Back key all close the screen with a fade.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.utils.LogUtils;

public class ActivityGetmomeyResults extends RootActivity implements
		View.OnClickListener {

	private TextView titlebar_textview_title, confirm_textview, confirm1_textview;
	private ImageButton titlebar_btn_return;
	private Button comsoft_btn;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmomey_results);
		initView();
		setData();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("提现");
		confirm_textview = (TextView) findViewById(R.id.confirm_textview);
		money = getIntent().getStringExtra("money");
		confirm_textview.setText(LogUtils.getStringToHtml(this,R.string.money,money));
		confirm1_textview = (TextView) findViewById(R.id.confirm1_textview);
		// 银行信息: 第二项为银行名称, 第三项为卡号, 只显示卡号后四位
		String info = AppContext.counselor.getBankInfo();
		String[] split = info.split(",");
		String bankName = split[1];
		String cardNum = split[2];
		bankName = bankName.split(":")[1];
		// Drops the first and last characters of the value, e.g. "ABC" with its quotes becomes
		// ABC.
		bankName = bankName.substring(1, bankName.length() -1);
		cardNum = cardNum.split(":")[1];
		// Drops only the last character, e.g. 6222001234} becomes 6222001234, and the next cut
		// keeps 1234.
		cardNum = cardNum.substring(0, cardNum.length() -1);
		int length = cardNum.length();
		// The card number must have at least four characters for this cut.
		cardNum = cardNum.substring(length - 4);
		confirm1_textview.setText(LogUtils.getStringToHtml(this,R.string.cardnumber,cardNum,bankName));
		comsoft_btn = (Button) findViewById(R.id.comsoft_btn);
		comsoft_btn.setOnClickListener(this);
	}

	public void setData() {
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_btn:
			exit();
			break;
		case R.id.comsoft_btn:
			exit();
			break;
		}
	}
}
