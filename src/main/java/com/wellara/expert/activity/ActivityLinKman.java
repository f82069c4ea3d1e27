/*
 * Wires one tab of a TabScrollViewPagerView to a BaseViewPagerManager, which loads a paged user
 * list by POST. The manager asks creator for the request element, the adapter and the page state,
 * then hands each parsed reply to listener.onProcessData, which fills the list the adapter shows.
 * list, pageBean and element are single instances reused for every page and refresh, so creator
 * sets its post params again on each call. refreshNeed, set from outside, makes onResume reload
 * tab 0.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.LatestUserListAdapter;
import com.wellara.expert.model.User;
import com.wellara.expert.requests.GetLatestUserContactListRequest.GetLatestUserContactListParser;
import com.wellara.expert.requests.GetLatestUserContactListRequest.GetUserListResponse;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.BaseViewPagerManager.HttpRequestElement;
import com.wellara.views.BaseViewPagerManager.NetWorkRequestElementCreator;
import com.wellara.views.BaseViewPagerManager.RefreshListener;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

/**
 * The contacts tab: the users linked to this counselor (cared for, or who called), newest first,
 * paged by the server's lastTime. A tap on a user opens ActivityUserDetails, which asks this
 * screen to refresh when it comes back.
 */
public class ActivityLinKman extends RootActivity implements ViewPagerSelectedListener {

	/**
	 * One title, so tabs.length makes the manager build exactly one page.
	 */
	private static String[] tabs = { "最近联系人" };

	private TabScrollViewPagerView tpv;
	private BaseViewPagerManager viewPagerManager;
	/**
	 * The paging cursor for every load: onProcessData writes it and creatElement reads it.
	 */
	private PageLoad pageBean = new PageLoad();
	private ArrayList<User> list = new ArrayList<User>();
	private LatestUserListAdapter adapter;
	/**
	 * Given its parser and url once in onCreate; creatElement only updates its params.
	 */
	private HttpRequestElement element = new HttpRequestElement();
	/**
	 * Set from the adapter through setRefreshNeed and consumed once in onResume.
	 */
	private boolean refreshNeed = false;

	public void setRefreshNeed(boolean refreshNeed) {
		this.refreshNeed = refreshNeed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_adapter);
		element.parser = new GetLatestUserContactListParser();
		element.requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE
				+ WellaRaExpertRequestData.GET_COUNSELOR_CARE);
		// Makes the request a POST, so HttpEngine writes a form body.
		element.requestData.setGet(false);
		adapter = new LatestUserListAdapter(this, list);
		tpv = (TabScrollViewPagerView) findViewById(R.id.id_tab_scroll_refresh);
		viewPagerManager = new BaseViewPagerManager(this, tabs.length, "BaseViewPagerManager",
				creator);
		viewPagerManager.setRefreshListener(listener);
		tpv.setViewPagerDataSource(viewPagerManager);
		tpv.setSelectedListener(this);
		tpv.setTabItems(tabs, true);
		// The first load starts here, after the data source, listener and tabs are in place.
		tpv.notifyRefresh();
		((TextView) findViewById(R.id.titlebar_textview_title)).setText(R.string.link_man);
	}

	private RefreshListener listener = new RefreshListener() {

		@Override
		public void onProcessData(PageLoad pageLoad, int tab, boolean isLoadNext, Object resData) {
			if (resData instanceof GetUserListResponse) {
				GetUserListResponse res = (GetUserListResponse) resData;
				// A fresh load replaces the list and a next-page load appends to it.
				if (!isLoadNext) {
					list.clear();
				}
				// Taken from every reply, even an empty page, so the manager knows whether to ask
				// for more.
				pageLoad.setHasMore(res.isHasMore());
				// The server's lastTime is the cursor sent as lastEndTime for the next page.
				if (res.getList() != null && res.getList().size() > 0) {
					pageLoad.setLastSort(res.getLastTime());
					list.addAll(res.getList());
				}
				// Set after every reply of the expected type, including an empty one.
				adapter.setNeedShow(true);
			}
		}

		@Override
		public void onDidLoadData(int tab, boolean isLoadNext, boolean isSuccess) {
		}
	};

	private NetWorkRequestElementCreator creator = new NetWorkRequestElementCreator() {

		@Override
		public int getAdapterType(int pos) {
			return 0;
		}

		@Override
		public PageLoad getPageLoad(int pos) {
			return pageBean;
		}

		@Override
		public BaseAdapter getViewAdapter(BaseAdapter convertAdapter, int pos) {
			// Rebinds the shared list each time, since freeAdapter may have detached it.
			adapter.setList(list);
			return adapter;
		}

		@Override
		public void freeAdapter(BaseAdapter oldAdapter, int pos) {
			if (oldAdapter != null) {
				// Detaches the list from the adapter; the activity still holds the list.
				adapter.setList(null);
			}
		}

		@Override
		public HttpRequestElement creatElement(int tabPosition, PageLoad pageLoad,
				boolean isLoadNext) {
			WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) element.requestData;
			// Needs AppContext.counselor to be set, or this line throws NullPointerException.
			requestData.addPostParam("userId", AppContext.counselor.getUserId() + "");
			requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
			// A fixed page size of 10 users.
			requestData.addPostParam("pageSize", "10");
			return element;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the reload so that one request leads to one reload.
		if (refreshNeed) {
			refreshNeed = false;
			// Marks the manager for a refresh, then notifyRefresh(0) reloads the only tab.
			viewPagerManager.setNeedRefresh();
			tpv.notifyRefresh(0);
		}
	}

	@Override
	public void onItemSelectedCallBack(int pos) {
	}
}
