/*
 * Shows a two-tab pager of account deals: the first tab lists withdrawal and refund deals, the
 * second their operation log. createBeans builds four per-tab arrays indexed by tab position: a
 * PageLoad cursor, a row list, an adapter over that list and a request element. These arrays must
 * exist before the BaseViewPagerManager is created. The creator gives the manager a tab's request,
 * stamped with that tab's last sort key, and the listener folds each parsed response back into
 * that tab's list and cursor. onResume reloads the first tab when another screen has set
 * refreshNeed.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.adapter.GetAccountDealItemAdapter;
import com.wellara.expert.adapter.GetAccountRecordDealOpRecordListAdapter;
import com.wellara.expert.requests.GetAccountDealRequestList;
import com.wellara.expert.requests.GetAccountDealRequestList.GetAccountDealListParser;
import com.wellara.expert.requests.GetAccountDealRequestList.GetAccountDealListResponse;
import com.wellara.expert.requests.GetAccountRecordDealOpRecordListRequest;
import com.wellara.expert.requests.GetAccountRecordDealOpRecordListRequest.GetAccountDealRecordListResponse;
import com.wellara.expert.requests.GetAccountRecordDealOpRecordListRequest.GetAccountRecordDealOpRecordListParser;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.BaseViewPagerManager.HttpRequestElement;
import com.wellara.views.BaseViewPagerManager.NetWorkRequestElementCreator;
import com.wellara.views.BaseViewPagerManager.RefreshListener;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

public class ActivityWithdrawalAndRefund extends RootActivity implements
		ViewPagerSelectedListener, View.OnClickListener {
	/**
	 * tabs.length (2) sizes the pager and every per-tab array; index 0 is the deal tab, and every
	 * other index uses the log request and adapter.
	 */
	private static String[] tabs = { "提现和退款", "日志" };

	private ImageButton titlebar_btn_return;
	private TextView titlebar_btn_ok, titlebar_textview;
	private TabScrollViewPagerView tpv;
	private BaseViewPagerManager viewPagerManager;
	/**
	 * The arrays from here through elements are parallel and are all filled by createBeans; slot i
	 * of each belongs to tab i.
	 */
	private PageLoad[] pageBeans;
	private ArrayList[] lists;
	private BaseAdapter[] adapters;
	private BaseViewPagerManager.HttpRequestElement[] elements;
	private GetAccountDealRequestList getAccountDealRequestList;
	private GetAccountRecordDealOpRecordListRequest getAccountRecordDealOpRecordListRequest;
	/**
	 * Set from outside through setRefreshNeed and reset in onResume, so one request causes one
	 * reload.
	 */
	private boolean refreshNeed = false;

	public boolean isRefreshNeed() {
		return refreshNeed;
	}

	public void setRefreshNeed(boolean refreshNeed) {
		this.refreshNeed = refreshNeed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_adapter);
		// Must run before the manager is built, because the creator and listener handed to it read
		// these arrays.
		createBeans();
		tpv = (TabScrollViewPagerView) findViewById(R.id.id_tab_scroll_refresh);
		viewPagerManager = new BaseViewPagerManager(this, tabs.length,
				"BaseViewPagerManager", creator);
		viewPagerManager.setRefreshListener(listener);
		tpv.setViewPagerDataSource(viewPagerManager);
		tpv.setSelectedListener(this);
		tpv.setTabItems(tabs, true);
		tpv.notifyRefresh();
		initView();
	}
	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE);
		titlebar_btn_return.setOnClickListener(this);
		titlebar_textview = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview.setText("后台—账户—提现和退款");
	}
	/**
	 * The two branches differ only in parser, endpoint and adapter class; each adapter is given
	 * the same list object that onProcessData later fills.
	 */
	private void createBeans() {
		pageBeans = new PageLoad[tabs.length];
		lists = new ArrayList[tabs.length];
		elements = new HttpRequestElement[tabs.length];
		adapters = new BaseAdapter[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			pageBeans[i] = new PageLoad();
			if (i == 0) {
				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetAccountDealListParser();
				elements[i].requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.GRT_ACCOUNT_DEAL);
				// Marked as not GET, which matches the POST parameters added in creatElement.
				elements[i].requestData.setGet(false);
				lists[i] = new ArrayList();
				adapters[i] = new GetAccountDealItemAdapter(this, lists[i]);
			
			} else {
				elements[i] = new HttpRequestElement();
		    	elements[i].parser = new GetAccountRecordDealOpRecordListParser();
		    	elements[i].requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE + WellaRaExpertRequestData.GRT_ACCOUNTRECARD_DEAL);
		    	elements[i].requestData.setGet(false);
		    	lists[i] = new ArrayList();
			    adapters[i] = new GetAccountRecordDealOpRecordListAdapter(this, lists[i]);
				
			}
		}
	}

	/**
	 * The instanceof tests pick the branch, so a null response or one of another type leaves the
	 * tab's list and cursor untouched.
	 */
	private RefreshListener listener = new RefreshListener() {

		@Override
		public void onProcessData(PageLoad pageLoad, int tab,
				boolean isLoadNext, Object resData) {
			if (resData != null) {
				if (resData instanceof GetAccountDealListResponse) {
					GetAccountDealListResponse res = (GetAccountDealListResponse) resData;
					// Only a call with isLoadNext false clears the tab's rows first. Otherwise
					// the new page is appended after the rows already there.
					if (!isLoadNext) {
						lists[tab].clear();
					}
					// hasMore is taken from the response even when the page holds no rows.
					pageLoad.setHasMore(res.isHasMore());
					int size = 0;
					if ((res.getList()) != null)
						size = res.getList().size();
					if (size > 0) {
						// The last row's time becomes the cursor: if a page ends with time T, the
						// next load-more sends lastEndTime T.
						pageLoad.setLastSort(res.getList().get(size - 1).getTime());
						lists[tab].addAll(res.getList());
					}
				} else if (resData instanceof GetAccountDealRecordListResponse) {
					GetAccountDealRecordListResponse res = (GetAccountDealRecordListResponse) resData;
					if (!isLoadNext) {
						lists[tab].clear();
					}
					pageLoad.setHasMore(res.isHasMore());
					int size = 0;
					if ((res.getList()) != null)
						size = res.getList().size();
					if (size > 0) {
						pageLoad.setLastSort(res.getList().get(size - 1).getTime());
						lists[tab].addAll(res.getList());
					}

				}
			}
		}

		// Left empty: all per-load work happens in onProcessData.
		@Override
		public void onDidLoadData(int tab, boolean isLoadNext, boolean isSuccess) {

		}
	};
	private NetWorkRequestElementCreator creator = new NetWorkRequestElementCreator() {

		@Override
		public int getAdapterType(int pos) {
			// Type 0 for the first tab and 1 for every other tab; getViewAdapter and freeAdapter
			// branch on this value.
			return pos == 0 ? 0 : 1;
		}

		@Override
		public PageLoad getPageLoad(int pos) {
			return pageBeans[pos];
		}

		@Override
		public BaseAdapter getViewAdapter(BaseAdapter convertAdapter, int pos) {
			// The adapter returned is the one passed in for reuse, or adapters[pos] when none is
			// passed. In both cases it is re-pointed at lists[pos].
			Object result = null;
			if (getAdapterType(pos) == 0) {
				if (convertAdapter == null) {
					convertAdapter = (GetAccountDealItemAdapter) adapters[pos];
				} else {
					GetAccountDealItemAdapter oldAdatper = (GetAccountDealItemAdapter) convertAdapter;
					convertAdapter = oldAdatper;
				}
				result = convertAdapter;
				((GetAccountDealItemAdapter) result).setList(lists[pos]);
			} else {
				if (convertAdapter == null) {
					convertAdapter = (GetAccountRecordDealOpRecordListAdapter) adapters[pos];
				} else {
					GetAccountRecordDealOpRecordListAdapter oldAdatper = (GetAccountRecordDealOpRecordListAdapter) convertAdapter;
					convertAdapter = oldAdatper;
				}
				result = convertAdapter;
				((GetAccountRecordDealOpRecordListAdapter) result).setList(lists[pos]);
			}
			return (BaseAdapter) result;
		}

		@Override
		public void freeAdapter(BaseAdapter oldAdapter, int pos) {
			// Detaches the list from the stored adapters[pos] rather than from oldAdapter itself;
			// a null oldAdapter does nothing.
			if (oldAdapter != null) {
				if (getAdapterType(pos) == 0) {
					GetAccountDealItemAdapter adapter = (GetAccountDealItemAdapter) adapters[pos];
					adapter.setList(null);
				} else {
					GetAccountRecordDealOpRecordListAdapter adapter = (GetAccountRecordDealOpRecordListAdapter) adapters[pos];
					adapter.setList(null);
				}
			}
		}

		@Override
		public HttpRequestElement creatElement(int tabPosition,
				PageLoad pageBean, boolean isLoadNext) {
			// Both tabs send the same paging params: the tab's cursor as lastEndTime and a page
			// size of 10. They are added to the element's single request data, and that same
			// element is returned on every call.
			if (tabPosition == 0) {
				WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[tabPosition].requestData;
				requestData.addPostParam("lastEndTime", pageBean.getLastSort());
				requestData.addPostParam("pageSize", "10");
				
			} else {
				WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[tabPosition].requestData;
				requestData.addPostParam("lastEndTime", pageBean.getLastSort());
				requestData.addPostParam("pageSize", "10");
			}
			return elements[tabPosition];
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first, so a later resume does not reload again; only tab 0 is
		// refreshed.
		if (refreshNeed) {
			refreshNeed = false;
			viewPagerManager.setNeedRefresh();
			tpv.notifyRefresh(0);
		}
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Tab changes need no handling on this screen.
	 */
	@Override
	public void onItemSelectedCallBack(int pos) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		}
	}
}
