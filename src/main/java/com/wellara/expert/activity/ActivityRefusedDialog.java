/*
 * Dialog-style screen with a reason input and two buttons, laid out from refused_dialog without a
 * title bar. Only the return button has a click listener, and it closes the screen through exit()
 * with the fade/hold transition.
 */
package com.wellara.expert.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.wellara.expert.R;

public class ActivityRefusedDialog extends Activity implements View.OnClickListener {

	private EditText reason_edittext;
	private Button through_refused_btn;
	private Button return_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise the platform throws
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.refused_dialog);
		initView();
	}
	private void initView(){
		reason_edittext = (EditText) findViewById(R.id.reason_edittext);
		through_refused_btn = (Button) findViewById(R.id.through_refused_btn);
		return_btn = (Button) findViewById(R.id.return_btn);
		// The reason field and the other button are looked up, but only this button is registered
		// with onClick.
		return_btn.setOnClickListener(this);
	}
	public void exit(){
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			exit();
			break;

		default:
			break;
		}
	}
}
