/*
 * Walks the settings screen and the screens its rows open, checking each form's local validation
 * toasts, what reaches the stored counselor record and which activity each row starts. The submit
 * helper picks a screen's input ids by its type, types the values into them in order and presses
 * the button; pick answers the latest time dialog. Each test logs in a seeded counselor first, and
 * the JsonObject read back through counselor(id) shows whether a change was saved.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TimePicker;

import com.common.perference.BasePerference;
import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityAbouts;
import com.wellara.expert.activity.ActivityBackstageLogin;
import com.wellara.expert.activity.ActivityBankInfo;
import com.wellara.expert.activity.ActivityExpertpPersonal;
import com.wellara.expert.activity.ActivityFindPwd;
import com.wellara.expert.activity.ActivityModifyPaypw;
import com.wellara.expert.activity.ActivityModifyPwd;
import com.wellara.expert.activity.ActivityPricesetting;
import com.wellara.expert.activity.ActivityTimeSetting;
import com.wellara.expert.activity.ActiviitySetting;
import com.wellara.expert.activity.LoginActivity;
import com.wellara.expert.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppCase {

	/** Fills the screen's fields in order, then presses the button. */
	private void submit(Activity a, int button, String... values) {
		// The default order serves the login-password screen: old, new, repeat. The pay-password
		// screen puts its old-password field first under other ids, and the price screen has one
		// field. More values than fields throw, while fewer leave later fields untouched.
		int[] fields = { R.id.modifyview_editext_pwd, R.id.modifyview_editext_repwd, R.id.modifyview_editext_confirmpwd };
		if (a instanceof ActivityPricesetting)
			fields = new int[] { R.id.priceview_editext_price };
		else if (a instanceof ActivityModifyPaypw)
			fields = new int[] { R.id.old_editext_pwd, R.id.modifyview_editext_pwd, R.id.modifyview_editext_repwd };
		for (int i = 0; i < values.length; i++)
			type(a, fields[i], values[i]);
		click(a, button);
	}

	@Test
	public void priceInsideTheTypesRangeIsStored() throws Exception {
		loginAs(1);
		ActiviitySetting settings = open(ActiviitySetting.class);
		click(settings, R.id.settingsview_layout_callprice);
		ActivityPricesetting price = follow(settings);
		// Counselor 1 starts at a price of 5.0 and may choose from 2.00 to 50.00; the bounds
		// differ by counselor, since counselor 2 below allows 1.00.
		assertEquals("5.0", text(price, R.id.priceview_textview_nowprice));
		assertEquals("2.00-50.00", text(price, R.id.priceview_textview_enabledprice));
		submit(price, R.id.priceview_btn_save, "");
		assertEquals("对不起，输入的价格不能为空...", toast());
		submit(price, R.id.priceview_btn_save, "1.5");
		assertEquals("对不起，超过了价格修改范围", toast());
		submit(price, R.id.priceview_btn_save, "50.5");
		assertEquals("对不起，超过了价格修改范围", toast());
		// Empty, below-range and above-range inputs are all refused before any call, so the
		// request count is still zero here.
		assertEquals(0, requests());
		submit(price, R.id.priceview_btn_save, "8");
		assertEquals("修改通话价格成功", toast());
		assertEquals(8.0, counselor(1).get("price").getAsDouble(), 0);
		// The result intent carries the typed text unchanged, "8", while the store holds the
		// number 8.0.
		assertEquals("8", shadowOf(price).getResultIntent().getStringExtra("value"));

		loginAs(2);
		price = open(ActivityPricesetting.class, new Intent().putExtra("value", "2.0"));
		assertEquals("1.00-50.00", text(price, R.id.priceview_textview_enabledprice));
		submit(price, R.id.priceview_btn_save, "1");
		assertEquals(1.0, counselor(2).get("price").getAsDouble(), 0);
	}

	private void pick(int hour, int minute) {
		// Reads whichever alert dialog opened last, so it must follow the click on a time field.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
		// setCurrentHour takes a 24-hour value, so pick(23, 5) sets 23:05.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void serviceWindowIsStoredAndEqualEndsRefused() {
		loginAs(1);
		ActivityTimeSetting time = open(ActivityTimeSetting.class);
		assertEquals("你可以在每天的08:00到22:00时间段提供咨询服务", text(time, R.id.timesetting_showtimedesc));
		click(time, R.id.timesetting_editext_begintime);
		// A begin of 22:00 equals the stored end of 22:00 and is refused, leaving the begin at
		// 08:00.
		pick(22, 0);
		assertEquals("初始时间与结束时间不能设定得相同，请重新设置", toast());
		assertEquals("08:00", text(time, R.id.timesetting_editext_begintime));
		click(time, R.id.timesetting_editext_begintime);
		// 23:05 falls after the 22:00 end, so the window wraps past midnight and the description
		// says it ends the next day.
		pick(23, 5);
		assertEquals("你可以在每天的23:05到次日22:00时间段提供咨询服务", text(time, R.id.timesetting_showtimedesc));
		click(time, R.id.priceview_btn_save);
		assertEquals("修改服务时间段成功", toast());
		assertEquals("{23:05-22:00 true false}", window(counselor(1)));

		time = open(ActivityTimeSetting.class);
		assertEquals("23:05", text(time, R.id.timesetting_editext_begintime));
		// Turning the service off stores the whole day, 00:00-23:59, with isOpenService false and
		// isAllDay true, replacing the saved window.
		time.findViewById(R.id.timesetting_switch_servicestate).performClick();
		assertEquals("您设置了暂不提供咨询服务", text(time, R.id.timesetting_showtimedesc));
		click(time, R.id.priceview_btn_save);
		assertEquals("{00:00-23:59 false true}", window(counselor(1)));
	}

	/**
	 * Times use getAsString so they print without JSON quotes, while the two flags go through
	 * JsonElement's toString and print as bare true or false.
	 */
	private static String window(JsonObject c) {
		return "{" + c.get("serviceStartTime").getAsString() + "-" + c.get("serviceEndTime").getAsString() + " "
				+ c.get("isOpenService") + " " + c.get("isAllDay") + "}";
	}

	@Test
	public void changedLoginPasswordLogsIn() throws Exception {
		loginAs(1);
		ActiviitySetting settings = open(ActiviitySetting.class);
		click(settings, R.id.settingsview_layout_changepwd);
		ActivityModifyPwd pwd = follow(settings);
		// Three refusals come first: a wrong old password, a new one of only three characters, and
		// a repeat that differs in its last letter.
		submit(pwd, R.id.modifyview_btn_reguser, "000000", "abcdef", "abcdef");
		assertEquals("对不起，原登录密码输入错误!", toast());
		submit(pwd, R.id.modifyview_btn_reguser, "123456", "abc", "abc");
		assertEquals("对不起，重置密码输入不正确...!", toast());
		submit(pwd, R.id.modifyview_btn_reguser, "123456", "abcdef", "abcdeg");
		assertEquals("对不起，两次密码输入不一致!", toast());
		submit(pwd, R.id.modifyview_btn_reguser, "123456", "abcdef", "abcdef");
		assertEquals("修改登录密码成功", toast());
		assertEquals("abcdef", counselor(1).get("loginPassword").getAsString());

		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.loginview_editext_username, "13800000001");
		type(login, R.id.loginview_editext_pwd, "abcdef");
		starts(login, R.id.loginview_btn_login, TabMainActivity.class);
	}

	@Test
	public void payPasswordNeedsTheOldOne() throws Exception {
		loginAs(1);
		ActiviitySetting settings = open(ActiviitySetting.class);
		// The row under the id settingsview_layout_time opens the pay-password screen.
		click(settings, R.id.settingsview_layout_time);
		ActivityModifyPaypw pay = follow(settings);
		assertEquals("修改提现密码", text(pay, R.id.titlebar_textview_title));
		assertEquals(1, starts(pay, R.id.loginview_textview_forgetpwd, ActivityFindPwd.class).getIntExtra("class", 0));
		submit(pay, R.id.modifyview_btn_reguser, "111111", "222222", "222222");
		assertEquals("原提现密码错误!", toast());
		// 654321 is counselor 1's seeded pay password, as the successful change shows.
		submit(pay, R.id.modifyview_btn_reguser, "654321", "222222", "222222");
		assertEquals("修改提现密码成功", toast());
		assertEquals("222222", counselor(1).get("payPassword").getAsString());
	}

	@Test
	public void logoutClearsTheSavedCounselor() {
		loginAs(1);
		ActiviitySetting settings = open(ActiviitySetting.class);
		click(settings, R.id.settingsview_btn_logout);
		// Logout goes through a confirm dialog; its ok button clears the saved counselor to an
		// empty string, starts the login screen and finishes settings.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnok));
		assertEquals("", BasePerference.getInstance().getString("counselor", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		loginAs(1);
		ActiviitySetting settings = open(ActiviitySetting.class);
		assertEquals("0", starts(settings, R.id.settingsview_layout_bankinfo, ActivityBankInfo.class).getStringExtra("type"));
		Intent personal = starts(settings, R.id.modify_personal_relative, ActivityExpertpPersonal.class);
		assertEquals(1, personal.getIntExtra("type", 0));
		click(settings, R.id.feedback_layout);
		assertEquals("反馈服务暂不可用", toast());
		click(settings, R.id.backstage_aboutzhition);
		starts(settings, R.id.backstage_aboutzhition, ActivityBackstageLogin.class);

		click(settings, R.id.settingsview_layout_help);
		// The help screen's agree button starts settings again and finishes the help screen
		// itself.
		Activity help = follow(settings);
		starts(help, R.id.help_btnagree, ActiviitySetting.class);
		assertTrue(help.isFinishing());

		// Unlike the other rows, the about row finishes the settings screen as it opens the next
		// one.
		click(settings, R.id.settingsview_layout_aboutzhition);
		assertTrue(settings.isFinishing());
		ActivityAbouts about = follow(settings);
		assertEquals("版本号:V1.0.0", text(about, R.id.aboutusview_textview_version));
		click(about, R.id.aboutusview_btn_update);
		assertEquals("当前已经是最新版本", toast());
	}
}
