/*
 * Checks counselor login by phone and password. A seeded counselor lands in AppContext.counselor,
 * its JSON is saved under the "counselor" preference, and TabMainActivity is started. A wrong
 * password shows the server's message and starts nothing, while a malformed phone number or an
 * empty password is refused before any request is sent. fill opens a fresh LoginActivity for each
 * attempt, so input from one attempt never carries into the next.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.common.perference.BasePerference;
import com.wellara.expert.activity.LoginActivity;
import com.wellara.expert.activity.TabMainActivity;

import org.junit.Test;

public class LoginTest extends AppCase {

	private LoginActivity fill(String phone, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.loginview_editext_username, phone);
		type(login, R.id.loginview_editext_pwd, password);
		return login;
	}

	@Test
	public void seededCounselorLogsInAndReachesTheTabs() {
		LoginActivity login = fill("13800000001", "123456");
		click(login, R.id.loginview_btn_login);
		assertEquals(Long.valueOf(1), AppContext.counselor.getUserId());
		assertEquals("李明", AppContext.counselor.getNickName());
		assertEquals(true, BasePerference.getInstance().getString("counselor", "").contains("13800000001"));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = fill("13800000001", "wrong");
		click(login, R.id.loginview_btn_login);
		assertEquals("登录失败，手机号或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void inputIsCheckedBeforeAnyRequest() {
		LoginActivity login = fill("12345", "123456");
		click(login, R.id.loginview_btn_login);
		// The phone number's format is checked before the password field is looked at.
		assertEquals("手机号不合法！", toast());
		login = fill("13800000001", "");
		click(login, R.id.loginview_btn_login);
		assertEquals("密码不能为空！", toast());
		// No request went out for either refusal, so both checks run locally.
		assertEquals(0, requests());
	}
}
