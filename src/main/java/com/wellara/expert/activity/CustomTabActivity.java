/*
 * An ActivityGroup that hosts a TabHost and lets its instances be closed together through a
 * broadcast. onCreate sets the tab_host layout, which makes onContentChanged find the TabHost and
 * call setup on it with the local activity manager; onCreate then registers a receiver that
 * onDestroy unregisters. sendOperation broadcasts a Bundle, the receiver passes it to
 * onNotifiedOpAction, and a "finish" flag there closes the activity. On restore, a saved tab tag
 * is applied first, then the default tag or index, and onPostCreate falls back to tab 0. The
 * input-method helpers ignore any exception they hit.
 */
package com.wellara.expert.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.wellara.expert.R;

public class CustomTabActivity extends ActivityGroup {

	/**
	 * Stays null until onContentChanged finds R.id.tabhost in the layout, yet getTabWidget,
	 * onSaveInstanceState, onRestoreInstanceState and onPostCreate use it without a null check, so
	 * the layout must contain that view.
	 */
	protected TabHost tabHost;

	// Broadcast receiver to handle several incoming action messages
	private BroadcastReceiver rootBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(OP_RECEIVED)) {
				// The key "bundle" must match the one sendOperation writes; a missing extra
				// arrives here as null and is ignored.
				onNotifiedOpAction(intent.getBundleExtra("bundle"));
			}

		}
	};

	// Notified action
	protected void onNotifiedOpAction(Bundle bundle) {
		if (bundle != null) {
			// Only a "finish" entry set to true acts; a missing key reads as false, and subclasses
			// can override this method to handle other entries.
			if (bundle.getBoolean("finish", false)) {
				finish();
			}
		}
	}

	// Default tabId or tab index
	protected String defaultTab = null;
	/**
	 * -1 means no index default. Each setter clears the other field, so at most one default is
	 * active, and onRestoreInstanceState checks the tag before the index.
	 */
	protected int defaultTabIndex = -1;

	// Set a tabId as the default one
	public void setDefaultTab(String tabId) {
		defaultTab = tabId;
		defaultTabIndex = -1;
		// Before onContentChanged has run, the default is only stored and is applied later during
		// restore.
		if (tabHost != null) {
			tabHost.setCurrentTabByTag(tabId);
		}
	}

	// Set a tab index as the default one
	public void setDefaultTab(int index) {
		defaultTab = null;
		defaultTabIndex = index;
		if (tabHost != null) {
			tabHost.setCurrentTab(index);
		}
	}

	// ***** For Notified Operation *****
	// Operation intent
	private static String OP_RECEIVED = "android.provider.Telephony.OP_RECEIVED";

	// Finish All Activities
	public void finishAllActivities() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("finish", true);
		// The broadcast also reaches this instance's own receiver, so the caller finishes along
		// with the others.
		sendOperation(bundle);
	}

	public void hideInputDialog(EditText editText) {
		try {
			InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	// Send operation message
	public void sendOperation(Bundle bundle) {
		Intent intent = new Intent(OP_RECEIVED);
		intent.putExtra("bundle", bundle);
		sendBroadcast(intent);
	}

	public void closeInputMethod(IBinder binder) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public void openInputMethod(View childView) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(childView, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
		}
	}

	public boolean isInputMethodVisible() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_host);

		IntentFilter intentFilter = new IntentFilter(OP_RECEIVED);
		registerReceiver(rootBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so each instance registers and unregisters
		// exactly once.
		unregisterReceiver(rootBroadcastReceiver);

		super.onDestroy();
	}

	public TabHost getTabHost() {
		return tabHost;
	}

	public TabWidget getTabWidget() {
		return tabHost.getTabWidget();
	}

	@Override
	public void onContentChanged() {

		super.onContentChanged();

		tabHost = (TabHost) findViewById(R.id.tabhost);

		if (tabHost != null) {
			// setup with the local activity manager lets tabs use activities as their content, and
			// it has to run before any tab is added.
			tabHost.setup(getLocalActivityManager());
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String currentTabTag = tabHost.getCurrentTabTag();
		if (currentTabTag != null) {
			outState.putString("currentTab", currentTabTag);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Reads the tag that onSaveInstanceState stored under "currentTab".
		String savedTab = savedInstanceState.getString("currentTab");
		if (savedTab != null) {
			tabHost.setCurrentTabByTag(savedTab);
		}

		// A negative current tab means no tab is selected yet. In that case the tag default is
		// tried first, then an index of 0 or more.
		if (tabHost.getCurrentTab() < 0) {
			if (defaultTab != null) {
				tabHost.setCurrentTabByTag(defaultTab);
			} else if (defaultTabIndex >= 0) {
				tabHost.setCurrentTab(defaultTabIndex);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// onPostCreate runs after onCreate and the restore step, so tab 0 is the last fallback
		// when nothing picked a tab.
		if (tabHost.getCurrentTab() == -1) {
			tabHost.setCurrentTab(0);
		}
	}

}
