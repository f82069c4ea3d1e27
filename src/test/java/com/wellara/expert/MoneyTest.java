/*
 * Tests the counselor's money screens: ledger tabs that split deals by type and open a detail
 * screen, saving a bank card that then leads on to withdrawal, and submitting a withdrawal along
 * with the ways one is refused. The rows helper switches the ViewPager to a tab and settles before
 * reading that tab's list. withdraw logs in as counselor 1, opens the withdrawal screen with a
 * balance extra of 580.5, and submits an amount and password. The tests then inspect the toast and
 * store.accountDeals.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityAccountsDetailList;
import com.wellara.expert.activity.ActivityBankInfo;
import com.wellara.expert.activity.ActivityUserDetails;
import com.wellara.expert.activity.ActivityWithdrawDeposit;
import com.wellara.expert.model.User;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoneyTest extends AppCase {

	/** The rows a ledger tab shows. */
	private List<View> rows(ActivityAccountsDetailList a, int tab) {
		((ViewPager) a.findViewById(R.id.id_content_container)).setCurrentItem(tab);
		// settle lets the tab switch and any load it causes finish before the list is read.
		settle();
		return rows(list(a, tab));
	}

	private static String labels(List<View> rows) {
		StringBuilder s = new StringBuilder();
		for (View row : rows)
			s.append(text(row, R.id.nickname_textview)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void ledgerTabsShowTheDealsByTypeAndRowsOpenTheirDetail() throws Exception {
		loginAs(1);
		ActivityAccountsDetailList list = open(ActivityAccountsDetailList.class);
		// Tab 0 holds every deal: four income rows and one withdrawal. Tab 1 holds the withdrawal
		// alone and tab 2 the four incomes.
		assertEquals("收入 收入 收入 收入 提现", labels(rows(list, 0)));
		List<View> withdrawals = rows(list, 1);
		assertEquals("提现", labels(withdrawals));
		List<View> income = rows(list, 2);
		assertEquals("收入 收入 收入 收入", labels(income));
		assertEquals("金额：￥32.00", text(income.get(0), R.id.sex_textview));

		// The withdrawal detail shows serial 501, the bank with the card's last four digits, and
		// the balance left after the deal.
		click(withdrawals.get(0));
		Activity detail = follow(list);
		assertEquals("流水号：501", text(detail, R.id.account_detail_line1_value));
		assertEquals("银行卡：中国银行    (尾号1234)", text(detail, R.id.Branch_way_textview));
		assertEquals("余额：￥360.50", text(detail, R.id.account_detail_line4_value));

		// An income detail shows the call's serial, the caller's number and the call length.
		// Tapping the caller passes a serialized User to the user-details screen.
		click(income.get(0));
		detail = follow(list);
		assertEquals("流水号：C20260406", text(detail, R.id.account_detail_line1_value));
		assertEquals("来自用户：1000106", text(detail, R.id.account_detail_line4_value));
		assertEquals("通话时长：8 分钟", text(detail, R.id.duration_textview));
		Intent caller = starts(detail, R.id.from_user_textview, ActivityUserDetails.class);
		assertEquals("青青", ((User) caller.getSerializableExtra("user")).getNickName());

		loginAs(2);
		// Counselor 2 has no deals, so tab 0 shows a single placeholder row carrying the
		// empty-ledger text.
		View empty = rows(open(ActivityAccountsDetailList.class), 0).get(0);
		assertEquals("账户明细为空！", text(empty, R.id.textView1));
	}

	@Test
	public void savingABankCardStoresItAndGoesOnToTheWithdrawal() throws Exception {
		loginAs(2);
		// The extras match what the summary screen passes when no card is saved: the balance as
		// text and type "1".
		Intent intent = new Intent().putExtra("balance", "120.0").putExtra("type", "1");
		ActivityBankInfo bank = open(ActivityBankInfo.class, intent);
		assertEquals("设置银行信息", text(bank, R.id.titlebar_textview_title));
		// The bank name is checked first. With bank, number and name filled in, the address is the
		// next field refused.
		click(bank, R.id.bankview_btn_save);
		assertEquals("请输入开户行...", toast());
		click(bank, R.id.bankview_textview_bankname);
		// Item 1 of the bank chooser is the bank that the saved card is later expected to hold.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(bank, R.id.bankview_editext_banknum, "6225880200009876");
		type(bank, R.id.bankview_editext_name, "小雨");
		click(bank, R.id.bankview_btn_save);
		assertEquals("请输入开户行地址...", toast());
		type(bank, R.id.bankview_editext_bankaddress, "上海徐汇支行");
		click(bank, R.id.bankview_btn_save);

		String card = "{\"ownerName\":\"小雨\",\"bankName\":\"招商银行\",\"cardNumber\":\"6225880200009876\",\"bankAddress\":\"上海徐汇支行\"}";
		// The card is kept as a JSON string inside the counselor record, so the comparison covers
		// exact text and field order.
		assertEquals(card, counselor(2).get("bankInfo").getAsString());
		// After saving, the flow goes on to withdrawal and carries the original balance extra,
		// 120.0, through.
		Activity withdraw = follow(bank);
		assertEquals(ActivityWithdrawDeposit.class, withdraw.getClass());
		assertEquals("余额：120.0 元", text(withdraw, R.id.money_textview));
		assertEquals("招商银行", text(withdraw, R.id.getmoneyview_tv_bankname));
	}

	private ActivityWithdrawDeposit withdraw(String fee, String password) {
		loginAs(1);
		ActivityWithdrawDeposit w = open(ActivityWithdrawDeposit.class, new Intent().putExtra("balance", "580.5"));
		type(w, R.id.getmoneyview_editext_moneyvalue, fee);
		type(w, R.id.withdrawal_password, password);
		click(w, R.id.getmoneyview_btn_save);
		return w;
	}

	@Test
	public void withdrawalCreatesAPendingRequestAndShowsTheResult() throws Exception {
		ActivityWithdrawDeposit w = withdraw("200", "654321");
		// The newest account deal is the request: user 1, type 0, status 0 (not yet processed, as
		// the back office treats it), amount 200.
		JsonObject deal = store.accountDeals.get(store.accountDeals.size() - 1);
		assertEquals(1, deal.get("userId").getAsInt());
		assertEquals(0, deal.get("type").getAsInt());
		assertEquals(0, deal.get("status").getAsInt());
		assertEquals(200.0, deal.get("dealAmonut").getAsDouble(), 0);
		Activity result = follow(w);
		// The result screen repeats the amount as typed and the saved card's bank and last four
		// digits.
		assertEquals("提现申请已提交，金额 200 元", text(result, R.id.confirm_textview));
		assertEquals("到账银行卡：中国银行 尾号1234", text(result, R.id.confirm1_textview));
	}

	@Test
	public void refusedWithdrawalsCreateNothing() {
		ActivityWithdrawDeposit w = withdraw("200", "111111");
		// A wrong withdrawal password is refused.
		assertEquals("提现失败，提现密码错误", toast());
		withdraw("600", "654321");
		// 600 exceeds the 580.5 extra, so the screen refuses it against the balance it was given.
		assertEquals("提现金额不能大于余额", toast());
		// The extra still says 580.5, so 200 passes that local check. Only the store's profit of
		// 100 is below it, and that refusal comes back as the insufficient-balance message.
		counselor(1).addProperty("profit", 100.0);
		withdraw("200", "654321");
		assertEquals("提现失败，余额不足", toast());
		// Three is the seeded count, so none of the refused attempts added a deal.
		assertEquals(3, store.accountDeals.size());
		assertNull(shadowOf(w).getNextStartedActivity());
	}
}
