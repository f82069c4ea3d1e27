/*
 * Loads the counselor's announcements into one tab through a BaseViewPagerManager, by POST. Each
 * reply either replaces or extends the shared list. The oldest item of the page gives the
 * time-and-id cursor for the next load. After a first-page load, the newest item's time and id are
 * written to BasePerference under keys ending in the counselor's userId, so each counselor keeps a
 * separate read marker. The title-bar back button closes the screen with a fade.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.perference.BasePerference;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.GetAnnouncementAdapter;
import com.wellara.expert.model.Announcement;
import com.wellara.expert.requests.GetAnnouncementListRequest.GetAnnouncementListParser;
import com.wellara.expert.requests.GetAnnouncementListRequest.GetAnnouncementResponse;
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
 * The counselor's messages (audit and withdrawal results), newest first. The newest one shown is
 * saved as read under "announcementLastTime"/"announcementLastId" + userId, the marker
 * MySelfActivity counts new messages from.
 */
public class ActivityMessage extends RootActivity implements ViewPagerSelectedListener,
		View.OnClickListener {

	/**
	 * One title, so the manager builds a single page.
	 */
	private static String[] tabs = { "系统消息" };

	private TabScrollViewPagerView tpv;
	private BaseViewPagerManager viewPagerManager;
	private PageLoad pageBean = new PageLoad();
	private ArrayList<Announcement> list = new ArrayList<Announcement>();
	private GetAnnouncementAdapter adapter;
	/**
	 * Built once with its parser and url in onCreate; creatElement refreshes its params before
	 * each load.
	 */
	private HttpRequestElement element = new HttpRequestElement();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_adapter);
		element.parser = new GetAnnouncementListParser();
		element.requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE
				+ WellaRaExpertRequestData.GET_ANNOUNCEMENT);
		// Makes the request a POST.
		element.requestData.setGet(false);
		adapter = new GetAnnouncementAdapter(this, list);
		tpv = (TabScrollViewPagerView) findViewById(R.id.id_tab_scroll_refresh);
		viewPagerManager = new BaseViewPagerManager(this, tabs.length, "BaseViewPagerManager",
				creator);
		viewPagerManager.setRefreshListener(listener);
		tpv.setViewPagerDataSource(viewPagerManager);
		tpv.setSelectedListener(this);
		tpv.setTabItems(tabs, true);
		// The first load starts only after the data source, listener and tabs are set.
		tpv.notifyRefresh();
		ImageButton titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		((TextView) findViewById(R.id.titlebar_textview_title)).setText("消息");
	}

	private RefreshListener listener = new RefreshListener() {

		@Override
		public void onProcessData(PageLoad pageLoad, int tab, boolean isLoadNext, Object resData) {
			if (resData instanceof GetAnnouncementResponse) {
				GetAnnouncementResponse res = (GetAnnouncementResponse) resData;
				// A fresh load replaces the list; a next-page load appends to it.
				if (!isLoadNext) {
					list.clear();
				}
				pageLoad.setHasMore(res.isHasMore());
				// An empty or null page leaves the cursor, the read marker and the list as they
				// were.
				if (res.getList() != null && res.getList().size() > 0) {
					// The list is newest first, so the last item is the oldest. For example, ids
					// 9, 7 and 4 leave lastSort at item 4's time and lastId at 4.
					Announcement last = res.getList().get(res.getList().size() - 1);
					pageLoad.setLastSort(last.getTime());
					pageLoad.setLastId(last.getId());
					// Only a first-page reply starts with the newest message, so a next-page load
					// must not move the read marker.
					if (!isLoadNext) {
						Announcement newest = res.getList().get(0);
						// Needs AppContext.counselor to be set.
						String userId = "" + AppContext.counselor.getUserId();
						// The no-argument getInstance needs the store that AppContext created at
						// start, or it returns null.
						BasePerference.getInstance().save("announcementLastTime" + userId, newest.getTime());
						// The id is saved as text because the store holds only strings.
						BasePerference.getInstance().save("announcementLastId" + userId, "" + newest.getId());
					}
					list.addAll(res.getList());
				}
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
			adapter.setList(list);
			return adapter;
		}

		@Override
		public void freeAdapter(BaseAdapter oldAdapter, int pos) {
			if (oldAdapter != null) {
				adapter.setList(null);
			}
		}

		@Override
		public HttpRequestElement creatElement(int tabPosition, PageLoad pageLoad,
				boolean isLoadNext) {
			WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) element.requestData;
			// Both cursor parts are sent on every load, the first one included.
			requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
			requestData.addPostParam("lastId", "" + pageLoad.getLastId());
			requestData.addPostParam("userId", "" + AppContext.counselor.getUserId());
			requestData.addPostParam("userType", "0");
			// A fixed page size of 10 messages.
			requestData.addPostParam("pageSize", "10");
			return element;
		}
	};

	@Override
	public void onItemSelectedCallBack(int pos) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			// Called after finish so that it sets the exit animation.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
}
