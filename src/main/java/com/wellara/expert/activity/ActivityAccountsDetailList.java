/*
 * Shows a three-tab, paged list of deal records. Each tab has its own PageLoad cursor, list,
 * reusable request element and adapter. createBeans builds these four arrays, all indexed by tab
 * number. BaseViewPagerManager asks creator for the tab's request and adapter, and sends each
 * parsed reply to listener. listener replaces or extends the tab's list and moves that tab's
 * lastSort cursor forward. createBeans runs first in onCreate because creator and listener read
 * these arrays.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.AccountDetailListAdapter;
import com.wellara.expert.model.Deal;
import com.wellara.expert.requests.GetDealListRequest.GetDealListParser;
import com.wellara.expert.requests.GetDealListRequest.GetDealListResponse;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.BaseViewPagerManager.HttpRequestElement;
import com.wellara.views.BaseViewPagerManager.NetWorkRequestElementCreator;
import com.wellara.views.BaseViewPagerManager.RefreshListener;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

public class ActivityAccountsDetailList extends RootActivity implements ViewPagerSelectedListener, OnClickListener{

	/**
	 * The position of a title is the tab number used everywhere below, and the number of titles
	 * sets the size of every per-tab array and the pager.
	 */
	private static String[] tabs = new String[] {
		"全部",
		"提现",
		"收入"
	};
	
	private TextView titlebar_textview_title;//标题
	private ImageButton titlebar_btn_return;//返回按钮
	private TextView titlebar_btn_ok;//通过按钮
	private ImageButton titlebar_text_return;//返回文字
	
	private BaseViewPagerManager viewPagerManager;
	private TabScrollViewPagerView tpv;

	/**
	 * pageBeans, lists, elements and adapters are parallel arrays of length tabs.length. Adapter i
	 * is built over list i, so rows added to lists[tab] are the rows that adapter shows.
	 */
	private PageLoad[] pageBeans;
	private ArrayList[] lists;
	private HttpRequestElement[] elements;
	private BaseAdapter[] adapters;
	
	private RefreshListener listener = new RefreshListener(){	
		
		@Override
		public void onProcessData(PageLoad pageLoad, int tab, boolean isLoadNext, Object resData) {
			if (resData != null) {
				if (resData instanceof GetDealListResponse) {
					GetDealListResponse res = (GetDealListResponse)resData;
					if (!isLoadNext) {
						lists[tab].clear();
					}
					// hasMore is copied even when the page is empty, so an empty last page can
					// still stop further paging.
					pageLoad.setHasMore(res.isHasMore());
					if (res.getList() != null && res.getList().size()>0)
					{
						// The cursor is the time of the last deal in this page. For example, if a
						// page ends with a deal whose time is T, the next request for this tab
						// sends lastEndTime=T.
						pageLoad.setLastSort(((Deal) res.getList().get(res.getList().size()-1)).getTime());
						lists[tab].addAll(res.getList());
					}
					((AccountDetailListAdapter)adapters[tab]).setNeedShow(true);
					
				} 
			}
			
		}
		
		@Override
		public void onDidLoadData(int tab, boolean isLoadNext,
				boolean isOk) {
			
		}
		
	};

	private NetWorkRequestElementCreator creator = new NetWorkRequestElementCreator() {
		
		@Override
		public HttpRequestElement creatElement(int tab, PageLoad pageLoad, boolean isLoadNext) {	
			// Reuses the request object built in createBeans rather than making a new one. The
			// params are added again on every load, and the cursor is read from pageLoad at the
			// moment of the call.
			WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[tab].requestData;
			
			
			// Every tab sends userId, the cursor and a page size of 10. Only type differs: tab 0
			// sends -2, tab 1 sends 0 and tab 2 sends 1.
			if(tab == 0)
			{
				requestData.addPostParam("userId",""+ AppContext.counselor.getUserId());
				requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
				requestData.addPostParam("pageSize", "10");
				requestData.addPostParam("type","-2");
			}
			else
			{
				requestData.addPostParam("userId", ""+ AppContext.counselor.getUserId());
				requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
				requestData.addPostParam("pageSize", "10");
				if(tab == 1)
					requestData.addPostParam("type","0");
				else
					requestData.addPostParam("type","1");
				
			}
			
			
			return elements[tab];
		}
		
		@Override
		public BaseAdapter getViewAdapter(BaseAdapter adapter, int tab) {
			// Both branches do the same thing. With no adapter passed in, the tab's prebuilt
			// adapter is used; otherwise the passed one is cast. Either way it is rebound to the
			// tab's list, so every adapter here must be an AccountDetailListAdapter.
			if(getAdapterType(tab) == 0)
			{
				AccountDetailListAdapter thisAdapter; 
				if (adapter == null) {
					thisAdapter = (AccountDetailListAdapter)adapters[tab];
				} else {
					thisAdapter = (AccountDetailListAdapter)adapter;
				}
				
				thisAdapter.setList(lists[tab]);
				
				return thisAdapter;
			}
			else
			{
				AccountDetailListAdapter thisAdapter; 
				if (adapter == null) {
					thisAdapter = (AccountDetailListAdapter)adapters[tab];
				} else {
					thisAdapter = (AccountDetailListAdapter)adapter;
				}
				
				thisAdapter.setList(lists[tab]);
				
				return thisAdapter;
			}
			
		}

		@Override
		public void freeAdapter(BaseAdapter adapter, int tab) {
			// Unbinds the list from the tab's prebuilt adapter, which may not be the adapter
			// passed in. The list itself is kept, so the next getViewAdapter call can bind it
			// again.
			if (adapter != null) {
				if(getAdapterType(tab) == 0)
				{
					AccountDetailListAdapter thisAdapter = (AccountDetailListAdapter)adapters[tab];
					thisAdapter.setList(null);
				}
				else
				{
					AccountDetailListAdapter thisAdapter = (AccountDetailListAdapter)adapters[tab];
					thisAdapter.setList(null);
				}
				
					
			}
			
		}

		@Override
		public int getAdapterType(int tab) {
			
			// Tab 0 is type 0 and tabs 1 and 2 are type 1, but both types use the same adapter
			// class in this activity.
			if(tab < 1)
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
		// The layout must contain id_tab_scroll_refresh, titlebar_textview_title and left_btn,
		// because the findViewById results are used without null checks.
		setContentView(R.layout.layout_test_adapter);
		
		createBeans();
		tpv = (TabScrollViewPagerView)findViewById(R.id.id_tab_scroll_refresh);
		viewPagerManager = new BaseViewPagerManager(this, tabs.length, "BaseViewPagerManager", creator);
		viewPagerManager.setRefreshListener(listener);
		// The data source, selection listener and tab titles are all set before notifyRefresh is
		// called.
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
	
	public void initView()
	{
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("账户明细");
	
		titlebar_text_return = (ImageButton)findViewById(R.id.left_btn);
		titlebar_text_return.setVisibility(View.VISIBLE);
		// The left button is the only click source, and onClick handles it by calling exit.
		titlebar_text_return.setOnClickListener(this);
	}


	/**
	 * Both branches of the loop build the same objects. Each tab gets a POST request to the
	 * deal-list URL with a GetDealListParser, a new Deal list, and an adapter that wraps that
	 * list.
	 */
	private void createBeans() {
		
		pageBeans = new PageLoad[tabs.length];
		lists = new ArrayList[tabs.length];
		elements = new HttpRequestElement[tabs.length];
		adapters = new BaseAdapter[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			
			pageBeans[i] = new PageLoad();
			if(i == 0)
			{
				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetDealListParser();
				elements[i].requestData = new WellaRaExpertRequestData(
						WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GETDEAL_LIST);
				elements[i].requestData.setGet(false);
				lists[i] = new ArrayList<Deal>();
				adapters[i] = new AccountDetailListAdapter(this, lists[i]);
			}
			else
			{
				
				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetDealListParser();
				elements[i].requestData = new WellaRaExpertRequestData(
						WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GETDEAL_LIST);
				elements[i].requestData.setGet(false);
				lists[i] = new ArrayList<Deal>();
				adapters[i] = new AccountDetailListAdapter(this, lists[i]);
			}
			
			
		}
	}

	@Override
	public void onItemSelectedCallBack(int selected) {
		// Every case only breaks, so switching tabs does nothing here. Cases 3 and 4 are higher
		// than any of the three tab indexes.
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
	
	public void exit()
	{
		// finish comes first, and then the fade/hold pair replaces the default close animation.
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		case R.id.left_btn:
			exit();
			break;

			
		}
	}

}
