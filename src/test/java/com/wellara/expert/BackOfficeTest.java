/*
 * Exercises the admin back office against the store that AppCase provides: admin login, counselor
 * audits, tree-hole moderation, withdrawal approval, paging, and the sorting of call records. Each
 * test opens a screen and drives it with clicks and dialog input. It then checks two things: what
 * the user sees (toasts, row texts), and the store records the action left behind (counselors,
 * pending, drafts, announcements, posts, deals, logs). allItems pulls further pages through the
 * activity's viewPagerManager before it reads the adapter. confirm always acts on the latest
 * dialog, so it has to follow the click that opened that dialog.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityBackStageManagement;
import com.wellara.expert.activity.ActivityBackstageExpert;
import com.wellara.expert.activity.ActivityBackstageLogin;
import com.wellara.expert.activity.ActivityBackstageTreehole;
import com.wellara.expert.activity.ActivityCallRecords;
import com.wellara.expert.activity.ActivityWithdrawalAndRefund;
import com.wellara.expert.model.AccountDeal;
import com.wellara.expert.model.Call;
import com.wellara.expert.model.Counselor;
import com.wellara.stub.Store;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.RefreshListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class BackOfficeTest extends AppCase {

	/** Every item of a tab once the list has loaded its next pages (at most four). */
	private List<Object> allItems(Activity a, int tab) {
		RefreshListView list = tab(a, tab);
		// The pager manager is read by reflection, so the test depends on the activity keeping a
		// field with exactly this name.
		BaseViewPagerManager pages = ReflectionHelpers.getField(a, "viewPagerManager");
		// Loading stops after four extra pages or as soon as hasMore reports nothing left. settle
		// after each load lets the page reach the adapter before the next hasMore check.
		for (int i = 0; i < 4 && pages.hasMore(list); i++) {
			pages.onLoadingNext(list, true);
			settle();
		}
		List<Object> items = new ArrayList<>();
		// The adapter is read only after paging, so the result holds every loaded row, not just
		// the first page.
		for (int i = 0; i < adapter(list).getCount(); i++)
			items.add(adapter(list).getItem(i));
		return items;
	}

	/** Types the text into the open dialog and presses its OK button. */
	private void confirm(String input) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With null the dialog's text is left as it is, for dialogs whose OK needs no typed input.
		// A refused input leaves the same dialog as the latest one, so a second call retries in
		// it.
		if (input != null)
			((EditText) dialog.findViewById(R.id.txtchgedpay)).setText(input);
		click(dialog.findViewById(R.id.btnok));
	}

	@Test
	public void adminLoginIsRefusedThenAccepted() throws Exception {
		ActivityBackstageLogin login = open(ActivityBackstageLogin.class);
		// The empty fields are checked in order, username first and then password.
		click(login, R.id.login_button);
		assertEquals("用户名不能为空", toast());
		type(login, R.id.admin_editext, "admin");
		click(login, R.id.login_button);
		assertEquals("密码不能为空", toast());
		// Zero requests after both refusals shows that both checks run locally, before anything is
		// sent.
		assertEquals(0, requests());
		type(login, R.id.password_editext, "wrong");
		click(login, R.id.login_button);
		assertEquals("登陆失败,用户名或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.password_editext, "admin123");
		click(login, R.id.login_button);
		assertEquals("管理员登陆成功", toast());
		assertEquals("admin", AppContext.name);
		// A successful login sets AppContext.name and leads to the management menu. There, the
		// user entry only toasts and starts nothing, and the expert entry starts the audit screen.
		ActivityBackStageManagement menu = follow(login);
		click(menu, R.id.user_textview);
		assertEquals("开发中......", toast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		starts(menu, R.id.expert_textview, ActivityBackstageExpert.class);
	}

	@Test
	public void passingAFirstAuditMakesTheDraftLiveAndLogsIt() throws Exception {
		ActivityBackstageExpert audit = open(ActivityBackstageExpert.class);
		// Tab 0 lists first-audit submissions. The seed holds exactly one, counselor 3.
		List<View> first = rows(tab(audit, 0));
		assertEquals(1, first.size());
		assertEquals("张伟", text(first.get(0), R.id.expert_textview));

		click(first.get(0));
		Activity review = follow(audit);
		assertEquals("心理咨询师：张伟", text(review, R.id.titlebar_textview_title));
		assertEquals("10003", text(review, R.id.number_textview));
		// The second child of the ID-photo gallery opens a viewer on its second of two pages.
		click(((ViewGroup) review.findViewById(R.id.identification_photo_gallery)).getChildAt(1));
		assertEquals("2/2", text(follow(review), R.id.page_text));

		// Passing needs no typed text. It makes counselor 3 live (currentStatus 1, firstAudit
		// false, certificate number copied), clears its pending and draft entries, and adds an
		// announcement.
		click(first.get(0).findViewById(R.id.passage_textview));
		confirm(null);
		assertEquals("恭喜！审核通过了...", toast());
		JsonObject live = counselor(3);
		assertEquals(1, live.get("currentStatus").getAsInt());
		assertFalse(live.get("firstAudit").getAsBoolean());
		assertEquals("CN2015003", live.get("certificateNumber").getAsString());
		assertFalse(store.pending.containsKey("3") || store.drafts.containsKey("3"));
		JsonObject news = store.announcements.get(store.announcements.size() - 1);
		// The elements are joined by their toString, so numbers print bare: userId 3, msgType 0,
		// msgData1 2, msgData2 0.
		assertEquals("3 0 2 0", news.get("userId") + " " + news.get("msgType") + " " + news.get("msgData1") + " "
				+ news.get("msgData2"));

		// Reopening reloads from the store. The passed entry is gone from tab 0, and the newest
		// row of the log tab (tab 2) records the pass.
		audit = open(ActivityBackstageExpert.class);
		assertEquals(0, rows(tab(audit, 0)).size());
		List<View> log = rows(tab(audit, 2));
		assertTrue(text(log.get(0), R.id.the_log_textview).endsWith("通过了 张伟 初审了"));
	}

	@Test
	public void refusingAChangeNeedsAReasonAndKeepsTheLiveProfile() throws Exception {
		ActivityBackstageExpert audit = open(ActivityBackstageExpert.class);
		// Tab 1 lists change requests. The draft nickname differs from the live "王芳", which lets
		// the test show that the live record survives the refusal.
		View row = rows(tab(audit, 1)).get(0);
		assertEquals("王芳老师", text(row, R.id.expert_textview));
		click(row.findViewById(R.id.refuse_textview));
		// An empty reason is refused and the dialog stays open for the retry that follows.
		confirm("");
		assertEquals("拒绝理由不能为空...", toast());
		confirm("照片不清晰");
		assertEquals("提交拒绝成功。", toast());
		assertEquals("王芳", counselor(4).get("nickName").getAsString());
		assertFalse(store.pending.containsKey("4"));
		assertTrue(store.drafts.containsKey("4"));
		JsonObject news = store.announcements.get(store.announcements.size() - 1);
		// reason is a string element, so its toString keeps the quotes, while userId 4 and the
		// data fields 1 and 1 print bare.
		assertEquals("4 1 1 \"照片不清晰\"", news.get("userId") + " " + news.get("msgData1") + " "
				+ news.get("msgData2") + " " + news.get("reason"));
	}

	@Test
	public void moderatedPostsAreEditedOrLeaveTheTreeHole() throws Exception {
		ActivityBackstageTreehole hole = open(ActivityBackstageTreehole.class);
		List<View> posts = rows(tab(hole, 0));
		assertEquals(10, posts.size());
		// The first row shows the poster's nickname with 2 in both the present and enfold counts.
		assertEquals("小北 2", text(posts.get(0), R.id.nickname_textview) + " " + text(posts.get(0), R.id.present_textview));
		assertEquals("2", text(posts.get(0), R.id.enfold_textview));

		// Row 1 holds post 211. An empty edit is refused, and the text typed on the retry becomes
		// that post's content.
		click(posts.get(1).findViewById(R.id.passage_textview));
		confirm("");
		assertEquals("编辑帖子不能为空...", toast());
		confirm("已编辑");
		assertEquals("已编辑", Store.find(store.posts, "postId", 211).get("content").getAsString());

		// Deleting row 0 (post 212) removes it from the store. Reloading the tab then puts the
		// next post, by "安安", first.
		click(posts.get(0).findViewById(R.id.refuse_textview));
		confirm(null);
		assertEquals("删除帖子成功...", toast());
		assertNull(Store.find(store.posts, "postId", 212));
		assertEquals("安安", text(rows(tab(hole, 0)).get(0), R.id.nickname_textview));
		List<View> log = rows(tab(open(ActivityBackstageTreehole.class), 1));
		// The pattern accepts either of the two new actions as the newest log line, so the test
		// does not depend on their order.
		assertTrue(text(log.get(0), R.id.the_log_textview).matches(".*(修改了 安安|删除了 小北)帖子"));
		assertEquals(3, log.size());
	}

	@Test
	public void approvingAWithdrawalTakesTheMoneyOnceAndLogsIt() throws Exception {
		ActivityWithdrawalAndRefund deals = open(ActivityWithdrawalAndRefund.class);
		// Row 1 of tab 0 is 王芳's withdrawal request, deal 502.
		View row = rows(tab(deals, 0)).get(1);
		assertEquals("专家 王芳 申请提现", text(row, R.id.contactlistview_tv_date) + " "
				+ text(row, R.id.contactlistview_tv_type) + " " + text(row, R.id.earning_textview));
		click(row);
		Activity request = follow(deals);
		assertEquals("编号：10004", text(request, R.id.number_textview));
		assertEquals("账户余额：300.00", text(request, R.id.account_balance_textview));
		assertEquals("卡号：6225880200005678", text(request, R.id.card_number_textview));

		// Approval moves 50 out of profit: 300 − 50 = 250. It marks deal 502 with status 2 and
		// writes one deals entry carrying type 0, value 50 and the new balance 250.
		click(request, R.id.processing_state_btn);
		confirm(null);
		assertEquals("恭喜您！您的申请通过了。", toast());
		assertEquals(250.0, counselor(4).get("profit").getAsDouble(), 0);
		assertEquals(2, Store.find(store.accountDeals, "dealId", 502).get("status").getAsInt());
		JsonObject deal = Store.find(store.deals, "dealId", 502);
		assertEquals("4 0 50.0 250.0", deal.get("counselorId") + " " + deal.get("type") + " " + deal.get("value") + " "
				+ deal.get("balance"));
		assertTrue(text(rows(tab(open(ActivityWithdrawalAndRefund.class), 1)).get(0), R.id.the_log_textview).endsWith("通过了 王芳 50.0元的请求."));

		// Refusing a request that is already processed must fail and change nothing: status stays
		// 2, profit stays 250, and there is still exactly one deals entry for 502.
		click(request, R.id.through_refused_btn);
		confirm("重复");
		assertEquals("失败,该申请已处理", toast());
		assertEquals(2, Store.find(store.accountDeals, "dealId", 502).get("status").getAsInt());
		assertEquals(250.0, counselor(4).get("profit").getAsDouble(), 0);
		assertEquals(1, store.deals.stream().filter(d -> d.get("dealId").getAsInt() == 502).count());

		double balance = store.user("101").get("balance").getAsDouble();
		// Deal 503 is set one above user 101's balance, so approving it must fail on funds. For
		// example, a balance of 100 gives an amount of 101. The field name "dealAmonut" is spelled
		// as the store uses it.
		Store.find(store.accountDeals, "dealId", 503).addProperty("dealAmonut", balance + 1);
		deals = open(ActivityWithdrawalAndRefund.class);
		// The screen is reopened so the list reloads. Its row 0 is taken to be deal 503.
		click(rows(tab(deals, 0)).get(0));
		request = follow(deals);
		click(request, R.id.processing_state_btn);
		confirm(null);
		assertEquals("失败,余额不足", toast());
		// After the refusal the balance is unchanged and 503 keeps status 0, so nothing was half
		// applied.
		assertEquals(balance, store.user("101").get("balance").getAsDouble(), 0);
		assertEquals(0, Store.find(store.accountDeals, "dealId", 503).get("status").getAsInt());
	}

	@Test
	public void aNextPageFollowsTheFirst() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Each copy of counselor 3 gets a new userId and a loginTime that rises with i. It is
			// registered as both draft and pending, so it joins the first-audit list.
			JsonObject c = counselor(3).deepCopy();
			c.addProperty("userId", 20 + i);
			c.addProperty("loginTime", "2026-10-0" + i + " 08:00:00");
			store.counselors.add(c);
			store.drafts.put("" + (20 + i), c);
			store.pending.put("" + (20 + i), "2026-12-14 10:00:00");
			// Ten copies of the request at index 1 get dealIds 520 to 529 and times rising with i.
			JsonObject d = store.accountDeals.get(1).deepCopy();
			d.addProperty("dealId", 520 + i);
			d.addProperty("time", "2026-10-0" + i + " 09:00:00");
			store.accountDeals.add(d);
		}
		List<Object> counselors = allItems(open(ActivityBackstageExpert.class), 0);
		// 11 is the ten copies plus the seeded first-audit counselor. userId 20 has the earliest
		// added loginTime and must come last.
		assertEquals(11, counselors.size());
		assertEquals(Long.valueOf(20), ((Counselor) counselors.get(10)).getUserId());
		List<Object> requests = allItems(open(ActivityWithdrawalAndRefund.class), 0);
		// 13 is the ten copies plus the three requests already listed. dealId 520, the earliest
		// added time, is last.
		assertEquals(13, requests.size());
		assertEquals(Long.valueOf(520), ((AccountDeal) requests.get(12)).getDealId());
	}

	@Test
	public void callRecordsListEveryCallByTimeLengthAndFee() throws Exception {
		for (int i = 0; i < 10; i++) {
			// The copies cycle through the first six calls and keep each source's callLong and
			// transferMoney. Only id and startTime change.
			JsonObject c = store.calls.get(i % 6).deepCopy();
			c.addProperty("id", 410 + i);
			c.addProperty("startTime", "2026-11-1" + i + " 14:00:00");
			store.calls.add(c);
		}
		ActivityCallRecords calls = open(ActivityCallRecords.class);
		String[] keys = { "startTime", "callLong", "transferMoney" };
		for (int tab = 0; tab < 3; tab++) {
			String key = keys[tab];
			boolean time = tab == 0;
			List<JsonObject> expected = new ArrayList<>(store.calls);
			// Numbers are zero-padded to a fixed width so that text order matches numeric order:
			// 45 becomes "000000045.00" and 360 becomes "000000360.00". Ties fall back to id.
			expected.sort(Comparator.<JsonObject, String> comparing(c -> time ? c.get(key).getAsString()
					: String.format("%012.2f", c.get(key).getAsDouble())).thenComparing(c -> c.get("id").getAsLong()).reversed());
			List<Object> shown = allItems(calls, tab);
			// 16 is six seeded calls plus ten copies, and every one must show in this order.
			assertEquals(16, shown.size());
			for (int i = 0; i < 16; i++)
				assertEquals(expected.get(i).get("id").getAsLong(), (long) ((Call) shown.get(i)).getId());
		}
		View row = rows(tab(calls, 1)).get(0);
		// Row 0 of the length tab is the longest call, shown with its fee to two decimals.
		assertEquals("通话时长：45 通话费用：360.00", text(row, R.id.the_length_textview) + " " + text(row, R.id.expense_textview));
	}
}
