/*
 * Price setting screen: onCreate restores the counselor from the "counselor" preference into
 * AppContext.counselor, then initView shows the current price passed in the intent and the allowed
 * range for the counselor's type. Saving validates the input against that range, shows the
 * progress dialog and sends UpdateCounselorItemRequest with key "price". On success the callback
 * writes the new price into AppContext.counselor and the preference, returns it to the caller as
 * the "value" extra with RESULT_OK and finishes; on failure it only dismisses the dialog and shows
 * a toast.
 */
package com.wellara.expert.activity;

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
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.UpdateCounselorItemRequest;
import com.wellara.expert.utils.LogUtils;

/**
 * 价格设置
 */
public class ActivityPricesetting extends RootActivity implements
		View.OnClickListener {
	private TextView titlebar_textview_title;
	private ImageButton titlebar_btn_return;
	private Button priceview_btn_save;
	private TextView priceview_textview_nowprice;
	private TextView priceview_textview_enabledprice;
	private EditText priceview_editext_price;
	private Button settingsview_btn_logout;
	/**
	 * Holds the in-flight update request; it is cleared once the request succeeds.
	 */
	private UpdateCounselorItemRequest uploadHeadImageRequest;
	private String myStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricesetting);
		myStr = BasePerference.getInstance().getString(
				"counselor", "");
		// This must run before initView, which reads AppContext.counselor.getType() to pick the
		// displayed range.
		AppContext.counselor = GlobalGSon.getInstance().fromJson(myStr,
				Counselor.class);
		initView();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("价格设置");
		priceview_editext_price = (EditText) findViewById(R.id.priceview_editext_price);
		LogUtils.setPricePoint(priceview_editext_price);
		priceview_textview_nowprice = (TextView) findViewById(R.id.priceview_textview_nowprice);
		Intent it = getIntent();
		// The caller passes the current price as the "value" extra; it is only displayed here, and
		// the same key carries the new price back in the result.
		String price=it.getStringExtra("value");
		priceview_textview_nowprice.setText(LogUtils.getStringToHtml(
				ActivityPricesetting.this, R.string.turnover1,price));
		// These strings are only labels; the limits actually enforced are the numeric checks in
		// onClick, which match them (2 to 50 for type 0, 1 to 50 otherwise).
		String ordinary = "2.00-50.00";
		String vipPrice="1.00-50.00";
		priceview_textview_enabledprice = (TextView) findViewById(R.id.priceview_textview_enabledprice);
		if (AppContext.counselor.getType() == 0) {
			priceview_textview_enabledprice.setText(LogUtils.getStringToHtml(
					ActivityPricesetting.this, R.string.turnover1, ordinary));
		} else {
			priceview_textview_enabledprice.setText(LogUtils.getStringToHtml(
					ActivityPricesetting.this, R.string.turnover1, vipPrice));
		}
		priceview_btn_save = (Button) findViewById(R.id.priceview_btn_save);
		priceview_btn_save.setOnClickListener(this);
		settingsview_btn_logout = (Button) findViewById(R.id.settingsview_btn_logout);
	}

	// 调用更新专家信息接口
	private void launchUpdateCounselorItemRequest(final String userId,
			final String key, final String value) {
		uploadHeadImageRequest = new UpdateCounselorItemRequest(userId, key,
				value);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				// Both branches call showDialog(MSG_MISSDIALOG), which pairs with the showDialog(MY_RUN_DIALOG)
				// issued before the request.
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityPricesetting.this,
							"修改" + getKey(key) + "成功", Toast.LENGTH_SHORT)
							.show();
					// Keeps the cached counselor and its stored JSON in step with the server, so
					// the next onCreate reads the new price.
					updateLocalItemData(key, value);
					// The result re-reads the edit text rather than using value; both come from
					// the same input, since onClick passes priceInput as value.
					String price = priceview_editext_price.getText().toString();
					Intent it = new Intent();
					it.putExtra("value", price);
					ActivityPricesetting.this.setResult(RESULT_OK, it);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityPricesetting.this,
							"修改" + getKey(key) + "失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Maps a request key to the label used in the toast; only "price" is mapped, and any other key
	 * yields null, which string concatenation prints as "null".
	 */
	private String getKey(String key) {
		String value = null;
		if (key.equals("price")) {
			value = "通话价格";
		}
		return value;
	}

	/**
	 * Only the "price" key changes a field, but the whole counselor is always re-serialised and
	 * saved under "counselor".
	 */
	private void updateLocalItemData(String key, String value) {
		if (key.equals("price")) {
			AppContext.counselor.setPrice(Double.parseDouble(value));

		}
		String newCounselorStr = GlobalGSon.getInstance().toJson(
				AppContext.counselor);
		BasePerference.getInstance().save("counselor",
				newCounselorStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.priceview_btn_save:
			Double price;
			String priceInput = priceview_editext_price.getText().toString();
			// An empty field is rejected before parsing, so Double.valueOf never sees an empty
			// string.
			if (priceInput.length() == 0) {
				LogUtils.popupToastCenter(ActivityPricesetting.this,
						"对不起，输入的价格不能为空...");
			} else {
				price = Double.valueOf(priceInput);
				// Type 0 allows 2 to 50 inclusive and every other type 1 to 50; for example 1.5 is
				// refused for type 0 but accepted for type 1, and 50.01 is refused for both.
				if (AppContext.counselor.getType() == 0) {
					if (price < 2 || price > 50) {
						LogUtils.popupToastCenter(ActivityPricesetting.this,
								"对不起，超过了价格修改范围");
					} else {
						// The progress dialog opens before the request starts; the callback
						// dismisses it on both success and failure.
						showDialog(MY_RUN_DIALOG);
						launchUpdateCounselorItemRequest(AppContext.counselor
								.getUserId() + "", "price", priceInput);
					}
				} else if (price < 1 || price > 50) {
					LogUtils.popupToastCenter(ActivityPricesetting.this,
							"对不起，超过了价格修改范围");
				} else {
					showDialog(MY_RUN_DIALOG);
					launchUpdateCounselorItemRequest(AppContext.counselor
							.getUserId() + "", "price", priceInput);
				}
			}
			break;
		case R.id.left_btn:
			exit();
			break;
		default:
			break;
		}
	}
}
