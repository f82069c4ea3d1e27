/*
 * Shows call records in three tabs. Each tab is a paged list from the GET_CALL_LIST endpoint, sent
 * as POST with its own orderType: 0 for start time, 1 for call length and 2 for transfer money.
 * createBeans builds four per-tab arrays indexed by tab: page cursor, item list, request element
 * and adapter. The BaseViewPagerManager reaches these arrays through the creator callbacks, so
 * createBeans runs before the manager is built. creatElement supplies each tab's request,
 * onProcessData moves the returned items into that tab's list and advances its cursor, and
 * getViewAdapter binds the list to the tab's adapter.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.adapter.GetCallListAdapert;
import com.wellara.expert.model.Call;
import com.wellara.expert.requests.GetCallListRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

/**
 * 通 话 统 计
 */
public class ActivityCallRecords extends RootActivity implements ViewPagerSelectedListener, View.OnClickListener {
	private TabScrollViewPagerView tpv;
	private BaseViewPagerManager viewPagerManager;
	private ImageButton titlebar_text_return;
	private TextView titlebar_textview_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_adapter);
		createBeans();
		tpv = (TabScrollViewPagerView) findViewById(R.id.id_tab_scroll_refresh);
		// The page count comes from tabs.length, so every per-tab array must have the same length.
		// creator and listener are field initializers and already exist here.
		viewPagerManager = new BaseViewPagerManager(this, tabs.length, "BaseViewPagerManager", creator);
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

	public void initView() {
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("通话记录");
		titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_text_return.setVisibility(View.VISIBLE);
		titlebar_text_return.setOnClickListener(this);
	}

	/**
	 * The order of these labels fixes the tab index used by every per-tab array and by the
	 * orderType sent for each tab.
	 */
	private static String tabs[] = new String[] { "时间", "时长", "费用" };
	private PageLoad pageBeans[];
	private ArrayList lists[];
	private BaseViewPagerManager.HttpRequestElement[] elements;
	private BaseAdapter[] adapters;

	private BaseViewPagerManager.RefreshListener listener = new BaseViewPagerManager.RefreshListener() {

		@Override
		public void onProcessData(PageLoad pageLoad, int tab, boolean isLoadNext, Object resData) {
			if (resData != null && resData instanceof GetCallListRequest.GetCallListResponse) {
				GetCallListRequest.GetCallListResponse res = (GetCallListRequest.GetCallListResponse) resData;
				// A fresh load, as opposed to loading the next page, empties the list first, so a
				// refresh replaces the items instead of appending to them.
				if (!isLoadNext) {
					lists[tab].clear();
				}
				pageLoad.setHasMore(res.isHasMore());
				// The cursor is the last item's sort value plus its id. Example: if a tab 1 page
				// ends with a call whose callLong is 125 and whose id is 42, the next request
				// sends lastItem "125", lastId "42" and orderType "1".
				if (res.getList() != null && res.getList().size() > 0) {
					if (tab == 0) {
						pageLoad.setLastSort(((Call) res.getList().get(res.getList().size() - 1)).getStartTime());
						pageLoad.setLastId(((Call) res.getList().get(res.getList().size() - 1)).getId());
					} else if (tab == 1) {
						pageLoad.setLastSort(((Call) res.getList().get(res.getList().size() - 1)).getCallLong() + "");
						pageLoad.setLastId(((Call) res.getList().get(res.getList().size() - 1)).getId());
					} else if (tab == 2) {
						pageLoad.setLastSort(((Call) res.getList().get(res.getList().size() - 1)).getTransferMoney() + "");
						pageLoad.setLastId(((Call) res.getList().get(res.getList().size() - 1)).getId());
					}

				}

				// A null list adds nothing, so after a fresh load the tab is left empty.
				if (res.getList() != null) {
					lists[tab].addAll(res.getList());
				}
				GetCallListAdapert adapter = (GetCallListAdapert) adapters[tab];
			}
		}

		@Override
		public void onDidLoadData(int tab, boolean isLoadNext, boolean isOk) {// 加载完成一次，处理一次通知
		}
	};

	private BaseViewPagerManager.NetWorkRequestElementCreator creator = new BaseViewPagerManager.NetWorkRequestElementCreator() {

		@Override
		public void freeAdapter(BaseAdapter adapter, int viewPagerIndex) {
			// The passed adapter only decides whether to act; the list is detached from the
			// adapter stored at that index.
			if (adapter != null) {
				if (getAdapterType(viewPagerIndex) == 0) {
					GetCallListAdapert callListAdapter = (GetCallListAdapert) adapters[viewPagerIndex];
					callListAdapter.setList(null);
				} else {
					GetCallListAdapert callListAdapter = (GetCallListAdapert) adapters[viewPagerIndex];
					callListAdapter.setList(null);
				}
			}

		}

		@Override
		public int getAdapterType(int viewPagerIndex) {
			// Index 0 gives type 0 and every other index gives 1. Both types are handled
			// identically in freeAdapter and getViewAdapter.
			if (viewPagerIndex < 1) {
				return 0;
			}
			return 1;
		}

		@Override
		public PageLoad getPageLoad(int viewPagerIndex) {
			return pageBeans[viewPagerIndex];
		}

		@Override
		public BaseViewPagerManager.HttpRequestElement creatElement(int position, PageLoad pageLoad, boolean isNext) {
			// Each tab reuses the single WellaRaExpertRequestData built in createBeans, so the
			// parameters are added to that same object on every page request.
			WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[position].requestData;

			if (position == 0) {
				requestData.addPostParam("userType", "0");
				requestData.addPostParam("userId", "0");
				requestData.addPostParam("lastItem", pageLoad.getLastSort());
				requestData.addPostParam("lastId", pageLoad.getLastId() + "");
				requestData.addPostParam("orderType", "0");
				requestData.addPostParam("pageSize", "10");
			} else {
				requestData.addPostParam("userType", "0");
				requestData.addPostParam("userId", "0");
				requestData.addPostParam("lastId", pageLoad.getLastId() + "");
				requestData.addPostParam("pageSize", "10");
				if (position == 1) {
					requestData.addPostParam("lastItem", pageLoad.getLastSort());
					requestData.addPostParam("orderType", "1");
				} else {
					requestData.addPostParam("lastItem", pageLoad.getLastSort());
					requestData.addPostParam("orderType", "2");
				}
			}

			return elements[position];
		}

		@Override
		public BaseAdapter getViewAdapter(BaseAdapter adapter, int viewPagerIndex) {
			GetCallListAdapert callListAdapter;
			int type = getAdapterType(viewPagerIndex);
			if (type == 0) {
				// The adapter the manager passes in is used if there is one, otherwise the tab's
				// own adapter. Either way it is pointed at the tab's list.
				if (adapter == null) {
					callListAdapter = (GetCallListAdapert) adapters[viewPagerIndex];
				} else {
					callListAdapter = (GetCallListAdapert) adapter;
				}
				callListAdapter.setList(lists[viewPagerIndex]);
			} else {
				if (adapter == null) {
					callListAdapter = (GetCallListAdapert) adapters[viewPagerIndex];
				} else {
					callListAdapter = (GetCallListAdapert) adapter;
				}
				callListAdapter.setList(lists[viewPagerIndex]);
			}
			return callListAdapter;
		}

	};

	private void createBeans() {
		pageBeans = new PageLoad[tabs.length];
		lists = new ArrayList[tabs.length];
		elements = new BaseViewPagerManager.HttpRequestElement[tabs.length];
		adapters = new BaseAdapter[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			pageBeans[i] = new PageLoad();
			// Tabs 1 and 2 override reset so their cursors start from a lastItem value and lastId
			// -1. Tab 0 keeps the default PageLoad reset.
			if (i == 1) {
				pageBeans[i] = new PageLoad() {

					public void reset() {
						setHasMore(true);
						setLastId(-1);
						// This sends lastItem as "9223372036854775807". For tab 2 it sends
						// Double.MAX_VALUE as "1.7976931348623157E308".
						setLastSort(Long.MAX_VALUE + "");
					}
				};
				pageBeans[i].reset();
			} else if (i == 2) {
				pageBeans[i] = new PageLoad() {

					public void reset() {
						setHasMore(true);
						setLastId(-1);
						setLastSort(Double.MAX_VALUE + "");
					}
				};
				pageBeans[i].reset();
			}
			elements[i] = new BaseViewPagerManager.HttpRequestElement();
			elements[i].parser = new GetCallListRequest.GetCallListParser();
			elements[i].requestData = new WellaRaExpertRequestData(WellaRaExpertRequestData.URL_BASE
					+ WellaRaExpertRequestData.GET_CALL_LIST);
			// Requests for every tab are sent as POST, which matches the addPostParam calls in
			// creatElement.
			elements[i].requestData.setGet(false);
			lists[i] = new ArrayList();
			// The adapter is built on the same list instance that onProcessData clears and fills.
			adapters[i] = new GetCallListAdapert(this, lists[i]);
		}
	}

	@Override
	public void onItemSelectedCallBack(int selected) {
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
		}
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();

			break;

		default:
			break;
		}
	}
}
