/*
 * Lets a counselor choose whether they offer consultations and, if so, whether all day or only
 * within a begin-to-end window, then sends that choice to the server and caches it locally.
 * onCreate builds the views in initView, then setTimeUI fills them from AppContext.counselor. The
 * switch and the radio group keep the current choice as Boolean view tags, which the save handler
 * reads. Two text views hold the window as zero-padded "HH:mm" strings, edited through a
 * TimePicker dialog. A successful save writes the values back into AppContext.counselor and
 * preferences, then closes the screen.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.requests.SetServicePeriodRequest;
import com.wellara.expert.utils.LogUtils;

import java.util.Calendar;

public class ActivityTimeSetting extends RootActivity implements
		View.OnClickListener {
	private static final int MSG_UPDATEUSERESULT = 1;
	/**
	 * Holds the save request while it runs; set back to null once a successful response arrives.
	 */
	private SetServicePeriodRequest  setServicePeriodRequest = null;
	private ImageButton left_btn;
	private TextView tv_begintime;
	private TextView tv_endtime;
	private TextView tv_begintitle;
	private TextView tv_endtitle;
	private TextView tv_settingtitle;
	/** 用于设置服务时间段的开关 */
	private CheckBox sw_servicestate;
	/**
	 * Its tag is Boolean true for all-day and false for a custom window;
	 * launchSetServicePeriodRequest reads that tag, not the checked button.
	 */
	private RadioGroup radiogroup;
	private RadioButton radio_allday;
	private RadioButton radio_sometime;
	private TextView titlebar_textview_title;
	private TextView tv_showtimedesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timesetting);
		// Order matters: setTimeUI writes to the view fields that initView looks up, so calling it
		// first would hit null fields.
		this.initView();
		setTimeUI();
	}

	public void initView() {
		titlebar_textview_title = (TextView) this
				.findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText(R.string.time_setting);
		left_btn = (ImageButton) this.findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		sw_servicestate = (CheckBox) findViewById(R.id.timesetting_switch_servicestate);
		radio_allday = (RadioButton) findViewById(R.id.timesetting_radio_allday);
		radio_sometime = (RadioButton) findViewById(R.id.timesetting_radio_sometime);
		tv_begintime = (TextView) findViewById(R.id.timesetting_editext_begintime);
		tv_endtime = (TextView) findViewById(R.id.timesetting_editext_endtime);
		tv_showtimedesc = (TextView) findViewById(R.id.timesetting_showtimedesc);
		tv_begintitle = (TextView) findViewById(R.id.timesetting_begintitle);
		tv_endtitle = (TextView) findViewById(R.id.timesetting_endtitle);
		tv_settingtitle = (TextView) findViewById(R.id.timesetting_tvtitle);
		tv_begintime.setOnClickListener(this);
		tv_endtime.setOnClickListener(this);

		// Turning the switch on resets the choice to all-day with the window row hidden; turning
		// it off hides every choice. Both branches update the switch tag so the save reads the new
		// state.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sw_servicestate.setTag(true);
					tv_settingtitle.setVisibility(View.VISIBLE);
					radio_allday.setVisibility(View.VISIBLE);
					radio_sometime.setVisibility(View.VISIBLE);
					radio_allday.setChecked(true);
					radio_sometime.setChecked(false);
					findViewById(R.id.timesetting_editext_settingtime)
							.setVisibility(View.INVISIBLE);
					tv_showtimedesc.setText("您可以在每天的任何时间段提供咨询服务");
				} else {
					sw_servicestate.setTag(false);
					tv_settingtitle.setVisibility(View.INVISIBLE);
					findViewById(R.id.timesetting_editext_settingtime)
							.setVisibility(View.INVISIBLE);
					radio_allday.setVisibility(View.INVISIBLE);
					radio_sometime.setVisibility(View.INVISIBLE);
					tv_showtimedesc.setText("您设置了暂不提供咨询服务");
				}
			}

		};

		sw_servicestate.setOnCheckedChangeListener(listener);

		RadioGroup.OnCheckedChangeListener radiaolistener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean show = false;
				// Only the custom-window button shows the begin/end row; any other id, the all-day
				// button included, hides it.
				if (checkedId == R.id.timesetting_radio_sometime) {
					show = true;
				} else {
					show = false;
				}

				int showView = show ? View.VISIBLE : View.INVISIBLE;
				ActivityTimeSetting.this.findViewById(R.id.timesetting_editext_settingtime)
						.setVisibility(showView);
				if (show) {
					radiogroup.setTag(false);
					// Rebuilds the description from whatever times the two fields already hold, so
					// switching back to a custom window restores its text.
					setServiceTimeUI(tv_begintime.getText().toString(),
							tv_endtime.getText().toString());
				} else {
					radiogroup.setTag(true);
					tv_showtimedesc.setText("您可以在每天的任何时间段提供咨询服务");
				}

			}

		};

		radiogroup = (RadioGroup) findViewById(R.id.timesetting_radiogroup);
		radiogroup.setOnCheckedChangeListener(radiaolistener);
		this.findViewById(R.id.priceview_btn_save).setOnClickListener(this);

	}

	/**
	 * Builds the description only when both times are non-empty. The plain "HH:mm" string
	 * comparison orders times correctly because both are zero-padded. For example, "08:00" to
	 * "17:00" compares below zero and reads as a same-day window. "22:00" to "06:00" compares
	 * above zero, so the text says the window ends the next day.
	 */
	private void setServiceTimeUI(String timeBegin, String timeEnd) {

		if (!Tools.isEmpty(timeBegin) && !Tools.isEmpty(timeEnd)) {
			String timeTxt = "";
			if (timeBegin.compareTo(timeEnd) < 0) {
				timeTxt = "你可以在每天的" + timeBegin + "到" + timeEnd + "时间段提供咨询服务";
			} else {
				timeTxt = "你可以在每天的" + timeBegin + "到次日" + timeEnd + "时间段提供咨询服务";
			}
			tv_showtimedesc.setText(timeTxt);
		}

	}

	/**
	 * Starts from a 00:00 to 23:59 default and treats a null open-service or all-day flag as true.
	 * Stored start and end times are used only when service is open and not all day, and an empty
	 * stored time keeps its default.
	 */
	private void setTimeUI() {
		String timeBegin = "00:00";
		String timeEnd = "23:59";
		boolean isOpenService = true;
		boolean isOpenAllDay = true;
		if (AppContext.counselor.getIsOpenService() != null) {
			isOpenService = AppContext.counselor.getIsOpenService();
		}
		if (AppContext.counselor.getIsAllDay() != null) {
			isOpenAllDay = AppContext.counselor.getIsAllDay();
		}
		if (isOpenService && !isOpenAllDay) {
			if (!Tools.isEmpty(AppContext.counselor.getServiceStartTime())) {
				timeBegin = AppContext.counselor.getServiceStartTime();
			}
			if (!Tools.isEmpty(AppContext.counselor.getServiceEndTime())) {
				timeEnd = AppContext.counselor.getServiceEndTime();
			}
		}

		// Every branch below sets both the switch tag and the radio-group tag, so the Boolean
		// casts in launchSetServicePeriodRequest find a value even if the user changes nothing.
		if (isOpenService) {
			sw_servicestate.setChecked(true);
			sw_servicestate.setTag(true);

			if (isOpenAllDay) {
				radiogroup.setTag(true);
				radio_allday.setChecked(true);
				radio_sometime.setChecked(false);
				
				findViewById(R.id.timesetting_editext_settingtime)
						.setVisibility(View.INVISIBLE);
				// The fields are reset to the full-day range so that a later switch to a custom
				// window starts from those times.
				tv_begintime.setText("00:00");
				tv_endtime.setText("23:59");
				tv_showtimedesc.setText("您可以在每天的任何时间段提供咨询服务");
			} else {
				radiogroup.setTag(false);
				radio_allday.setChecked(false);
				radio_sometime.setChecked(true);
				tv_begintime.setText(timeBegin);
				tv_endtime.setText(timeEnd);
				setServiceTimeUI(tv_begintime.getText().toString(), tv_endtime
						.getText().toString());

			}

		} else {
			radiogroup.setTag(true);
			sw_servicestate.setChecked(false);
			sw_servicestate.setTag(false);
			tv_settingtitle.setVisibility(View.INVISIBLE);
			radio_allday.setVisibility(View.INVISIBLE);
			radio_sometime.setVisibility(View.INVISIBLE);
			findViewById(R.id.timesetting_editext_settingtime).setVisibility(
					View.INVISIBLE);
			tv_showtimedesc.setText("您设置了暂不提供咨询服务");
		}

	}

	// dayHour格式为(xx:xx)
	private int[] getHourMinute(String dayHour) {

		// Returns {0, 0} when the text is empty or does not split into exactly two parts, for
		// example "08:30" gives {8, 30}. A part that is not a number makes parseInt throw
		// NumberFormatException.
		int[] result = new int[2];
		if (!Tools.isEmpty(dayHour)) {
			String[] strs = dayHour.split(":");
			if (strs != null && strs.length == 2) {
				result[0] = (Integer.parseInt(strs[0]));
				result[1] = (Integer.parseInt(strs[1]));
			}

		}
		return result;

	}

	@Override
	public void onClick(View view) {
		// Back finishes the screen. Either time field opens a picker dialog. Save starts the
		// server request.
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case R.id.timesetting_editext_begintime:
		case R.id.timesetting_editext_endtime:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View viewdialog = View.inflate(this, R.layout.dialog_time_setting,
					null);
			final TimePicker timePicker = (TimePicker) viewdialog
					.findViewById(R.id.time_picker);

			builder.setView(viewdialog);

			Calendar cal = Calendar.getInstance();

			// The picker uses 24-hour mode so its hour matches the "HH:mm" text. The current hour
			// set here is replaced right after by the field's own time.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			if (view.getId() == R.id.timesetting_editext_begintime) {

				int[] result = getHourMinute(tv_begintime.getText().toString());
				timePicker.setCurrentHour(result[0]);
				timePicker.setCurrentMinute(result[1]);
				builder.setTitle("           选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Pads hour and minute to two digits, so hour 7 and minute 5 give
								// "07:05". That keeps the format getHourMinute parses and
								// setServiceTimeUI compares.
								StringBuffer sb = new StringBuffer();

								dialog.cancel();
								if (timePicker.getCurrentHour() < 10) {
									sb.append("0");
								}
								sb.append(timePicker.getCurrentHour());
								sb.append(":");

								if (timePicker.getCurrentMinute() < 10) {
									sb.append("0");
								}
								sb.append(timePicker.getCurrentMinute());
								// A begin time equal to the end time would make an empty window,
								// so it is rejected with a toast and the field keeps its old
								// value.
								if (sb.toString().equals(
										tv_endtime.getText().toString())) {
									Toast.makeText(ActivityTimeSetting.this,
											"初始时间与结束时间不能设定得相同，请重新设置", Toast.LENGTH_SHORT)
											.show();
								} else {
									tv_begintime.setText(sb);
									tv_endtime.requestFocus();
									setServiceTimeUI(tv_begintime.getText()
											.toString(), tv_endtime.getText()
											.toString());
								}

							}
						});

			}else if(view.getId()==R.id.timesetting_editext_endtime){
				// Mirrors the begin-time branch but reads and writes the end field and checks
				// against the begin time.
				int[] result = getHourMinute(tv_endtime.getText().toString());
				timePicker.setCurrentHour(result[0]);
				timePicker.setCurrentMinute(result[1]);
				builder.setTitle("           选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();

								dialog.cancel();
								if (timePicker.getCurrentHour() < 10) {
									sb.append("0");
								}
								sb.append(timePicker.getCurrentHour());
								sb.append(":");

								if (timePicker.getCurrentMinute() < 10) {
									sb.append("0");
								}
								sb.append(timePicker.getCurrentMinute());
								if (sb.toString().equals(
										tv_begintime.getText().toString())) {
									Toast.makeText(ActivityTimeSetting.this,
											"结束时间不能与初始时间设定得相同，请重新设置", Toast.LENGTH_SHORT)
											.show();
								} else {
									tv_endtime.setText(sb);
									setServiceTimeUI(tv_begintime.getText()
											.toString(), tv_endtime.getText()
											.toString());
								}
							}
						});
				
			}

			Dialog dialog = builder.create();
			dialog.show();

			break;
		case R.id.priceview_btn_save:
			// Shows the dialog with id MY_RUN_DIALOG before the request starts; both response
			// branches show MSG_MISSDIALOG when the request finishes.
			this.showDialog(MY_RUN_DIALOG);
			launchSetServicePeriodRequest();
			break;
		default:
			break;
		}

	}
	/**
	 * Collects the screen's choice and sends it with the counselor's user id. When service is off,
	 * or on all day, the times sent are forced to 00:00 and 23:59, and when service is off all-day
	 * is also sent as true. The typed window is kept only for an open, custom-window choice.
	 */
	private void launchSetServicePeriodRequest(){
		String endTime = tv_endtime.getText().toString();
		String beginTime = tv_begintime.getText().toString();
		
		final boolean serviceStatus = (Boolean) sw_servicestate.getTag();
		boolean isOpenAllDay = (Boolean) radiogroup.getTag();
		if(!serviceStatus){
			 endTime = "23:59";
			 beginTime = "00:00";
			 isOpenAllDay = true;
		}else if(isOpenAllDay){
			 endTime = "23:59";
			 beginTime = "00:00";
		}
		// Final copies let the anonymous listener use the adjusted values once the response
		// arrives.
		final String entTimeF = endTime;
		final String beginTimeF = beginTime;
		final boolean isOpenAllDayF = isOpenAllDay;
		setServicePeriodRequest = new SetServicePeriodRequest(AppContext.counselor.getUserId(), beginTimeF ,entTimeF, isOpenAllDayF,serviceStatus);
		setServicePeriodRequest.StartRequest(new IResponseListener() {
			
			@Override
			public void onRequestComplete(BaseResponse response) {
				if(response.isSuccess()){
					showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActivityTimeSetting.this, "修改服务时间段成功");
					setServicePeriodRequest = null;
					// The local counselor record is updated only after the server accepts the
					// change. It is then serialized with Gson and saved under the "counselor"
					// preference key, so setTimeUI shows these values the next time the screen
					// opens.
					AppContext.counselor.setIsOpenService(serviceStatus);
					AppContext.counselor.setIsAllDay(isOpenAllDayF);
					AppContext.counselor.setServiceEndTime(entTimeF);
					AppContext.counselor.setServiceStartTime(beginTimeF);
					String newCounselor = GlobalGSon.getInstance().toJson(AppContext.counselor);
					BasePerference.getInstance().save("counselor", newCounselor);
					ActivityTimeSetting.this.finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}else{
					// On failure the screen stays open with the user's edits and shows the
					// server's message.
					showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter(ActivityTimeSetting.this, response.getMsg());
				}
				
			}
		});
	}
	
	
}
