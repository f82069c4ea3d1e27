package com.wellara.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.google.gson.JsonObject;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.stub.Backend;
import com.wellara.stub.MediaProvider;
import com.wellara.stub.Store;
import com.wellara.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: a seeded backend replacement on 127.0.0.1 that the app's URL_BASE
 * points at, request tasks on real background threads that settle() waits for, and small helpers
 * to open, click and follow screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected Backend server;
	protected Store store;
	private ThreadPoolExecutor background;

	@Before
	public void startServer() throws Exception {
		store = Store.seeded();
		server = new Backend(store);
		WellaRaExpertRequestData.URL_BASE = server.url();
		background = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(background);
		// as a device has them: mounted external storage and the media provider
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@After
	public void stopServer() {
		server.stop();
		background.shutdownNow();
	}

	/** Number of requests the app has started so far. */
	protected long requests() {
		return background.getTaskCount();
	}

	/** Runs the main looper until every started request has finished and been delivered. */
	protected void settle() {
		waitFor(() -> true);
	}

	/** Settles, then keeps doing so until cond holds (for work on threads of their own). */
	protected void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (background.getTaskCount() == background.getCompletedTaskCount()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (background.getTaskCount() == background.getCompletedTaskCount() && cond.getAsBoolean())
					return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting", false);
	}

	/** Logs the seeded counselor in as LoginActivity would leave it: in AppContext and saved. */
	protected Counselor loginAs(long userId) {
		JsonObject row = counselor(userId);
		AppContext.counselor = GlobalGSon.getInstance().fromJson(row, Counselor.class);
		BasePerference.getInstance().save("counselor", row.toString());
		return AppContext.counselor;
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	protected void click(View view) {
		assertTrue("not clickable: " + view, view.performClick());
		settle();
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** The screen the activity started last, opened with the intent it was started with. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing was started", next != null);
		return (T) open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The seeded counselor's row as the server holds it. */
	protected JsonObject counselor(long id) {
		return Store.find(store.counselors, "userId", id);
	}

	/** Clicks the view id, checks it started the screen and returns the Intent. */
	protected Intent starts(Activity a, int id, Class<?> screen) {
		click(a, id);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The text a TextView below root shows. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text a TextView of the screen shows. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The message of the latest alert dialog. */
	protected static String dialogText() {
		return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.txtchgedpay);
	}

	/** Types the value into an EditText of the screen. */
	protected static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The list of a tab: the pager's child tagged with the tab's index. */
	protected static RefreshListView list(Activity a, int tab) {
		ViewGroup pager = a.findViewById(R.id.id_content_container);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(tab).equals(pager.getChildAt(i).getTag()))
				return (RefreshListView) pager.getChildAt(i);
		throw new AssertionError("no list for tab " + tab);
	}

	/** The list of a tab, after a tap on the tab's title. */
	protected RefreshListView tab(Activity a, int tab) {
		click(((ViewGroup) a.findViewById(R.id.id_tab_container)).getChildAt(tab));
		return list(a, tab);
	}

	/** The list's own adapter, without its header and footer. */
	protected static ListAdapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row pos as the list's own adapter draws it. */
	protected static View row(ListView list, int pos) {
		return adapter(list).getView(pos, null, list);
	}

	/** Every row the list's own adapter draws. */
	protected static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++)
			rows.add(row(list, i));
		return rows;
	}
}
