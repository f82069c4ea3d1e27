/*
 * Settings screen for a logged-in counselor. onCreate loads the counselor saved as JSON in
 * preferences into the shared AppContext.counselor before any view is wired, because the click
 * handlers read its password, price, user id and type. Most rows go through onClick, and each
 * opens another screen. The about label has its own listener that uses a timer thread to tell a
 * single tap from a double tap; a double tap opens a backstage login. Editing the profile first
 * fetches full details, caches them, and then opens the expert or counselor profile screen by
 * type. Logout asks for confirmation, deletes the saved counselor and returns to login.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.umeng.fb.FeedbackAgent;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.utils.LogUtils;

/**
 * Acts as the click listener for every row and button except the about label, which uses the
 * double-tap listener.
 */
public class ActiviitySetting extends RootActivity implements
		View.OnClickListener {
	private ImageButton titlebar_btn_return;

	private TextView titlebar_textview_title;
	private LinearLayout settingsview_layout_changepwd;// 修改登录密码
	private LinearLayout settingsview_layout_bankinfo;// 银行信息设置
	private LinearLayout settingsview_layout_callprice;// 通话价格
	private LinearLayout settingsview_layout_time;// 修改支付密码
	private LinearLayout settingsview_layout_aboutzhition;// 关于知话
	private LinearLayout settingsview_layout_help;// 帮助

	private Button settingsview_btn_logout;// 退出账号
	private TextView settingsview_textview_callprice;// 通话价格

	private TextView settingsview_textview_time;

	/**
	 * Passed by exit as its close transition; this class never assigns them, so they hold the int
	 * default 0 unless a subclass sets them.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	private ProgressDialog progressDialog;
	private LinearLayout feedback_layout;

	/**
	 * Holds the profile request while it runs; it is set to null only when a reply succeeds.
	 */
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
	private GetCounselorDeatilPreviewRequest.CounselorDetailsResponse resUser;
	private TextView backstage_aboutzhition;
	private LinearLayout modify_personal_relative;
	/**
	 * Raw JSON read from the "counselor" preference key in onCreate.
	 */
	private String counselorJson;
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Must run before initView: the handlers wired there dereference AppContext.counselor when
		// tapped.
		counselorJson = BasePerference.getInstance().getString("counselor", "");
		AppContext.counselor = GlobalGSon.getInstance().fromJson(counselorJson,
				Counselor.class);
		initView();
	}

	public void initView() {

		// left_btn is the title bar return button; it is shown here and routed to onClick, which
		// calls exit.
		titlebar_btn_return = (ImageButton) this.findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);

		titlebar_textview_title = (TextView) this
				.findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText(R.string.setting);

		feedback_layout = (LinearLayout) this.findViewById(R.id.feedback_layout);
		feedback_layout.setOnClickListener(this);

		backstage_aboutzhition = (TextView) this
				.findViewById(R.id.backstage_aboutzhition);

		settingsview_layout_changepwd = (LinearLayout) this
				.findViewById(R.id.settingsview_layout_changepwd);
		settingsview_layout_callprice = (LinearLayout) this
				.findViewById(R.id.settingsview_layout_callprice);

		settingsview_layout_time = (LinearLayout) this
				.findViewById(R.id.settingsview_layout_time);
		settingsview_layout_bankinfo = (LinearLayout) this
				.findViewById(R.id.settingsview_layout_bankinfo);
		settingsview_layout_aboutzhition = (LinearLayout) this
				.findViewById(R.id.settingsview_layout_aboutzhition);
		settingsview_layout_help = (LinearLayout) this
				.findViewById(R.id.settingsview_layout_help);
		modify_personal_relative = (LinearLayout) this
				.findViewById(R.id.modify_personal_relative);

		settingsview_btn_logout = (Button) this
				.findViewById(R.id.settingsview_btn_logout);

		settingsview_layout_changepwd.setOnClickListener(this);
		settingsview_layout_callprice.setOnClickListener(this);
		settingsview_layout_time.setOnClickListener(this);
		settingsview_layout_bankinfo.setOnClickListener(this);
		settingsview_layout_aboutzhition.setOnClickListener(this);
		settingsview_layout_help.setOnClickListener(this);
		settingsview_btn_logout.setOnClickListener(this);
		backstage_aboutzhition.setOnClickListener(listener);
		modify_personal_relative.setOnClickListener(this);
		/**
		 * 初始化界面文字 通话价格 时间
		 */
		settingsview_textview_callprice = (TextView) this
				.findViewById(R.id.settingsview_textview_callprice);
		settingsview_textview_time = (TextView) this
				.findViewById(R.id.settingsview_textview_time);

	}

	/**
	 * True means no tap is pending, so the next tap opens a new wait window; false means a window
	 * is open, so the next tap counts as a double tap.
	 */
	private boolean waitDouble = true;// 为true时(等待双击时)，下次点击为单击
	// 双击处理
	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			if (waitDouble) {
				waitDouble = false;
				// 开启双击判断的延迟时间线程
				new Thread() {
					public void run() {
						try {
							sleep(DOUBLE_CLICK_TIME);
							// 当在预设时间内用户只点击一次时，不符合双击事件，按单击处理
							// 点击两次后，此值为true,所以不执行此代码
							if (!waitDouble) {
								// 总是在此延迟代码中将boolean重新为true
								waitDouble = true;
								// singleClick runs on the background timer thread, not the UI
								// thread, so any view work added to it must be posted to the main
								// thread.
								singleClick();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			} else {
				waitDouble = true;
				doubleClick();
			}

		}
	};

	// 单击事件的处理放此方法内
	private void singleClick() {

	}

	// 双击事件的处理放次方法内
	private void doubleClick() {
		// Runs on the UI thread from the listener and opens the backstage login with a fade.
		Intent intent = new Intent();
		intent.setClass(this, ActivityBackstageLogin.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	// 双击判断的间隔时间（毫秒）
	private static final int DOUBLE_CLICK_TIME = 350;

	@Override
	protected void onPause() {
		// Every pause, including leaving for another screen, asks for no enter animation and a
		// slide-out-to-right exit.
		overridePendingTransition(0, R.anim.out_to_right);
		super.onPause();
	}

	// 获取用户信息
	private void launchGetCounselorDeatilReviewRequest(String userId,
			boolean userIdisme) {
		// Fetches the counselor's full details. The caller shows dialog 1000 first, and every
		// reply path calls showDialog(MSG_MISSDIALOG), including a failed reply.
		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(
				userId, userIdisme);
		// The request runs asynchronously, and the listener below handles the reply; the caller
		// has already shown a progress dialog, which both branches dismiss.
		getCounselorDeatilRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// A reply counts as failed if it is not successful, has no data, or has data of
				// another type; the server message is then shown as a centered toast.
				if (!response.isSuccess() || response.getData() == null
						|| !(response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse)) {
					// 响应失败或者为空
					showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActiviitySetting.this,
							response.getMsg());
					return;
				} else {
					getCounselorDeatilRequest = null;
					resUser = (GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) response.getData();
					// The fetched counselor is cached in AppContext.counselor1 and under the
					// "counselor1" key. This is separate from "counselor", which onCreate loads.
					AppContext.counselor1 = resUser.getCounselor();
					String counselorJson = GlobalGSon.getInstance().toJson(resUser.getCounselor());
					BasePerference.getInstance().save("counselor1", counselorJson);
					showDialog(MSG_MISSDIALOG);
					// If the reply holds no counselor, the dialog is dismissed and no screen
					// opens.
					if (resUser.getCounselor() != null) {
						// The branch uses the type of the logged-in counselor loaded in onCreate,
						// not the fetched one. Type 0 opens the expert profile, and any other
						// value opens the counselor profile; both get type 1 and the fetched
						// counselor.
						if(AppContext.counselor.getType() == 0 ){//专家
							Intent intent = new Intent();
							intent.setClass(ActiviitySetting.this,
									ActivityExpertpPersonal.class);
							intent.putExtra("type", 1);
							intent.putExtra("counselor", resUser.getCounselor());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// setFlags replaces the flags set just above, so the intent carries
							// exactly FLAG_ACTIVITY_CLEAR_TOP.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.out_to_left, 0);
						}else{
							Intent intent = new Intent();
							intent.setClass(ActiviitySetting.this,
									ActivityCounselorPersonal.class);
							intent.putExtra("type", 1);
							intent.putExtra("counselor", resUser.getCounselor());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.out_to_left, 0);
						}
						
					}
				}
			}
		});
	}

	/**
	 * Builds the logout confirmation from the dialog1 layout. The texts are set after show(),
	 * which works because the inflated views stay live inside the shown dialog.
	 */
	private void openAlertDialog() {
		AlertDialog dialog;
		dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog1, null);
		dialog.setView(view);
		dialog.show();

		((TextView) view.findViewById(R.id.title)).setText("温馨提示");

		((TextView) view.findViewById(R.id.txtchgedpay)).setText("您确定要退出知心话当前账号吗？");

		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText("确定");
		Button btnCancel = (Button) view.findViewById(R.id.btncancel);

		// A final copy lets both anonymous button listeners close the same dialog.
		final AlertDialog dialogfz = dialog;
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogfz.cancel();
				// The saved JSON is deleted only when a counselor is loaded in memory;
				// AppContext.counselor itself is not cleared here.
				if (AppContext.counselor != null) {
					BasePerference.getInstance().delete("counselor");
				}

				Intent intent = new Intent();
				intent.setClass(ActiviitySetting.this, LoginActivity.class);
				// CLEAR_TOP closes every activity above an existing LoginActivity in the task.
				// finish() also ends this screen in case it is not above one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}

		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogfz.cancel();

			}
		});
	}

	/**
	 * Closes the screen with the two protected animation ids; it is shared by the title bar button
	 * and the back key.
	 */
	public void exit() {
		this.finish();
		overridePendingTransition(activityCloseEnterAnimation,
				activityCloseExitAnimation);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit so it uses the same close transition; returning false reports the
		// event as unhandled, after finish has already been called.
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
		case R.id.settingsview_layout_changepwd:
		

			// The current login password from the loaded counselor is passed to the
			// change-password screen as "value".
			String mmString = AppContext.counselor.getLoginPassword();
			Intent intent1 = new Intent();
			intent1.setClass(this, ActivityModifyPwd.class);
			intent1.putExtra("value", mmString);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;
		case R.id.settingsview_layout_time:
			Intent intent2 = new Intent();
			intent2.setClass(this, ActivityModifyPaypw.class);
			intent2.putExtra("type", 1);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.settingsview_layout_callprice:
			String priceValue;
			// getPrice returns an object that may be null. A price of 5 is sent as "5", and a
			// missing price falls back to "2".
			if (AppContext.counselor.getPrice() != null) {
				priceValue = AppContext.counselor.getPrice() + "";
			} else {
				priceValue = "2";
			}
			Intent intent3 = new Intent();
			intent3.setClass(this, ActivityPricesetting.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent3.putExtra("value", priceValue);
			// Launched for a result with request code 1.
			startActivityForResult(intent3, 1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.settingsview_layout_bankinfo:
			Intent intent6 = new Intent();
			intent6.setClass(this, ActivityBankInfo.class);
			// The bank screen gets type as the string "0", not an int.
			intent6.putExtra("type", "0");
			intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent6);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.modify_personal_relative:
			// Shows the progress dialog before the request starts, since the reply listener
			// dismisses it. The user id is sent as a string, so id 42 becomes "42".
			showDialog(MY_RUN_DIALOG);
			String userId = "" + AppContext.counselor.getUserId();
			launchGetCounselorDeatilReviewRequest(userId, true);
			break;
		case R.id.feedback_layout:
			// Opens the feedback library's own feedback screen.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.settingsview_layout_aboutzhition:

			Intent intent7 = new Intent();
			intent7.setClass(this, ActivityAbouts.class);

			startActivity(intent7);
			// About finishes this screen, so going back from About does not return to settings.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;

		case R.id.settingsview_layout_help:
			Intent intent8 = new Intent();
			intent8.setClass(this, ActivityHelp.class);

			startActivity(intent8);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.settingsview_btn_logout:
			// 退出当前账号
			openAlertDialog();

			break;

		case R.id.left_btn:
			exit();
			break;

		default:
			break;
		}

	}
}
