/*
 * Drives the app's screens under Robolectric through the helpers of AppCase: it opens a screen,
 * clicks views, and checks the text shown, the toast, or the activity started next. The search
 * tests read the nicknames in ActivitySearch's result list. They either fill in the screening form
 * first or open the search with one criterion as an extra, so the expected names come from the
 * data the base class serves. One test moves two counselors' service hours around the current
 * clock time before it searches for who is present.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityBackstageAudit;
import com.wellara.expert.activity.ActivityBackstageRecord;
import com.wellara.expert.activity.ActivityExpertDetail;
import com.wellara.expert.activity.ActivityLayoutScreening;
import com.wellara.expert.activity.ActivityPopwindowsBackstageAccount;
import com.wellara.expert.activity.ActivityPopwindowsConsultant;
import com.wellara.expert.activity.ActivityPopwindowsRight;
import com.wellara.expert.activity.ActivityPopwindowsRightExpert;
import com.wellara.expert.activity.ActivityRefusedDialog;
import com.wellara.expert.activity.ActivitySearch;
import com.wellara.expert.activity.ActivityWithdrawDeposit;
import com.wellara.expert.activity.ChooseCityActivity;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.wxapi.WXEntryActivity;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UnopenedScreensTest extends AppCase {

	/** The nicknames the search screen lists ("" for the code's empty row, with its text). */
	private List<String> results(ActivitySearch search) {
		ListView list = (ListView) search.findViewById(R.id.reply_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row comes from the adapter's getView with no view to recycle, so every call
			// inflates a fresh row. A row without nickname_textview, such as the empty-result row,
			// is recorded as an empty string.
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nickname_textview);
			names.add(name == null ? "" : name.getText().toString());
		}
		// A list that holds only that empty string prints as "[]", the same text as an empty list.
		return names;
	}

	private ActivitySearch search(String key, String value, boolean isPresence) {
		// The criterion goes in as one string extra beside the boolean isPresence; a null value is
		// still put, as the presence test does with location.
		return open(ActivitySearch.class, new Intent().putExtra(key, value).putExtra("isPresence", isPresence));
	}

	@Test
	public void searchByCityAndPriceListsOnlyTheMatchingCounselors() throws Exception {
		ActivityLayoutScreening screening = open(ActivityLayoutScreening.class);
		click(screening, R.id.price_sinnper);
		// Picks the fourth item of the price dialog; the next line pins that item as the 5-9.99
		// range.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("5-9.99 元/分钟", text(screening, R.id.price_sinnper));
		Intent chooser = starts(screening, R.id.address_sinnper, ChooseCityActivity.class);
		// Delivers RESULT_OK with displayName 上海 to the screening screen, as if the city chooser
		// it started had returned it.
		shadowOf(screening).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("displayName", "上海"));
		click(screening, R.id.whether_online_btn);

		ActivitySearch search = follow(screening);
		// Only one counselor meets city, price and the online toggle. Clicking that row starts the
		// detail screen with the Counselor serialized into the intent, here userId 4.
		assertEquals("[王芳]", results(search).toString());
		ListView list = (ListView) search.findViewById(R.id.reply_listview);
		click(list.getAdapter().getView(0, null, list));
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivityExpertDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(Long.valueOf(4), ((Counselor) detail.getSerializableExtra("counselor")).getUserId());
	}

	@Test
	public void noMatchShowsTheEmptyRowAndUnauditedCounselorsAreNeverFound() {
		ActivitySearch search = search("sex", "1", false);
		assertEquals("[小雨, 王芳]", results(search).toString());
		search = search("userId", "3", false);
		// userId 3 finds nothing, so results gives [""], which prints as "[]"; the next lines read
		// that row's message.
		assertEquals("[]", results(search).toString());
		ListView list = (ListView) search.findViewById(R.id.reply_listview);
		assertEquals("没有搜索到专家！",
				text(list.getAdapter().getView(0, null, list), R.id.textView1));
	}

	@Test
	public void onlyCounselorsInsideTheirServiceHoursNowArePresent() {
		LocalTime now = LocalTime.now();
		JsonObject inside = counselor(1), outside = counselor(4);
		// %tR formats 24-hour HH:mm. At 14:05, counselor 1 serves 13:05-15:05 and counselor 4
		// serves 15:05-16:05, which has not begun. Both are set on the objects counselor() returns
		// before the search opens.
		inside.addProperty("serviceStartTime", String.format("%tR", now.minusHours(1)));
		inside.addProperty("serviceEndTime", String.format("%tR", now.plusHours(1)));
		outside.addProperty("serviceStartTime", String.format("%tR", now.plusHours(1)));
		outside.addProperty("serviceEndTime", String.format("%tR", now.plusHours(2)));
		// With location null and isPresence true, presence alone filters the list; 王芳, who is
		// userId 4 in the first test, drops out.
		assertEquals("[李明, 小雨]", results(search("location", null, true)).toString());
	}

	@Test
	public void theOtherScreensOpenAndTheirMenusLeadOn() {
		assertEquals("后台—咨询师-行为记录", text(open(ActivityBackstageRecord.class), R.id.titlebar_textview_title));
		assertEquals("后台—咨询师审核", text(open(ActivityBackstageAudit.class), R.id.titlebar_textview_title));

		Activity menu = open(ActivityPopwindowsRightExpert.class);
		starts(menu, R.id.audit_textview, ActivityBackstageAudit.class);
		menu = open(ActivityPopwindowsBackstageAccount.class);
		starts(menu, R.id.withdraw_deposit_textview, ActivityWithdrawDeposit.class);
		menu = open(ActivityPopwindowsRight.class);
		// This menu item only shows the toast and closes the menu; it starts nothing.
		click(menu, R.id.week_sun_textview);
		assertEquals("开发中......", toast());
		assertTrue(menu.isFinishing());
		assertTrue(open(ActivityPopwindowsConsultant.class).findViewById(R.id.consultant_activities_textview).isShown());

		Activity refused = open(ActivityRefusedDialog.class);
		// The return button closes the refused dialog, while the WeChat entry screen stays open
		// once it is created.
		click(refused, R.id.return_btn);
		assertTrue(refused.isFinishing());
		assertTrue(!open(WXEntryActivity.class).isFinishing());
	}
}
