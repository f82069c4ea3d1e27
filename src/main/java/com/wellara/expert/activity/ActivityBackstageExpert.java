/*
 * Shows a three-tab audit screen. Tabs 0 and 1 page through counselor entries from
 * GET_ACR_COUNSELOR and differ only in the isFirstAudit flag. Tab 2 pages through audit records
 * from GET_ACRRL_COUNSELOR. As in the deal list, each tab owns a cursor, a list, a reusable
 * request and an adapter in parallel arrays built by createBeans. creator fills the request for
 * the tab, and listener merges each parsed page into the tab's list. onCreate also loads a saved
 * name into AppContext.name before the tabs are built.
 */
package com.wellara.expert.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.GetAuditCounselorAdapter;
import com.wellara.expert.adapter.GetAuditCounselorRecordListAdapter;
import com.wellara.expert.model.AuditCounselorRecord;
import com.wellara.expert.requests.GetAuditCounselorRecordRequestList.GetAuditCounselorRecordRequestListParser;
import com.wellara.expert.requests.GetAuditCounselorRecordRequestList.GetAuditCounselorRecordResponse;
import com.wellara.expert.requests.GetAuditCounselorRequestList.GetAuditCounselorParser;
import com.wellara.expert.requests.GetAuditCounselorRequestList.GetAuditCounselorResponse;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.BaseViewPagerManager.HttpRequestElement;
import com.wellara.views.BaseViewPagerManager.NetWorkRequestElementCreator;
import com.wellara.views.BaseViewPagerManager.RefreshListener;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

public class ActivityBackstageExpert extends RootActivity implements
		ViewPagerSelectedListener, OnClickListener {
	private String name;

	/**
	 * The index of each title is the tab number that createBeans, creator and getAdapterType test
	 * against.
	 */
	private static String[] tabs = new String[] { 
		"初审",
		"修改消息审核","日志" };

	private ImageButton titlebar_text_return;// 返回文字
	private TextView titlebar_textview;

	private BaseViewPagerManager viewPagerManager;
	private TabScrollViewPagerView tpv;

	/**
	 * These arrays are indexed by tab number and filled once in createBeans. Each adapter wraps
	 * the list at the same index.
	 */
	private PageLoad[] pageBeans;
	private ArrayList[] lists;
	private HttpRequestElement[] elements;
	private BaseAdapter[] adapters;

	private RefreshListener listener = new RefreshListener() {

		@Override
		public void onProcessData(PageLoad pageLoad, int tab,
				boolean isLoadNext, Object resData) {
			
			// Handles both response types. Each moves the lastSort cursor to its last item.
			if (resData != null) {
				// The reply type depends on the parser that createBeans gave the tab: counselor
				// replies come from tabs 0 and 1, and record replies come from tab 2.
				if (resData instanceof GetAuditCounselorResponse) {
					GetAuditCounselorResponse res = (GetAuditCounselorResponse)resData;
					if (!isLoadNext) {
						// Cleared only on a first-page load, so a refresh replaces the rows and a
						// next page adds to them.
						lists[tab].clear();
					}
					pageLoad.setHasMore(res.isHasMore());
					if (res.getList() != null && res.getList().size()>0)
						pageLoad.setLastSort(res.getList().get(res.getList().size()-1).getLoginTime());
					// addAll runs only when the list is non-null, so a reply without a list leaves
					// the existing rows as they are.
					if (res.getList() != null) lists[tab].addAll(res.getList());
				}
				else if(resData instanceof GetAuditCounselorRecordResponse)
				{
					GetAuditCounselorRecordResponse res = (GetAuditCounselorRecordResponse)resData;
					if (!isLoadNext) {
						lists[tab].clear();
					}
					pageLoad.setHasMore(res.isHasMore());
					if (res.getList() != null && res.getList().size()>0)
					{
						// The record cursor uses getTime of the last record instead of a login
						// time.
						pageLoad.setLastSort(((AuditCounselorRecord) res.getList().get(res.getList().size()-1)).getTime());
					}
					if (res.getList() != null) lists[tab].addAll(res.getList());
				}

			}
		}


		@Override
		public void onDidLoadData(int tab, boolean isLoadNext, boolean isOk) {
			
		}
	};

	private NetWorkRequestElementCreator creator = new NetWorkRequestElementCreator() {

		@Override
		public HttpRequestElement creatElement(int tab, PageLoad pageLoad,
				boolean isLoadNext) {
			
			// The same request object is reused on every load, and its params are added again with
			// the current cursor.
			WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[tab].requestData;

			// Tab 2 sends only the cursor and a page size of 10. Tabs 0 and 1 also send
			// isFirstAudit as the text "true" for tab 0 or "false" for tab 1.
			if (tab == 2) {
				
				requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
				requestData.addPostParam("pageSize", "10");
				
			} else {
				
				requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
				requestData.addPostParam("pageSize", "10");
				if(tab == 0)
					requestData.addPostParam("isFirstAudit", true+"");
				else
					requestData.addPostParam("isFirstAudit", false+"");
			}
			return elements[tab];
		}

		@Override
		public BaseAdapter getViewAdapter(BaseAdapter adapter, int tab) {
			
			// Type 0 is the record adapter and type 1 is the counselor adapter. This mapping must
			// match what createBeans built for each tab, or the cast fails.
			if (getAdapterType(tab) == 0) {
				GetAuditCounselorRecordListAdapter thisAdapter;
				if (adapter == null) {
					thisAdapter = (GetAuditCounselorRecordListAdapter) adapters[tab];
				} else {
					thisAdapter = (GetAuditCounselorRecordListAdapter) adapter;
				}

				thisAdapter.setList(lists[tab]);

				return thisAdapter;
			} else {
				GetAuditCounselorAdapter thisAdapter;
				if (adapter == null) {
					thisAdapter = (GetAuditCounselorAdapter) adapters[tab];
				} else {
					thisAdapter = (GetAuditCounselorAdapter) adapter;
				}

				thisAdapter.setList(lists[tab]);

				return thisAdapter;
			}

		}

		@Override
		public void freeAdapter(BaseAdapter adapter, int tab) {
			
			// Unbinds the list from the tab's prebuilt adapter when the manager frees a view. The
			// list data is kept for later rebinding.
			if (adapter != null) {
				if (getAdapterType(tab) == 0) {
					GetAuditCounselorRecordListAdapter thisAdapter = (GetAuditCounselorRecordListAdapter) adapters[tab];
					thisAdapter.setList(null);
				} else {
					GetAuditCounselorAdapter thisAdapter = (GetAuditCounselorAdapter) adapters[tab];
					thisAdapter.setList(null);
				}

			}

		}

		@Override
		public int getAdapterType(int tab) {
			
			// Only tab 2 is greater than 1, so tab 2 gets type 0 and tabs 0 and 1 get type 1.
			if (tab > 1)
				return 0;

			return 1;
		}

		@Override
		public PageLoad getPageLoad(int tab) {
			
			return pageBeans[tab];
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_test_adapter);
		// Reads "name" from the private "name_info" preferences. When the key is absent, a
		// single-space default is used instead.
		AppContext.name = this.getSharedPreferences("name_info",Context.MODE_PRIVATE).getString("name"," ");

		// createBeans must run before the manager is created, because creator and listener index
		// the arrays it fills.
		createBeans();
		tpv = (TabScrollViewPagerView) findViewById(R.id.id_tab_scroll_refresh);
		viewPagerManager = new BaseViewPagerManager(this,
				tabs.length, "BaseViewPagerManager", creator);
		viewPagerManager.setRefreshListener(listener);
		tpv.setViewPagerDataSource(viewPagerManager);
		tpv.setSelectedListener(this);
		tpv.setTabItems(tabs, true);
		tpv.notifyRefresh();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The out_to_right transition is set before super.onPause is called.
		overridePendingTransition(0, R.anim.out_to_right);
		super.onPause();
	}
	public void initView() {
		titlebar_textview = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview.setText(R.string.backstage_audit);

		titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_text_return.setVisibility(View.VISIBLE);
		titlebar_text_return.setOnClickListener(this);
	}

	
	private void createBeans() {
		
		pageBeans = new PageLoad[tabs.length];
		lists = new ArrayList[tabs.length];
		elements = new HttpRequestElement[tabs.length];
		adapters = new BaseAdapter[tabs.length];
		for (int i = 0; i < tabs.length; i++) {

			pageBeans[i] = new PageLoad();
			// Tab 2 is the only tab built with the record URL, the record parser and the record
			// adapter. Every other index gets the counselor versions.
			if (i == 2)
			{
				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetAuditCounselorRecordRequestListParser();
				elements[i].requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE+WellaRaExpertRequestData.GET_ACRRL_COUNSELOR);
				elements[i].requestData.setGet(false);
				lists[i] = new ArrayList<AuditCounselorRecord>();
				adapters[i] = new GetAuditCounselorRecordListAdapter(this, lists[i]);
			} else {

				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetAuditCounselorParser();
				elements[i].requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GET_ACR_COUNSELOR);
				elements[i].requestData.setGet(false);
				// The element type is inferred from the raw ArrayList[] array and is not bound to
				// a model class here.
				lists[i] = new ArrayList<>();
				adapters[i] = new GetAuditCounselorAdapter(this, lists[i]);
			}

		}
	}

	@Override
	public void onItemSelectedCallBack(int selected) { 
		
		// Every case only breaks, so switching tabs has no effect. Cases 3 and 4 are higher than
		// any of the three tab indexes.
		switch (selected) {
		case 0:
			break;
		case 1:

			break;
		case 2:

			break;
		case 3:

			break;
		case 4:

			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		// Only left_btn is handled, and other ids are ignored.
		case R.id.left_btn:
			exit();
			break;
		}
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For the back key, exit finishes the activity with a fade/hold transition before false is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void exit()
	{
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
