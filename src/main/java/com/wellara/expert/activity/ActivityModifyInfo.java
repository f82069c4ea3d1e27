/*
 * Lets the user edit the self-introduction text passed in through the launching Intent, uploads it
 * as the "selfIntroduction" item through UpdateCounselorItemPreviewRequest with the review flag
 * set, and on success caches it locally and hands it back to the caller. initView fills the title
 * and the text from the "title" and "value" extras, and onClick checks the text and starts the
 * request. The response callback updates AppContext.counselor1, saves it as JSON under
 * "counselor1", puts the new text in the result Intent with RESULT_OK and finishes. On failure the
 * screen stays open for another try.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.wellara.expert.requests.UpdateCounselorItemPreviewRequest;
import com.wellara.expert.utils.LogUtils;

/**
 * 修改的具体信息(等待审批)
 * 
 */
public class ActivityModifyInfo extends RootActivity implements
		View.OnClickListener {
	private ImageButton titlebar_btn_return;
	private TextView titlebar_textview_title;
	private EditText editxt;
	private Button save_btn;
	private UpdateCounselorItemPreviewRequest uploadHeadImageRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyinfo);
		initView();
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		Intent intent = this.getIntent();
		String strTitle = intent.getStringExtra("title");
		titlebar_textview_title.setText(strTitle);
		editxt = (EditText) findViewById(R.id.modifyinfo_editext_info);
		editxt.setSingleLine(false);
		// Caps input at 1000 characters; the multiline setting above lets longer text wrap instead
		// of scrolling sideways.
		editxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
		if (intent.getStringExtra("value") != null) {
			editxt.setText(intent.getStringExtra("value"));
		} else {
			editxt.setHint("本人很懒，还没写简介！");
		}
		// Puts the cursor after any prefilled text; with no "value" extra the length is 0, so the
		// cursor sits at the start while only the hint shows.
		editxt.setSelection(editxt.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		case R.id.save_btn:
			final String selfIntroduction = editxt.getText().toString();
			// Only the empty string is rejected; whitespace-only text such as "  " has length 2
			// and is still sent.
			if (selfIntroduction.length() == 0) {
				LogUtils.popupToastCenter(this, "简介不能为空...");
				break;
			}
			// The progress dialog is shown before the request so it covers the network round trip;
			// both callback branches then show MSG_MISSDIALOG.
			showDialog(MY_RUN_DIALOG);
			// The user id comes from AppContext.counselor and is made a string by concatenation;
			// the final true is the isReview flag of the preview request.
			launchUpdateCounselorItemRequest("" + AppContext.counselor.getUserId(),
					"selfIntroduction", selfIntroduction, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a request key to the label used in the toasts; only "selfIntroduction" is known, and
	 * any other key gives null.
	 */
	private String getKey(String key) {
		if (key.equals("selfIntroduction")) {
			return "简介";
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
	private void launchUpdateCounselorItemRequest(String userId,
			final String key, final String value, boolean isReview) {
		uploadHeadImageRequest = new UpdateCounselorItemPreviewRequest(userId,
				key, value, isReview);
		uploadHeadImageRequest.StartRequest(new IResponseListener() {
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					uploadHeadImageRequest = null;
					ActivityModifyInfo.this.showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityModifyInfo.this,
							"修改" + getKey(key) + "成功", Toast.LENGTH_SHORT)
							.show();
					updateLocalItemData(key, value); // 更新本地数据
					// 返回更新的信息
					Intent data = new Intent();
					// The caller gets the new text from the "value" extra together with RESULT_OK.
					data.putExtra("value", value);
					// 设置返回数据
					ActivityModifyInfo.this.setResult(RESULT_OK, data);
					exit();
				} else {
					ActivityModifyInfo.this.showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityModifyInfo.this,
							"修改" + getKey(key) + "失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * The value goes into AppContext.counselor1, then the whole object is serialized with Gson, so
	 * the "counselor1" preference holds the full record, not just the changed field.
	 */
	private void updateLocalItemData(String key, String value) {
		if (key.equals("selfIntroduction")) {
			AppContext.counselor1.setSelfIntroduction(value);
		}
		String newCounselorStr = GlobalGSon.getInstance().toJson(
				AppContext.counselor1);
		BasePerference.getInstance().save("counselor1", newCounselorStr);
	}

	/**
	 * Shared by the title-bar return button and the success path; finishes with the fade/hold
	 * transition.
	 */
	public void exit() {
		this.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
