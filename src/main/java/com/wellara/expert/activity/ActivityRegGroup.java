/*
 * Runs a counselor sign-up flow as five pages in a ViewFlipper: phone and SMS code, password, role
 * choice, profile details, and the result. The user moves forward only through showNextView, which
 * onClick calls once each page's checks pass. The profile page sends the registration request, and
 * only its success callback advances to the result page. From there the user can leave, or fetch
 * account details and open a personal screen chosen by account type. Fields hold the collected
 * answers between pages. Two Handlers run on the UI thread: mhandler enables buttons, and handler
 * drives the code-resend countdown.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.requests.GetSMSCounselorVerifyCodeRequest;
import com.wellara.expert.requests.LoginCounselorRequest;
import com.wellara.expert.requests.RegisterCounselorRequest;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.ArrowView;
import com.wellara.expert.widget.SmsReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 注册界面
 * 
 */
public class ActivityRegGroup extends RootActivity implements View.OnClickListener,
		SmsReceiver.AutoFillListener {

	/**
	 * 标题栏
	 */
	private TextView register_textview, name_textview;
	private ImageButton return_imagebutton;

	/**
	 * 层切换开始
	 */
	private Button btn_getverificationCode, btn_nextstep, regview_btn_reguser,
			btn_nextstep1, register_now_btn, regresultview_btn, perfect_btn;
	private EditText txtUserPhone, regview_editxt_verifaicationCode,
			inputdate_edittext, experience_edittext, address_sinnper;
	private EditText regview_editext_pwd, regview_editext_repwd, name_edittext;;
	/**
	 * Pages are added in initView in a fixed order: 0 phone and code, 1 password, 2 role, 3
	 * profile, 4 result. showNextView never steps back, so each successful step moves exactly one
	 * page forward.
	 */
	private ViewFlipper viewFlipper;
	private RadioGroup radiogroup1, radiogroup;
	private RadioButton expert_radio, counselor_radio, man_radio, woman_radio;
	private TextView regresultview_textview;
	private CheckBox checkBox;
	/**
	 * 布局
	 */
	private LinearLayout industry_experience_linearlayout;
	private ArrowView arrow;
	private DatePicker datePicker;
	/**
	 * 手机号密码
	 */
	private String phone, password, smsVerifyCode, location, birthDay, nickName;
	/**
	 * Last code delivered through autofill. Once it is set, the next-step check also demands that
	 * the typed code equal it. While it stays null, any six-character code passes that check.
	 */
	private String autoFillCode;
	/**
	 * 验证码
	 */
	private Timer timer;

	/**
	 * 填充码获取
	 */
	private SmsReceiver smsReceiver;

	/**
	 * 按钮状态更新
	 */
	private Handler mhandler;
	/**
	 * 按钮是否可用
	 */
	private boolean nextStepEnabled = false;
	/**
	 * Read only by the what==1 branch of mhandler, which copies it onto the password page's
	 * register button.
	 */
	private boolean regUserEnabled = false;
	/**
	 * Mirrors the agreement checkbox. It is one of the four conditions for enabling the first
	 * next-step button, and it is checked again when that button is clicked.
	 */
	private boolean ischecked = false;

	/**
	 * 请求
	 */
	private GetSMSCounselorVerifyCodeRequest getSMSCounselorVerifyCodeRequest;
	private RegisterCounselorRequest registerCounselorRequest;
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
	private LoginCounselorRequest loginCounselorRequest;
	/**
	 * 返回
	 */
	private GetCounselorDeatilPreviewRequest.CounselorDetailsResponse resUser;
	/**
	 * Registration payload kept after a successful request; AppContext.counselor is taken from it.
	 */
	private RegisterCounselorRequest.RegisterCounselorResponse res;

	/**
	 * The countdown handler ignores messages whose what equals this value. Countdown values run
	 * from 120 to 0, so they never collide with it.
	 */
	private int MSG_RegSuccess = 200;
	private Counselor counselor;
	/**
	 * 生日选择框
	 */
	private AlertDialog ad;
	String mMatchDateStr;
	/**
	 * Shown in the birthday field until the user confirms a pick. After that it holds the
	 * yyyy-MM-dd text written by onDateChanged. Registration reads the field, not this string.
	 */
	private String dateTime = "1900-1-1";
	/**
	 * 工作经验
	 */
	private String experienceText = "0-1年";
	/**
	 * Position in strs1 picked in the experience dialog, sent as the experienceYear argument. For
	 * example, picking "5-10年" sends "3". It stays 0 until the user picks.
	 */
	private int experienceIndex = 0;
	/**
	 * Items of the experience dialog. The which index of the dialog lines up with this array.
	 */
	String[] strs1 = new String[] { "0-1年", "1-3年", "3-5年", "5-10年", "10年以上" };
	/**
	 * 判断专家和咨询师
	 */
	private String expertSelected = "0";
	/**
	 * 判断男女
	 */
	private String sexSelected = "0";
	private int wScreen, hScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);

		// The activity installs itself as the static autofill listener. onDestroy clears the
		// listener only if it still points at this instance.
		SmsReceiver.autoFillListener = this;

		smsReceiver = new SmsReceiver();
		registerBroadcastReceiver();

		// The text and checkbox listeners wired in initView post to mhandler, which exists only
		// after setUndatedUI. They cannot reach it earlier, because they touch mhandler only once
		// the code button has a tag. That tag is set only in the SMS request callback, after
		// onCreate has finished.
		initView();
		setData();
		setUndatedUI();

	}

	/**
	 * Inflates the five page layouts, adds them to the flipper, then looks up each page's widgets
	 * and wires listeners. Some widgets are found through the activity's findViewById instead of
	 * their page view. That works because the pages are already attached under the content view by
	 * then.
	 */
	public void initView() {

		register_textview = (TextView) findViewById(R.id.titlebar_textview_title);
		register_textview.setText(R.string.register);

		// 回退按钮
		return_imagebutton = (ImageButton) findViewById(R.id.left_btn);
		return_imagebutton.setVisibility(View.VISIBLE);
		return_imagebutton.setOnClickListener(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_regview);

		// 输入手机号和验证码view
		View v_getverificationgod = getLayoutInflater().inflate(
				R.layout.activity_reg_verificationcode, null);
		TextView textview_userStatement = (TextView) v_getverificationgod
				.findViewById(R.id.regview_textview_userStatement);
		// 设置密码和确认密码
		View v_setpwd = getLayoutInflater().inflate(
				R.layout.activity_reg_setpwd, null);

		View v_select = getLayoutInflater().inflate(R.layout.activity_select,
				null);
		View v_setxinyuxinli = getLayoutInflater().inflate(
				R.layout.activity_xinyu_xinli_reg, null);

		View v_regresult = getLayoutInflater().inflate(
				R.layout.activity_reg_result, null);
		// Adding the pages here fixes their order and places them in the window hierarchy, which
		// the activity-level findViewById calls below depend on.
		viewFlipper.addView(v_getverificationgod);
		viewFlipper.addView(v_setpwd);
		viewFlipper.addView(v_select);
		viewFlipper.addView(v_setxinyuxinli);
		viewFlipper.addView(v_regresult);

		/**
		 * 注册页面
		 */

		txtUserPhone = (EditText) findViewById(R.id.regview_edittext_phone);
		txtUserPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next-step rule: enabled only when the phone is non-empty, the code is non-empty,
				// the agreement is checked, and the last code request succeeded (tag true). Before
				// any request has answered, the tag is null and this watcher changes nothing. The
				// result reaches the button through mhandler what 0, 100 ms later.
				if (btn_getverificationCode.getTag() != null) {
					boolean tagBool = (Boolean) btn_getverificationCode.getTag();

					if (txtUserPhone.getText().toString().length() == 0
							|| regview_editxt_verifaicationCode.getText()
									.toString().length() == 0 || !ischecked
							|| !tagBool) {
						nextStepEnabled = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						nextStepEnabled = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}

				}
			}
		});

		regview_editxt_verifaicationCode = (EditText) findViewById(R.id.regview_editxt_verifaicationCode);
		regview_editxt_verifaicationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule, re-evaluated whenever the code changes, including when autofill
				// writes it.
				if (btn_getverificationCode.getTag() != null) {
					boolean tagBool = (Boolean) btn_getverificationCode.getTag();

					if (txtUserPhone.getText().toString().length() == 0
							|| regview_editxt_verifaicationCode.getText()
									.toString().length() == 0 || !ischecked
							|| !tagBool) {

						nextStepEnabled = false;
						mhandler.sendEmptyMessageDelayed(0, 100);

					} else {

						nextStepEnabled = true;
						mhandler.sendEmptyMessageDelayed(0, 100);

					}
				}

			}
		});

		btn_getverificationCode = (Button) v_getverificationgod
				.findViewById(R.id.regview_btn_getverificationCode);
		btn_getverificationCode.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							// ischecked is updated before the rule runs, because the rule reads
							// the field, not the listener argument.
							ischecked = true;
							if (btn_getverificationCode.getTag() != null) {
								boolean tagBool = (Boolean) btn_getverificationCode
										.getTag();
								if (txtUserPhone.getText().toString().length() == 0
										|| regview_editxt_verifaicationCode
												.getText().toString().length() == 0
										|| !ischecked || !tagBool) {
									nextStepEnabled = false;
									mhandler.sendEmptyMessageDelayed(0, 100);
								} else {
									nextStepEnabled = true;
									mhandler.sendEmptyMessageDelayed(0, 100);
								}
							}
						} else {

							// Unchecking always disables the button, since !ischecked is one of
							// the rule's conditions.
							ischecked = false;
							if (btn_getverificationCode.getTag() != null) {
								boolean tagBool = (Boolean) btn_getverificationCode
										.getTag();
								if (txtUserPhone.getText().toString().length() == 0
										|| regview_editxt_verifaicationCode
												.getText().toString().length() == 0
										|| !ischecked || !tagBool) {
									nextStepEnabled = false;
									mhandler.sendEmptyMessageDelayed(0, 100);
								} else {
									nextStepEnabled = true;
									mhandler.sendEmptyMessageDelayed(0, 100);
								}
							}
						}
					}
				});

		/**
		 * 下一步按钮
		 */
		btn_nextstep = (Button) v_getverificationgod
				.findViewById(R.id.regview_btn_nextstep1);
		// nextStepEnabled is still false here, so the first page's next-step button starts
		// disabled.
		if (!nextStepEnabled) {
			btn_nextstep.setEnabled(false);
		} else {
			btn_nextstep.setEnabled(true);
		}
		textview_userStatement.setOnClickListener(this);
		btn_nextstep.setOnClickListener(this);
		/**
		 * 设置密码
		 */
		regview_editext_pwd = (EditText) v_setpwd
				.findViewById(R.id.regview_editext_pwd);
		regview_editext_repwd = (EditText) v_setpwd
				.findViewById(R.id.regview_editext_repwd);
		regview_btn_reguser = (Button) v_setpwd
				.findViewById(R.id.regview_btn_reguser);

		regview_btn_reguser.setOnClickListener(this);

		/**
		 * 选择类型
		 */
		expert_radio = (RadioButton) v_select.findViewById(R.id.expert_radio);
		// Tags "0" and "1" become expertSelected in the role listener and are sent as the
		// registration type. "0" asks for a real name, "1" for a nickname.
		expert_radio.setTag("0");
		counselor_radio = (RadioButton) v_select
				.findViewById(R.id.counselor_radio);
		counselor_radio.setTag("1");
		radiogroup1 = (RadioGroup) v_select
				.findViewById(R.id.timesetting_radiogroup);
		btn_nextstep1 = (Button) v_select
				.findViewById(R.id.regview_btn_nextstep);
		btn_nextstep1.setOnClickListener(this);
		radioGroupExpert();

		/**
		 * 设置性别，昵称，行业经验
		 */
		man_radio = (RadioButton) v_setxinyuxinli.findViewById(R.id.man_radio);
		// Sex tags "0"/"1" become sexSelected, which is passed as the registration sex argument.
		// It stays "0" if the group never changes.
		man_radio.setTag("0");
		woman_radio = (RadioButton) v_setxinyuxinli
				.findViewById(R.id.woman_radio);
		woman_radio.setTag("1");
		radiogroup = (RadioGroup) v_setxinyuxinli
				.findViewById(R.id.sex_radiogroup);
		radioGroupSxe();
		name_edittext = (EditText) v_setxinyuxinli
				.findViewById(R.id.name_edittext);
		name_textview = (TextView) v_setxinyuxinli
				.findViewById(R.id.name_textview);
		// The default label and hint match expertSelected's default of "0".
		name_textview.setText("姓名");
		name_edittext.setHint("请输入真实姓名");
		register_now_btn = (Button) v_setxinyuxinli
				.findViewById(R.id.register_now_btn);
		register_now_btn.setOnClickListener(this);

		// industry_experience_linearlayout
		industry_experience_linearlayout = (LinearLayout) v_setxinyuxinli
				.findViewById(R.id.industry_experience_linearlayout);

		/**
		 * 地址设置
		 */
		address_sinnper = (EditText) findViewById(R.id.address_sinnper);
		// arrow is reassigned for each of the three fields. Every field gets its own ArrowView and
		// uses that instance's drawable.
		arrow = new ArrowView(this, null, address_sinnper);
		address_sinnper.setCompoundDrawables(null, null, arrow.getDrawable(),
				null);
		address_sinnper.setOnClickListener(this);

		/**
		 * 生日
		 */
		inputdate_edittext = (EditText) v_setxinyuxinli
				.findViewById(R.id.inputdate_edittext);
		inputdate_edittext.setText(dateTime);

		arrow = new ArrowView(this, null, inputdate_edittext);
		inputdate_edittext.setCompoundDrawables(null, null, arrow.getDrawable(),
				null);
		inputdate_edittext.setOnClickListener(this);

		/**
		 * 经历
		 */
		experience_edittext = (EditText) v_setxinyuxinli
				.findViewById(R.id.experience_edittext);
		arrow = new ArrowView(this, null, experience_edittext);
		experience_edittext.setCompoundDrawables(null, null,
				arrow.getDrawable(), null);
		experience_edittext.setText(experienceText);
		experience_edittext.setOnClickListener(this);

		/**
		 * 注册结果
		 */
		regresultview_textview = (TextView) v_regresult
				.findViewById(R.id.regresultview_textview);
		perfect_btn = (Button) v_regresult.findViewById(R.id.perfect_btn);
		perfect_btn.setOnClickListener(this);

		// Looked up through the activity although it sits on the result page; this relies on that
		// page being attached already.
		regresultview_btn = (Button) findViewById(R.id.regresultview_btn);
		regresultview_btn.setOnClickListener(this);

	}

	// 下一层切换
	private void showNextView() {
		// Every forward move goes through here. Each call slides in the next flipper child from
		// the right.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_left_out));
		viewFlipper.showNext();
	}

	/**
	 * Role listener. Choosing the expert radio shows the industry-experience section, and any
	 * other choice hides it. It also copies the checked button's tag into expertSelected and
	 * switches the name field between real name and nickname.
	 */
	private void radioGroupExpert() {
		RadioGroup.OnCheckedChangeListener radiaolistener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 选择专家时显示行业经验
				boolean show = checkedId == R.id.expert_radio;
				industry_experience_linearlayout
						.setVisibility(show ? View.VISIBLE : View.GONE);

				// The checked button is resolved from the group's checked id through the activity.
				// Its tag is the "0"/"1" string set in initView.
				RadioButton radioButton = (RadioButton) findViewById(group
						.getCheckedRadioButtonId());
				expertSelected = (String) radioButton.getTag();

				if (expertSelected.equals("0")) {
					name_textview.setText("姓名");
					name_edittext.setHint("请输入真实姓名");
				} else {
					name_textview.setText("昵称");
					name_edittext.setHint("请输入昵称");
				}
			}
		};
		radiogroup1.setOnCheckedChangeListener(radiaolistener);
	}

	private void radioGroupSxe() {
		RadioGroup.OnCheckedChangeListener radiaolistener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton radioButton = (RadioButton) findViewById(group
						.getCheckedRadioButtonId());
				// The tag string is stored as-is and later passed to the registration request.
				sexSelected = (String) radioButton.getTag();

			}
		};
		radiogroup.setOnCheckedChangeListener(radiaolistener);
	}

	/**
	 * Creates mhandler. what 0 applies nextStepEnabled to the first page's next-step button, and
	 * what 1 applies regUserEnabled to the password page's button. Callers set the flag first and
	 * then post the message with a 100 ms delay.
	 */
	public void setUndatedUI() {
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (null != msg) {
					switch (msg.what) {
					case 0:

						if (!nextStepEnabled) {

							btn_nextstep.setEnabled(false);
						} else {
							btn_nextstep.setEnabled(true);

						}
						break;

					case 1:
						if (!regUserEnabled) {

							regview_btn_reguser.setEnabled(false);
						} else {
							regview_btn_reguser.setEnabled(true);

						}
						break;

					}
				}
			};
		};
	}

	/**
	 * Creates the countdown handler. The timer in onClick posts 120, 119, … down to 0, one per
	 * second. Values 1 to 120 keep the code button disabled and show the seconds left. 0
	 * re-enables it, restores the plain label and cancels the timer.
	 */
	public void setData() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only values below 121 that differ from MSG_RegSuccess are acted on. For example,
				// 45 shows the label with "(45)", and 200 is ignored.
				if (msg.what != MSG_RegSuccess && msg.what < 121) {
					if (msg.what == 0) {
						btn_getverificationCode.setEnabled(true);
						btn_getverificationCode
								.setText(R.string.bname_getVerificationCode);

						// This stops the ticks after 0, so no negative values are posted.
						timer.cancel();
					} else {
						btn_getverificationCode.setEnabled(false);
						btn_getverificationCode.setText(getResources()
								.getString(R.string.bname_getVerificationCode)
								+ "(" + msg.what + ")");
					}
				}
			}
		};
	}

	/**
	 * 获取验证码请求
	 * 
	 * @param phone
	 * @param mode
	 */
	private void launchGetSMSCounselorVerifyCodeRequest(String phone,
			String mode) {
		// Requests an SMS code for the phone. On success the button's tag becomes true and the
		// user is told to enter the code within two minutes. On failure the tag becomes false, the
		// countdown stops, the button comes back, and the server message is shown. Both branches
		// then re-run the next-step rule, since the tag is one of its inputs.
		getSMSCounselorVerifyCodeRequest = new GetSMSCounselorVerifyCodeRequest(
				phone, mode);
		getSMSCounselorVerifyCodeRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					getSMSCounselorVerifyCodeRequest = null;
					// Every request started after showDialog(MY_RUN_DIALOG) answers with showDialog(MSG_MISSDIALOG)
					// in both the success and failure branches.
					showDialog(MSG_MISSDIALOG);
					// The tag is what the next-step rule checks as its fourth condition.
					btn_getverificationCode.setTag(true);
					LogUtils.popupToastCenter(ActivityRegGroup.this,
							"验证码已发送，请在两分钟内填入验证码");

					boolean tagBool = (Boolean) btn_getverificationCode
							.getTag();
					if (txtUserPhone.getText().toString().length() == 0
							|| regview_editxt_verifaicationCode.getText()
									.toString().length() == 0 || !ischecked
							|| !tagBool) {
						nextStepEnabled = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						nextStepEnabled = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				} else {
					showDialog(MSG_MISSDIALOG);
					// A false tag keeps next step disabled until a later request succeeds.
					// Stopping the timer lets the user ask again at once instead of waiting out
					// the countdown.
					btn_getverificationCode.setTag(false);
					btn_getverificationCode.setEnabled(true);
					btn_getverificationCode
							.setText(R.string.bname_getVerificationCode);

					// timer is non-null here because onClick creates it just before starting this
					// request.
					timer.cancel();
					LogUtils.popupToastCenter(ActivityRegGroup.this, "对不起，"
							+ response.getMsg());

					boolean tagBool = (Boolean) btn_getverificationCode
							.getTag();
					if (txtUserPhone.getText().toString().length() == 0
							|| regview_editxt_verifaicationCode.getText()
									.toString().length() == 0 || !ischecked
							|| !tagBool) {
						nextStepEnabled = false;
						mhandler.sendEmptyMessageDelayed(0, 100);
					} else {
						nextStepEnabled = true;
						mhandler.sendEmptyMessageDelayed(0, 100);
					}
				}
			}

		});
	}

	/**
	 * The filter listens for incoming SMS at priority 800. The receiver is registered once in
	 * onCreate and unregistered in onDestroy.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.setPriority(800);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	@Override
	public void autofill(String code) {
		// The code is stored even if the field does not exist yet. Writing it into the field fires
		// the code watcher, which re-runs the next-step rule.
		autoFillCode = code;
		if (regview_editxt_verifaicationCode != null) {
			regview_editxt_verifaicationCode.setText(code);
		}
	}

	/**
	 * 注册请求
	 * 
	 * @param phone
	 * @param smsVerifyCode
	 * @param password
	 * @param type
	 * @param location
	 * @param sex
	 * @param experienceYear
	 * @param birthDay
	 * @param nickName
	 */
	private void launchRegisterCounselorRequest(String phone,
			String smsVerifyCode, String password, String type,
			String location, String sex, String experienceYear,
			String birthDay, String nickName) {
		// Sends every collected answer in one request. On success it stores the account in
		// AppContext.counselor and in preferences under "counselor", shows the account number, and
		// advances to the result page. On failure it shows the server message and stays on the
		// profile page.
		registerCounselorRequest = new RegisterCounselorRequest(phone,
				smsVerifyCode, password, type, location, sex, experienceYear,
				birthDay, nickName);
		registerCounselorRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess() && response.getData() != null
						&& response.getData() instanceof RegisterCounselorRequest.RegisterCounselorResponse) {
					registerCounselorRequest = null;
					showDialog(MSG_MISSDIALOG);
					res = (RegisterCounselorRequest.RegisterCounselorResponse) response.getData();
					// Later reads depend on this value: the duplicate-phone check in onClick and
					// the perfect_btn detail request both use AppContext.counselor.
					AppContext.counselor = res.getCounselor();

					String str = GlobalGSon.getInstance().toJson(
							res.getCounselor());
					BasePerference.getInstance().save("counselor", str);

					/**
					 * 医生编号
					 */

					Long str1 = 10000L + AppContext.counselor.getUserId();
					// The number shown is 10000 plus the user id. For example, id 25 displays as
					// "10025" inside the regresultview string.
					regresultview_textview.setText(LogUtils.getStringToHtml(
							ActivityRegGroup.this, R.string.regresultview, str1
									+ ""));

					LogUtils.popupToastCenter(ActivityRegGroup.this, "注册成功");
				
					
					// The only move from the profile page to the result page, reached only when
					// the response carries a registration payload.
					showNextView();

				} else {
					showDialog(MSG_MISSDIALOG);

					LogUtils.popupToastCenter(ActivityRegGroup.this,
							response.getMsg());
				}
			}
		});
	}

	/**
	 * Finishes with a fade, used by both the result page's button and the exit dialog.
	 */
	public void exit() {
		this.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog instead of going to the superclass, and false is returned.
		// Every other key goes to the superclass.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openAlertDialog();
		} else {
			b = super.onKeyDown(keyCode, event);

		}
		return b;
	}

	@Override
	public void onClick(View v) {

		// One handler serves the title bar and all five pages, switching on the clicked view's id.
		switch (v.getId()) {

		/**
		 * 获取验证码
		 */
		case R.id.regview_btn_getverificationCode:
			// Checks run in order: empty phone, invalid format, then equality with the user name
			// already held in AppContext.counselor. The first failure shows a toast and stops.
			final String phone = txtUserPhone.getText().toString();

			if (TextUtils.isEmpty(phone)) {
				LogUtils.popupToastCenter(this, "手机号码不能为空！");
			} else if (!LogUtils.isMobileNO(phone)) {
				LogUtils.popupToastCenter(this, "手机号码不合法！");
			} else if (AppContext.counselor != null
					&& AppContext.counselor.getUserName() != null
					&& txtUserPhone.getText().toString()
							.equals(AppContext.counselor.getUserName())) {
				LogUtils.popupToastCenter(this, "对不起，手机号已经注册");
			} else {
				// Any earlier timer is cancelled before it is replaced, so repeated taps leave
				// only one countdown posting to handler.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					// The first tick, one second after the tap, posts 120. Tick 121 posts 0, about
					// 121 seconds after the tap, and that message ends the countdown.
					int i = 120;

					@Override
					public void run() {

						Log.d("debug", "run方法所在的线程："
								+ Thread.currentThread().getName());
						Message msg = new Message();
						msg.what = i--;
						handler.sendMessage(msg);
					}
				};
				timer.schedule(timerTask, 1000, 1000);
				// The loading dialog opens before the request starts; the request callback closes
				// it in both branches.
				showDialog(MY_RUN_DIALOG);
				launchGetSMSCounselorVerifyCodeRequest(phone, "21421");

			}

			break;

		// 下一步
		case R.id.regview_btn_nextstep1:
			final String phone1 = txtUserPhone.getText().toString();
			if (TextUtils.isEmpty(phone1)) {
				LogUtils.popupToastCenter(this, "手机号码不能为空！");
			} else if (!LogUtils.isMobileNO(phone1)) {
				LogUtils.popupToastCenter(this, "手机号码不合法！");
			} else {
				smsVerifyCode = regview_editxt_verifaicationCode.getText()
						.toString();

				// Code checks run in order: exactly six characters, equal to the autofilled code
				// when one exists, then the agreement. For example, with "123456" autofilled,
				// typing "123457" is rejected even though its length is right.
				if (smsVerifyCode.length() != 6) {
					LogUtils.popupToastCenter(this, "请输入正确的验证码");
				} else if (autoFillCode != null
						&& !smsVerifyCode.equals(autoFillCode)) {
					LogUtils.popupToastCenter(this, "请输入正确的验证码");
				} else if (!ischecked) {
					LogUtils.popupToastCenter(this, "请查看软件许可及服务协议");

				} else {
					showNextView();

				}
			}
			break;

		/**
		 * 完善资料
		 */
		case R.id.perfect_btn:
			// Reachable only from the result page, after registration has set
			// AppContext.counselor, whose user id is sent here.
			showDialog(MY_RUN_DIALOG);
			launchGetCounselorDeatilReviewRequest(AppContext.counselor
					.getUserId() + "", true);

			break;
		/**
		 * 注册成功
		 */
		case R.id.regresultview_btn:
			exit();
			break;

		/**
		 * 注册
		 */
		case R.id.regview_btn_reguser:
			// 输入密码和确认密码不能为空
			if (regview_editext_pwd.getText().toString() == null
					|| regview_editext_repwd.getText().toString().length() == 0) {
				LogUtils.popupToastCenter(this, "密码不能为空");

			} else {
				// The empty check above looks at the confirmation field. This check takes the
				// minimum length from the first field and the maximum from the confirmation field,
				// and the equality check then ties them together. A pair that passes therefore has
				// 6 to 16 characters.
				if (regview_editext_pwd.getText().toString().length() < 6
						|| regview_editext_repwd.getText().toString().length() > 16) {
					LogUtils.popupToastCenter(ActivityRegGroup.this,
							"格式不正确,密码必须是字母,符号或数字,并且不能小于6位或大于16位");
				} else {

					if (!regview_editext_pwd.getText().toString()
							.equals(regview_editext_repwd.getText().toString())) {
						LogUtils.popupToastCenter(this, "两次密码不一致!");
					} else {
						// The password is not stored here; registration reads it from the field
						// later.
						showNextView();

					}
				}

			}
			break;

		/**
		 * 调转用户声明界面
		 */
		case R.id.regview_textview_userStatement:
			// This registration activity is finished when the statement screen opens.
			Intent intent1 = new Intent(this, ActivityRegisterStatement.class);
			startActivity(intent1);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;
		/**
		 * 下一步
		 */
		case R.id.regview_btn_nextstep:
			// The role page has no check. expertSelected keeps its default "0" unless the role
			// group changed.
			showNextView();
			break;

		/*
		 * 生日
		 */
		case R.id.inputdate_edittext:
			dateTimePicKDialog(inputdate_edittext);
			break;
		/**
		 * 地址
		 */
		case R.id.address_sinnper:
			Intent intent = new Intent(this, ChooseCityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "1");
			// Request code 0 is the one onActivityResult matches to read the chosen city.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_bottom,R.anim.out_staying);
			break;

		/**
		 * 选择工作经验
		 */
		case R.id.experience_edittext:

			// The dialog always opens with the first item marked. Picking an item closes the
			// dialog and updates both the text and the index. Cancel leaves both as they were.
			new AlertDialog.Builder(this)
					.setTitle("选择工作经验")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(strs1, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									if (which == 0) {
										experienceText = "0-1年";

									}

									if (which == 1) {
										experienceText = "1-3年";

									}

									if (which == 2) {
										experienceText = "3-5年";

									}

									if (which == 3) {
										experienceText = "5-10年";

									}

									if (which == 4) {
										experienceText = "10年以上";

									}
									experience_edittext.setText(experienceText);
									// The index is kept separately because the request sends the
									// index, not the text.
									experienceIndex = which;

								}

							})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;

		/**
		 * 执行注册
		 */
		case R.id.register_now_btn:

			// Both role branches read the same fields and send the same request. They differ only
			// in the label passed to the name check. Phone, code, password, city and birthday are
			// read from their fields at this moment, not from earlier steps.
			nickName = name_edittext.getText().toString();
			if (expertSelected.equals("0")) {
				if (!LogUtils.isUser(name_edittext, this, "姓名")) {

				} else {

					this.phone = txtUserPhone.getText().toString();
					smsVerifyCode = regview_editxt_verifaicationCode.getText()
							.toString();

					password = regview_editext_pwd.getText().toString();
					location = address_sinnper.getText().toString();
					birthDay = inputdate_edittext.getText().toString();
					showDialog(MY_RUN_DIALOG);
					// Arguments map as follows: type is expertSelected, sex is sexSelected,
					// experienceYear is the index as text (for example "0"), and nickName is the
					// name field.
					launchRegisterCounselorRequest(this.phone, smsVerifyCode,
							password, expertSelected, location, sexSelected,
							experienceIndex + "", birthDay, nickName);
				}

			} else {
				// 昵称
				if (!LogUtils.isUser(name_edittext, this, "昵称")) {

				} else {

					this.phone = txtUserPhone.getText().toString();
					smsVerifyCode = regview_editxt_verifaicationCode.getText()
							.toString();

					password = regview_editext_pwd.getText().toString();
					location = address_sinnper.getText().toString();
					birthDay = inputdate_edittext.getText().toString();
					showDialog(MY_RUN_DIALOG);
					launchRegisterCounselorRequest(this.phone, smsVerifyCode,
							password, expertSelected, location, sexSelected,
							experienceIndex + "", birthDay, nickName);
				}

			}

			break;
		// 退出注册询问
		case R.id.left_btn:
			openAlertDialog();
			break;

		}

	}

	/**
	 * 时间弹出
	 * 
	 * @param inputDate
	 * @return
	 */
	private AlertDialog dateTimePicKDialog(final EditText inputDate) {
		// Builds a dialog around a DatePicker kept in the datePicker field. Its only button
		// converts the picker's date through onDateChanged and writes the result into the birthday
		// field. Closing the dialog any other way leaves the field unchanged.
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(this).setTitle("请选择生日")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// onDateChanged ignores its arguments and reads datePicker itself, so the
						// zeros here carry nothing.
						onDateChanged(null, 0, 0, 0);
						String res = dateTime.toString().trim();
						inputdate_edittext.setText(res);
					}
				}).show();

		return ad;
	}

	/**
	 * 获取详情
	 * 
	 * @param userId
	 * @param isReview
	 */
	private void launchGetCounselorDeatilReviewRequest(String userId,
			boolean isReview) {
		// Fetches the registered account's details for review. It stores them in
		// AppContext.counselor1 and in preferences under "counselor1", then opens a personal
		// screen. On failure only the server message is shown.
		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(
				userId, isReview);
		getCounselorDeatilRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess() && response.getData() != null
						&& response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) {
					getCounselorDeatilRequest = null;
					resUser = (GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) response.getData();
					AppContext.counselor1 = resUser.getCounselor();

					String str = GlobalGSon.getInstance().toJson(
							resUser.getCounselor());

					BasePerference.getInstance().save("counselor1", str);

					showDialog(MSG_MISSDIALOG);

					// With a null counselor in the details, the dialog still closes, but the user
					// stays on the result page.
					if (resUser.getCounselor() != null) {
						// 判断用户类型
						if ((AppContext.counselor.getType()).intValue() == 0) {

							// Type 0 of the account from registration, not of the fetched details,
							// selects the expert screen; any other type selects the counselor
							// screen.
							Intent intent = new Intent();
							intent.setClass(ActivityRegGroup.this,
									ActivityExpertpPersonal.class);
							intent.putExtra("type", 0);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							ActivityRegGroup.this.finish();
							ActivityRegGroup.this.overridePendingTransition(
									R.anim.fade, R.anim.hold);

						} else {

							Intent intent = new Intent();
							intent.setClass(ActivityRegGroup.this,
									ActivityCounselorPersonal.class);
							intent.putExtra("type", 0);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							ActivityRegGroup.this.finish();
							ActivityRegGroup.this.overridePendingTransition(
									R.anim.fade, R.anim.hold);
						}
					}

				} else {
					showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActivityRegGroup.this,
							response.getMsg());
				}
			}
		});
	}

	/**
	 * Formats the picker's date as yyyy-MM-dd into dateTime. Both DatePicker and Calendar count
	 * months from 0. For example, year 1990, month 4 and day 7 give "1990-05-07".
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();

		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 得到指定模范的时间
		dateTime = sdf.format(calendar.getTime());
	}

	/**
	 * 退出询问框
	 */
	private void openAlertDialog() {

		// A custom layout sits in a plain AlertDialog. The listeners are attached after show(), on
		// views from that layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();

		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setText("温馨提示");

		TextView messageTextView = (TextView) view
				.findViewById(R.id.txtchgedpay);
		messageTextView.setText(R.string.alert_text);

		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText(R.string.cp_cancel);
		Button btnCancel = (Button) view.findViewById(R.id.btncancel);
		btnCancel.setText(R.string.alert_text_ok);

		// btnok only closes the dialog and keeps the user on the current page.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// btncancel finishes the activity, then closes the dialog.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 0, from the address field, is handled. resultCode is not checked, and
		// a null data intent leaves the address unchanged.
		switch (requestCode) {

		/**
		 * 
		 * 选择城市
		 */
		case 0:
			if (data != null) {
				String city = data.getStringExtra("displayName");
				address_sinnper.setText(city);
			}
			break;
		}
	}

	/**
	 * Private overload taking an int; it returns null for every argument and is separate from the
	 * framework's no-argument getResources.
	 */
	private CharSequence getResources(int alertText) {
		return null;
	}

	@Override
	protected void onDestroy() {
		// Cleanup pairs with onCreate and onClick: the countdown timer stops, the SMS receiver is
		// unregistered, and the static listener is cleared only if it still points at this
		// instance.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(smsReceiver);
		if (SmsReceiver.autoFillListener == this) {
			SmsReceiver.autoFillListener = null;
		}
	}
}
