/*
 * Covers the counselor's own summary screen after loginAs. It checks the summary fields, the
 * unread and total message counts, the message list, the rows that open other screens along with
 * their extras, and the 200 minimum a withdrawal needs. Messages come from store announcements.
 * The rows helper renders each list row as time and content in list order. announce adds an
 * announcement for user 1 at a chosen id and time, which the tests use to probe unread counting
 * and paging.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityAccountsDetailList;
import com.wellara.expert.activity.ActivityBankInfo;
import com.wellara.expert.activity.ActivityExpertpPersonal;
import com.wellara.expert.activity.ActivityMessage;
import com.wellara.expert.activity.ActivityPricesetting;
import com.wellara.expert.activity.ActivityTimeSetting;
import com.wellara.expert.activity.ActivityWithdrawDeposit;
import com.wellara.expert.activity.ActiviitySetting;
import com.wellara.expert.activity.MySelfActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MeTest extends AppCase {

	/** The texts of the message rows, newest first: time and content. */
	private static String rows(ActivityMessage messages) {
		StringBuilder out = new StringBuilder();
		for (View row : rows(list(messages, 0)))
			out.append(text(row, R.id.time_textview)).append(' ').append(text(row, R.id.message_content_textview)).append('\n');
		return out.toString();
	}

	private void announce(long id, String time) {
		// Only id and time vary between calls. The user, userType and msgType stay the same on
		// every added announcement.
		JsonObject a = new JsonObject();
		a.addProperty("id", id);
		a.addProperty("userId", 1);
		a.addProperty("time", time);
		a.addProperty("userType", 0);
		a.addProperty("msgType", 2);
		store.announcements.add(a);
	}

	@Test
	public void summaryAndNewMessagesWhichReadingClears() throws Exception {
		loginAs(1);
		MySelfActivity me = open(MySelfActivity.class);
		assertEquals("姓名：李明", text(me, R.id.nickname_textview));
		assertEquals("编号：10001", text(me, R.id.number_textview));
		assertEquals("身份：心理咨询师", text(me, R.id.identity_textview));
		assertEquals("5.0元/分钟", text(me, R.id.price_textview));
		assertEquals("08:00-22:00", text(me, R.id.service_time_textview));
		assertEquals("余额：￥580.50", text(me, R.id.withdraw_deposit_textview));
		// Seeded user 1 has three announcements and none of them has been read yet.
		assertEquals("3 条新消息，共 3 条", text(me, R.id.information_textview));

		click(me, R.id.information_layout);
		ActivityMessage messages = follow(me);
		// The rows run newest first by time.
		assertEquals("2026-11-28 10:00:00 很抱歉，您修改的资料未通过审核，理由：照片不清晰\n"
				+ "2026-11-15 10:00:00 您的提现申请已处理，请注意查收。\n"
				+ "2026-11-02 10:00:00 恭喜您，您的资料已通过审核！\n", rows(messages));
		// A fresh summary after the list was shown reports zero unread but the same total of 3, so
		// showing the list records what was read.
		assertEquals("没有新消息，共 3 条", text(open(MySelfActivity.class), R.id.information_textview));
		// one as late as the last read but with a greater id is new
		announce(705, "2026-11-28 10:00:00");
		assertEquals("1 条新消息，共 4 条", text(open(MySelfActivity.class), R.id.information_textview));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void messagesPageByTimeThenId() {
		for (int i = 1; i <= 11; i++)
			announce(800 + i, "2026-12-05 10:00:00");
		loginAs(1);
		ActivityMessage messages = open(ActivityMessage.class);
		String rows = rows(messages);
		// 14 rows is the eleven added announcements plus the three seeded ones.
		assertEquals(14, rows.split("\n").length);
		// Splitting on the shared time gives one more piece than there are matches, so 11 confirms
		// that every same-time announcement is shown.
		assertEquals(11, rows.split("2026-12-05").length - 1);
	}

	@Test
	public void rowsOpenTheirScreensAndWithdrawalNeedsTwoHundred() throws Exception {
		loginAs(1);
		MySelfActivity me = open(MySelfActivity.class);
		assertEquals("5.0元/分钟", starts(me, R.id.price_layout, ActivityPricesetting.class).getStringExtra("value"));
		starts(me, R.id.service_time_layout, ActivityTimeSetting.class);
		starts(me, R.id.subsidiary_accounts_layout, ActivityAccountsDetailList.class);
		starts(me, R.id.right_btn, ActiviitySetting.class);
		// The balance travels as text, printed from the number 580.5 without a trailing zero.
		assertEquals("580.5", starts(me, R.id.withdraw_deposit_layout, ActivityWithdrawDeposit.class).getStringExtra("balance"));
		assertEquals(1, starts(me, R.id.introduce_linearlayout, ActivityExpertpPersonal.class).getIntExtra("type", 0));

		click(me, R.id.basic_data_layout);
		Activity basic = follow(me);
		assertEquals("360 分钟", text(basic, R.id.duration_textview));
		assertEquals("2026-01-01 09:00:00", text(basic, R.id.registration_time_textview));
		click(me, R.id.publicity_layout);
		click(follow(me), R.id.link_layout);
		assertEquals("开发中...", toast());

		// Without a saved card, the withdrawal row sends the counselor to set one up first,
		// passing type "1" and the same balance.
		counselor(1).remove("bankInfo");
		me = open(MySelfActivity.class);
		Intent bank = starts(me, R.id.withdraw_deposit_layout, ActivityBankInfo.class);
		assertEquals("1", bank.getStringExtra("type"));
		assertEquals("580.5", bank.getStringExtra("balance"));

		loginAs(2);
		me = open(MySelfActivity.class);
		click(me, R.id.withdraw_deposit_layout);
		// Counselor 2's balance is under 200, so the row only toasts and starts nothing.
		assertEquals("账户余额小于200元时，不能提现", toast());
		assertNull(shadowOf(me).getNextStartedActivity());
	}
}
