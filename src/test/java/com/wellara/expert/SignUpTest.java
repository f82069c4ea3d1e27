/*
 * Runs the counselor sign-up flow across the pages of a ViewFlipper, plus the login-password
 * reset, against the stored backend data. Verification codes are read straight from store.smsCodes
 * and sent back as an SMS broadcast, so the screen's own message handling fills the code field.
 * tap lets the screens' timed button updates run before pressing. Each test ends by checking the
 * store: the new counselor's fields, the removed code, or the changed password.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityExpertpPersonal;
import com.wellara.expert.activity.ActivityFindPwd;
import com.wellara.expert.activity.ActivityRegGroup;
import com.wellara.expert.activity.ChooseCityActivity;
import com.wellara.expert.activity.LoginActivity;
import com.wellara.expert.activity.TabMainActivity;
import com.wellara.stub.Store;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignUpTest extends AppCase {

	/** Runs the screen's 100 ms button updates; the button must then be enabled to be tapped. */
	private void tap(Activity a, int id) {
		// Advancing the main looper clock by 100 ms runs the pending updates; the enabled check
		// stops a test from pressing a button a user could not yet press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(a.findViewById(id).isEnabled());
		click(a, id);
	}

	private static int page(ActivityRegGroup reg) {
		return ((ViewFlipper) reg.findViewById(R.id.viewflipper_regview)).getDisplayedChild();
	}

	private String code(String phone, String mode) {
		// Codes are keyed by phone plus mode, so phone 13900000009 with mode 21421 gives the key
		// 1390000000921421; the code is the first array element.
		return store.smsCodes.get(phone + mode)[0];
	}

	/** An incoming SMS as the system broadcasts it: one GSM deliver PDU with UCS-2 text. */
	private static Intent sms(String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The last of the sixteen header bytes is the body length written as a single byte, so the
		// UTF-16 body must stay under 256 bytes.
		pdu.write(new byte[] { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0,
				(byte) body.length }, 0, 16);
		pdu.write(body, 0, body.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		return sms;
	}

	/** Phone, agreement and the code from the server: the password page. */
	private ActivityRegGroup toPasswords(ActivityRegGroup reg, String phone) {
		type(reg, R.id.regview_edittext_phone, phone);
		reg.findViewById(R.id.checkBox).performClick();
		click(reg, R.id.regview_btn_getverificationCode);
		assertEquals("验证码已发送，请在两分钟内填入验证码", toast());
		// The SMS wraps the stored code in prose, and after settle the code field must hold
		// exactly that code, so the screen has to pull it out of the message body.
		RuntimeEnvironment.getApplication().sendBroadcast(sms("您的验证码是" + code(phone, "21421") + "，两分钟内有效。"));
		settle();
		assertEquals(code(phone, "21421"), text(reg, R.id.regview_editxt_verifaicationCode));
		tap(reg, R.id.regview_btn_nextstep1);
		assertEquals(1, page(reg));
		return reg;
	}

	@Test
	public void signsUpThroughTheFivePagesAndLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.right2_btn);
		ActivityRegGroup reg = toPasswords(follow(login), "13900000009");
		type(reg, R.id.regview_editext_pwd, "secret9");
		type(reg, R.id.regview_editext_repwd, "secret9");
		// Saving the passwords and pressing next lands on page 3, the profile page, whose name
		// label reads 姓名 for the default role; the refusal test switches it to 昵称 by picking the
		// counselor role.
		click(reg, R.id.regview_btn_reguser);
		click(reg, R.id.regview_btn_nextstep);
		assertEquals(3, page(reg));
		assertEquals("姓名", text(reg, R.id.name_textview));

		reg.findViewById(R.id.woman_radio).performClick();
		type(reg, R.id.name_edittext, "陈静");
		click(reg, R.id.address_sinnper);
		Intent pick = shadowOf(reg).getNextStartedActivity();
		ChooseCityActivity city = open(ChooseCityActivity.class, pick);
		// Searching one character lists a letter header at item 0 before the matching city at item
		// 1.
		type(city, R.id.et_search_city, "广");
		ListView list = city.findViewById(R.id.select_city_list);
		assertEquals("G", list.getAdapter().getItem(0));
		assertEquals("广州", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		// The chooser's result intent is delivered to the sign-up screen by hand through
		// receiveResult.
		shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("广州", text(reg, R.id.address_sinnper));
		// the choice is remembered: the next list starts with it among the recent cities
		city = open(ChooseCityActivity.class, pick);
		list = city.findViewById(R.id.select_city_list);
		assertEquals("常选城市", list.getAdapter().getItem(2));
		assertEquals("广州", list.getAdapter().getItem(3));

		click(reg, R.id.inputdate_edittext);
		// DatePicker months count from 0, so updateDate with month 2 means March and the store
		// records 1988-03-15.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(1988, 2, 15);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(reg, R.id.experience_edittext);
		// Item 2 shows 3-5年 on screen, while the store keeps its index, the string "2", as
		// experienceYear.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3-5年", text(reg, R.id.experience_edittext));
		click(reg, R.id.register_now_btn);

		assertEquals(4, page(reg));
		JsonObject made = Store.find(store.counselors, "userName", "13900000009");
		long id = made.get("userId").getAsLong();
		// The displayed number is 10000 plus the new userId; a userId of 6 would read 10006.
		assertEquals("您的编号为：" + (10000 + id),
				text(reg, R.id.regresultview_textview));
		// Only the JSON before heartCount is compared, so the fields after it are not fixed by
		// this check.
		assertEquals("{\"userId\":" + id + ",\"userName\":\"13900000009\",\"loginPassword\":\"secret9\",\"type\":0,"
				+ "\"sex\":1,\"nickName\":\"陈静\",\"birthDay\":\"1988-03-15\",\"location\":\"广州\",\"experienceYear\":\"2\"",
				made.toString().substring(0, made.toString().indexOf(",\"heartCount\"")));
		assertEquals(0, made.get("currentStatus").getAsInt());
		// The sign-up code used here is removed from the store once registration succeeds.
		assertEquals(null, store.smsCodes.get("1390000000921421"));

		Intent profile = starts(reg, R.id.perfect_btn, ActivityExpertpPersonal.class);
		// The profile screen opens with type 0 here, while the settings row passes 1.
		assertEquals(0, profile.getIntExtra("type", -1));
		assertEquals(Long.valueOf(id), AppContext.counselor1.getUserId());

		login = open(LoginActivity.class);
		assertEquals("13900000009", text(login, R.id.loginview_editext_username));
		type(login, R.id.loginview_editext_pwd, "secret9");
		starts(login, R.id.loginview_btn_login, TabMainActivity.class);
		assertEquals(Long.valueOf(id), AppContext.counselor.getUserId());
	}

	@Test
	public void signUpRefusesDifferingPasswordsAndAKnownPhone() {
		// Counselor 2's phone is already registered, and that is refused only on the last page,
		// after the passwords and profile are filled in.
		ActivityRegGroup reg = toPasswords(open(ActivityRegGroup.class), "13800000002");
		type(reg, R.id.regview_editext_pwd, "abcdef");
		type(reg, R.id.regview_editext_repwd, "abcdeg");
		click(reg, R.id.regview_btn_reguser);
		assertEquals("两次密码不一致!", toast());
		assertEquals(1, page(reg));
		type(reg, R.id.regview_editext_repwd, "abcdef");
		click(reg, R.id.regview_btn_reguser);
		reg.findViewById(R.id.counselor_radio).performClick();
		click(reg, R.id.regview_btn_nextstep);
		assertEquals("昵称", text(reg, R.id.name_textview));
		type(reg, R.id.name_edittext, "小雨");
		click(reg, R.id.register_now_btn);
		assertEquals("该手机号已注册", toast());
		assertEquals(3, page(reg));
		// The count stays at the five seeded counselors, so the refusal added no record.
		assertEquals(5, store.counselors.size());
	}

	@Test
	public void resetsTheLoginPasswordAndLogsInWithIt() throws Exception {
		loginAs(2);
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.loginview_textview_forgetpwd);
		Intent started = shadowOf(login).getNextStartedActivity();
		ActivityFindPwd find = open(ActivityFindPwd.class, started);
		assertEquals("找回登录密码", text(find, R.id.titlebar_textview_title));
		type(find, R.id.regview_edittext_phone, "13800000002");
		click(find, R.id.regview_btn_getverificationCode);
		String code = code("13800000002", "21422");
		// The wrong code is chosen to differ from the real one, whatever it is: 111111 if the real
		// code is 000000, otherwise 000000.
		type(find, R.id.regview_editxt_verifaicationCode, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.password_edittext, "newpass2");
		tap(find, R.id.regview_btn_nextstep1);
		assertEquals("找回登录密码失败，验证码错误或已过期", toast());
		assertEquals("123456", counselor(2).get("loginPassword").getAsString());

		type(find, R.id.regview_editxt_verifaicationCode, code);
		tap(find, R.id.regview_btn_nextstep1);
		assertEquals("newpass2", counselor(2).get("loginPassword").getAsString());
		// The recovery screen's result is passed back to the login screen, which then shows the
		// new password in its field.
		shadowOf(login).receiveResult(started, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals("newpass2", text(login, R.id.loginview_editext_pwd));
		click(login, R.id.loginview_btn_login);
		assertEquals(Long.valueOf(2), AppContext.counselor.getUserId());
	}
}
