/*
 * Covers the tabbed main screen and the contacts list behind its first tab: which tab is
 * highlighted, the back-key exit dialog, the linked-users list with its paging and empty states,
 * and following or unfollowing from a user's detail screen. List contents are read as each row's
 * nickname joined by spaces, and follow state is read straight from store.cares. Each assertion
 * therefore checks either what the screen shows or what the store holds.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.wellara.expert.activity.ActivityCounselorPersonal;
import com.wellara.expert.activity.ActivityLinKman;
import com.wellara.expert.activity.ActivityTreeHole;
import com.wellara.expert.activity.ActivityUserDetails;
import com.wellara.expert.activity.MySelfActivity;
import com.wellara.expert.activity.TabMainActivity;
import com.wellara.views.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TabsTest extends AppCase {

	/** The tab's icon resource and text colour tell whether it is the highlighted one. */
	private void assertChosen(TabMainActivity main, int chosen) {
		TabWidget tabs = main.getTabWidget();
		// Only the chosen one of the three tabs may use its selected icon and the title-bar
		// colour; every other tab must show its plain icon and the gray text colour.
		for (int i = 0; i < 3; i++) {
			View tab = tabs.getChildAt(i);
			int[] icons = i == chosen ? new int[] { R.drawable.contactacts_selected, R.drawable.tree_hole_selected,
					R.drawable.my_selected } : new int[] { R.drawable.contacts, R.drawable.tree_hole, R.drawable.my };
			// getCreatedFromResId on the drawable's shadow gives the resource the icon was loaded
			// from.
			assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
			assertEquals(main.getResources().getColor(i == chosen ? R.color.common_titlebg : R.color.gray_text),
					((TextView) tab.findViewById(R.id.text)).getCurrentTextColor());
		}
	}

	@Test
	public void tabsHostTheThreeScreensAndBackAsksBeforeLeaving() {
		loginAs(1);
		TabMainActivity main = open(TabMainActivity.class);
		assertTrue(main.getCurrentActivity() instanceof ActivityLinKman);
		assertChosen(main, 0);
		click(main.getTabWidget().getChildAt(1));
		assertTrue(main.getCurrentActivity() instanceof ActivityTreeHole);
		assertChosen(main, 1);
		click(main.getTabWidget().getChildAt(2));
		assertTrue(main.getCurrentActivity() instanceof MySelfActivity);
		assertChosen(main, 2);

		// Back only raises the confirm dialog: cancel keeps the screen open, and a second back
		// followed by ok finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出知心话APP吗？", text(dialog.getWindow().getDecorView(), R.id.txtchgedpay));
		click(dialog.findViewById(R.id.btncancel));
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnok));
		assertTrue(main.isFinishing());
	}

	private static String names(ListView list) {
		// Each nickname is followed by a space, so the expected strings end with one.
		String names = "";
		for (View row : rows(list))
			names += text(row, R.id.nickname_textview) + " ";
		return names;
	}

	@Test
	public void contactsListLinkedUsersLatestFirstAndTheNextPage() {
		loginAs(1);
		RefreshListView list = list(open(ActivityLinKman.class), 0);
		// calls count as links: 青青 (called 12-06) comes before the users cared for in November
		assertEquals("青青 小鹿 阿杰 晴天 小北 安安 果果 老周 星星 远方 ", names(list));
		// Selecting the last row triggers loading the next page, which adds two more users after
		// the first ten.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
		assertEquals("青青 小鹿 阿杰 晴天 小北 安安 果果 老周 星星 远方 大海 木木 ", names(list));
	}

	@Test
	public void anEmptyListTellsWhy() {
		loginAs(2);
		// With counselor 2's calls removed, the list shows only the row explaining that there are
		// no customers yet.
		store.calls.removeIf(c -> c.get("counselorId").getAsInt() == 2);
		ActivityLinKman linkman = open(ActivityLinKman.class);
		assertEquals("如果用户给您打电话或加您为好友，则会显示在这里。您现在还没有客户。耐心等待客户上门吧!",
				text(row(list(linkman, 0), 0), R.id.textView1));

		// Counselor 5's empty row instead carries a prompt with a blue clickable span, and
		// clicking it opens the counselor's personal screen.
		loginAs(5);
		linkman = open(ActivityLinKman.class);
		TextView text = (TextView) row(list(linkman, 0), 0).findViewById(R.id.textView1);
		Spanned prompt = (Spanned) text.getText();
		ForegroundColorSpan blue = prompt.getSpans(0, prompt.length(), ForegroundColorSpan.class)[0];
		assertEquals(linkman.getResources().getColor(R.color.c_blue), blue.getForegroundColor());
		prompt.getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(text);
		settle();
		assertEquals(ActivityCounselorPersonal.class.getName(),
				shadowOf(linkman).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unfollowingAndFollowingAUserChangesTheLink() throws Exception {
		loginAs(1);
		// Built through a controller so the test can later pause and resume the same instance and
		// see it reload.
		ActivityController<ActivityLinKman> screen = Robolectric.buildActivity(ActivityLinKman.class).setup();
		settle();
		click(row(list(screen.get(), 0), 4));
		ActivityUserDetails details = follow(screen.get());
		// Row 4 is user 112, shown with the number 10112, which is 10000 plus the userId.
		assertEquals("10112", text(details, R.id.number_textview));
		assertEquals("所在城市：深圳", text(details, R.id.city_textview));
		View button = details.findViewById(R.id.add_remove_img);
		assertEquals(View.VISIBLE, button.getVisibility());

		// Each press toggles the care: removed, added back, then removed again, checked both on
		// screen and in store.cares.
		click(button);
		assertEquals("已删除", text(details, R.id.textView1));
		assertFalse(linked(112));
		click(button);
		assertEquals("已关注", text(details, R.id.textView1));
		assertTrue(linked(112));
		click(button);
		assertFalse(linked(112));

		// back on the list, it is loaded again: 小北 was linked only by the care
		screen.pause().resume();
		settle();
		// Without the care, that user leaves the list and the next linked user moves up into the
		// first page of ten.
		assertEquals("青青 小鹿 阿杰 晴天 安安 果果 老周 星星 远方 大海 ", names(list(screen.get(), 0)));
	}

	private boolean linked(long userId) {
		return store.cares.stream().anyMatch(c -> c.get("counselorId").getAsLong() == 1 && c.get("userId").getAsLong() == userId);
	}
}
