/*
 * Exercises the tree-hole screen's two lists, all posts and the posts this counselor answered,
 * against the stub store: paging, pull-to-refresh, sending hearts and their refusals, and the
 * responder lists reached from a post. Changes the test makes to the store, such as a deleted post
 * or an added answer, show up only when the screen asks again, through scrolling, a pull or a tap.
 */
package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.wellara.expert.activity.ActivityCounselorDetail;
import com.wellara.expert.activity.ActivityExpertDetail;
import com.wellara.expert.activity.ActivityResponseCounselor;
import com.wellara.expert.activity.ActivityTreeHole;
import com.wellara.expert.activity.ImagePreviewActivity;
import com.wellara.stub.Store;
import com.wellara.views.RefreshListView;

import org.junit.Test;

public class TreeHoleTest extends AppCase {

	/** Drags the list down far enough and lets go, as a user pulls to refresh. */
	private void pull(RefreshListView l) {
		long t = SystemClock.uptimeMillis();
		// The finger moves down 340 px in growing steps from one start time, so the list is
		// dragged well past its top before the up event releases it.
		int[] ys = { 10, 40, 80, 150, 250, 350 };
		for (int i = 0; i < ys.length; i++)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 350, 0));
		settle();
	}

	@Test
	public void postsListShowsTheSeededPostsAndLoadsTheSecondPage() {
		loginAs(1);
		ActivityTreeHole hole = open(ActivityTreeHole.class);
		RefreshListView posts = list(hole, 0);
		// The first page holds ten posts, newest first, so the top row is the twelfth post.
		assertEquals(10, adapter(posts).getCount());
		View first = row(posts, 0);
		assertEquals("这是第12个树洞帖子，最近心里有些烦闷，想找人说说。", text(first, R.id.invitation_details_textview));
		assertEquals("匿名", text(first, R.id.nickname_textview));
		// The post time is shown as a two-digit year, month, day, hours and minutes.
		assertEquals("26-12-12 09:30", text(first, R.id.date_and_time_textview));
		assertEquals("李明 , 小雨 送了爱心\ufe0f", text(first, R.id.send_textview));
		assertEquals("阿杰 , 小鹿 送了拥抱", text(first, R.id.hug_textview));
		assertEquals("2", text(first, R.id.present_textview));
		assertEquals("2", text(first, R.id.enfold_textview));
		assertFalse(first.findViewById(R.id.addheart_layout).isClickable());
		View second = row(posts, 1);
		assertEquals("安安", text(second, R.id.nickname_textview));
		assertEquals(View.GONE, second.findViewById(R.id.response_linearlayout).getVisibility());

		// Scrolling to the end asks for the second page, which holds the remaining two posts, the
		// last being post 1.
		posts.setSelection(posts.getCount() - 1);
		waitFor(() -> adapter(posts).getCount() == 12);
		assertEquals("这是第1个树洞帖子，最近心里有些烦闷，想找人说说。", text(row(posts, 11), R.id.invitation_details_textview));

		// Post 212 is the top post; once it is marked deleted in the store, a pull from the top
		// reloads the first page and post 11 leads.
		Store.find(store.posts, "postId", 212).addProperty("deleted", true);
		posts.setSelection(0);
		settle();
		pull(posts);
		assertEquals("这是第11个树洞帖子，最近心里有些烦闷，想找人说说。", text(row(posts, 0), R.id.invitation_details_textview));
	}

	@Test
	public void sendingAHeartTakesOneAndThePostIsAnswered() {
		loginAs(1);
		ActivityTreeHole hole = open(ActivityTreeHole.class);
		RefreshListView posts = list(hole, 0);
		// Row 1 is the eleventh post; sending it a heart shows a notice and lowers counselor 1's
		// count from 8 to 7.
		click(row(posts, 1).findViewById(R.id.addheart_layout));
		assertEquals("给对方送1颗心，代表您可以帮到ta，欢迎ta联系你", dialogText());
		assertEquals(7, counselor(1).get("heartCount").getAsInt());
		View sent = row(posts, 1);
		assertEquals("1", text(sent, R.id.present_textview));
		assertEquals("李明 送了爱心\ufe0f", text(sent, R.id.send_textview));

		RefreshListView answered = tab(hole, 1);
		// Switching to the answered tab shows the header with the remaining hearts, matching the
		// store's 7.
		assertEquals(View.VISIBLE, hole.findViewById(R.id.settingsview_layout).getVisibility());
		assertEquals("剩余 7 颗心", text(hole, R.id.total_heart));
		click(hole, R.id.instructions_textview);
		assertEquals("您现在每天初始有 8 颗心可以送出去，当数量不足 8 颗时，每一个小时增加一颗，增加速度会随等级提高。", dialogText());
		// The answered list still holds the two posts from its first load; only the pull brings in
		// the newly answered post at the top, making three.
		assertEquals(2, adapter(answered).getCount());
		pull(answered);
		assertEquals(3, adapter(answered).getCount());
		assertEquals("这是第11个树洞帖子，最近心里有些烦闷，想找人说说。", text(row(answered, 0), R.id.invitation_details_textview));
	}

	@Test
	public void refusedHeartsShowTheirNotice() {
		loginAs(3);
		ActivityTreeHole hole = open(ActivityTreeHole.class);
		// Counselor 3 is refused on the device: the request count is the same after the tap.
		long sent = requests();
		click(row(list(hole, 0), 1).findViewById(R.id.addheart_layout));
		assertEquals("对不起，您还没有通过专家审核，不能加心。", dialogText());
		assertEquals(sent, requests());
		assertEquals("您还没有回应帖子哟!", text(row(list(hole, 1), 0), R.id.textView1));

		loginAs(1);
		hole = open(ActivityTreeHole.class);
		// The answer is added after the screen has loaded, so the refusal can only come from the
		// store as it stands when the heart is sent.
		JsonObject answer = new JsonObject();
		answer.addProperty("postId", 211);
		answer.addProperty("counselorId", 1);
		answer.addProperty("time", "2026-12-11 17:00:00");
		store.answers.add(answer);
		click(row(list(hole, 0), 1).findViewById(R.id.addheart_layout));
		assertEquals("您已经给这个帖子送过心了", dialogText());
		// A refused send leaves the count at the daily start of 8.
		assertEquals(8, counselor(1).get("heartCount").getAsInt());
	}

	@Test
	public void respondersListOpensTheirProfiles() throws Exception {
		loginAs(1);
		ActivityTreeHole hole = open(ActivityTreeHole.class);
		View first = row(list(hole, 0), 0);
		click(first.findViewById(R.id.response_linearlayout));
		ActivityResponseCounselor responders = follow(hole);
		assertEquals("小北 的帖子收到了 2 位咨询师的心", text(responders, R.id.reply_problem_remind));
		ListView counselors = responders.findViewById(R.id.reply_listview);
		// getView with no view to recycle builds a fresh row, and clicking it opens that
		// responder's detail screen.
		click(counselors.getAdapter().getView(0, null, counselors));
		// The first responder opens the expert detail screen; the second, below, opens the plain
		// counselor detail screen.
		ActivityExpertDetail expert = follow(responders);
		assertEquals("姓名：李明", text(expert, R.id.nickname_textview));
		assertEquals("10001", text(expert, R.id.number_textview));
		ViewGroup gallery = expert.findViewById(R.id.photo_album_gallery);
		assertEquals(2, gallery.getChildCount());
		click(gallery.getChildAt(1));
		ImagePreviewActivity preview = follow(expert);
		// Tapping the second of two photos opens the preview at 2/2.
		assertEquals("2/2", text(preview, R.id.page_text));

		click(counselors.getAdapter().getView(1, null, counselors));
		ActivityCounselorDetail adviser = follow(responders);
		assertEquals("昵称：小雨", text(adviser, R.id.nickname_textview));

		// The hug area on the same post lists the users who sent hugs instead of counselors.
		click(first.findViewById(R.id.hug_linearlayout));
		responders = follow(hole);
		assertEquals("小北 的帖子收到了 2 个拥抱", text(responders, R.id.reply_problem_remind));
		ListView users = responders.findViewById(R.id.reply_listview);
		assertEquals("阿杰", text(users.getAdapter().getView(0, null, users), R.id.nickname_textview));
	}
}
