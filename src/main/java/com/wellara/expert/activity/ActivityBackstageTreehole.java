/*
 * Two-tab back-office screen for post moderation. Tab 0 pages through posts awaiting audit and tab
 * 1 through audit log records, both shown in a TabScrollViewPagerView driven by
 * BaseViewPagerManager. For each tab, createBeans builds a PageLoad cursor, an item list, an
 * adapter over that list and a POST request element. The creator hands these to the manager and
 * adds the paging parameters, and the refresh listener merges each response into the tab's list
 * and advances the cursor. Every array is indexed by tab position and sized from tabs, so
 * createBeans must run before the manager is built.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.adapter.GetAuditPostRecordListAdapter;
import com.wellara.expert.adapter.GetAuditPostRequestAdapter;
import com.wellara.expert.model.AuditPost;
import com.wellara.expert.model.PostAuditRecord;
import com.wellara.expert.requests.GetAuditPostRecordListRequest.GetAuditPostRecordListParser;
import com.wellara.expert.requests.GetAuditPostRecordListRequest.GetAuditPostRecordListResponse;
import com.wellara.expert.requests.GetAuditPostRequestListRequest.GetAuditPostRequestListParser;
import com.wellara.expert.requests.GetAuditPostRequestListRequest.GetAuditPostRequestListResponse;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.BaseViewPagerManager.HttpRequestElement;
import com.wellara.views.BaseViewPagerManager.NetWorkRequestElementCreator;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

public class ActivityBackstageTreehole extends RootActivity implements View.OnClickListener, ViewPagerSelectedListener{

	/**
	 * The number of titles sets the tab count and the size of all four per-tab arrays; position 0
	 * holds audit posts and the rest hold log records.
	 */
	private static String[] tabs = {"审核内容", "日志"};
	
	
	private ImageButton titlebar_text_return;
	private TextView titlebar_textview; 
	
	
	private TabScrollViewPagerView tpv;
	private BaseViewPagerManager viewPagerManager;
	
	/**刷新数据的循环监听**/
	private BaseViewPagerManager.RefreshListener listener = new BaseViewPagerManager.RefreshListener() {
		
		/**处理数据**/
		@Override
		public void onProcessData(PageLoad pageLoad, int position, boolean isLoadNext, Object resData) {
			/**循环中更新各自的数据**/
			if (resData != null) {
				// The response class picks the branch; position picks which list is filled.
				if(resData instanceof GetAuditPostRequestListResponse){
					GetAuditPostRequestListResponse res = (GetAuditPostRequestListResponse) resData;
					// A first load or refresh (isLoadNext false) empties the list before
					// appending; a next-page load keeps the rows already shown.
					if(!isLoadNext){
						lists[position].clear();
						
					}
					
					pageLoad.setHasMore(res.isHasMore());
					if(res.getList() != null && res.getList().size() > 0){
						// The last item's post time becomes the cursor for the next page; if the
						// post is null the previous cursor stays. For example, a page of 10 whose
						// last post time is T makes the next creatElement call send lastEndTime=T.
						AuditPost auditPost = (AuditPost) res.getList().get(res.getList().size() - 1);
						if(auditPost.getPost() != null){
							pageLoad.setLastSort(auditPost.getPost().getPostTime());
						}
					}
					
					if(res.getList() != null){
						lists[position].addAll(res.getList());
					}
				}else if(resData instanceof GetAuditPostRecordListResponse){
					GetAuditPostRecordListResponse res = (GetAuditPostRecordListResponse) resData;
					if(!isLoadNext){
						lists[position].clear();
					}
					
					pageLoad.setHasMore(res.isHasMore());
					if(res.getList() != null && res.getList().size() > 0){
						// Log records use the last record's own time as the cursor.
						PostAuditRecord postAuditRecord = (PostAuditRecord) res.getList().get(res.getList().size() - 1);
						pageLoad.setLastSort(postAuditRecord.getTime());
					}
					
					if(res.getList() != null){
						lists[position].addAll(res.getList());
					}
				}
				
			} 
		}
		
		/**最后完成所有的加载**/
		@Override
		public void onDidLoadData(int tabPosition, boolean isLoadNext, boolean isSuccess) {
		}
	};
	
	private HttpRequestElement elements[];
	private PageLoad pageBeans[];
	private BaseAdapter adapters[];
	/**
	 * Raw-typed so one array can hold the ArrayList<AuditPost> of tab 0 and the
	 * ArrayList<PostAuditRecord> of tab 1.
	 */
	private ArrayList[] lists;
	
	/**网络数据配置器**/
	private NetWorkRequestElementCreator creator = new NetWorkRequestElementCreator() {
		
		@Override
		public BaseAdapter getViewAdapter(final BaseAdapter toFillAdapter, int position) {
			// Reuses toFillAdapter when the manager passes one, otherwise the adapter prebuilt for
			// this tab, and in both cases points it at the tab's list.
			BaseAdapter adapter = null;
			if(this.getAdapterType(position) == 0){
				if(toFillAdapter == null){
					adapter = (GetAuditPostRequestAdapter)adapters[position];
				}else{
					adapter = (GetAuditPostRequestAdapter) toFillAdapter;
				}
				((GetAuditPostRequestAdapter) adapter).setList(lists[position]);
			}else{
				if(toFillAdapter == null){
					adapter = (GetAuditPostRecordListAdapter)adapters[position];
				}else{
					adapter = (GetAuditPostRecordListAdapter) toFillAdapter;
				}
				((GetAuditPostRecordListAdapter) adapter).setList(lists[position]);
			}
			
			
			return adapter;
		}
		
		@Override
		public HttpRequestElement creatElement(int position, PageLoad pageLoad, boolean isLoadMore) {
			// The same requestData object is reused for every call on a tab; the cursor and a
			// fixed page size of 10 are added to it each time, with identical parameters for both
			// tabs.
			WellaRaExpertRequestData requestData = (WellaRaExpertRequestData)elements[position].requestData;
			if(position == 0){
				requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
				requestData.addPostParam("pageSize", "10");
			}else{
				requestData.addPostParam("lastEndTime", pageLoad.getLastSort());
				requestData.addPostParam("pageSize", "10");
			}
			
			return elements[position];
		}
		
		@Override
		public void freeAdapter(BaseAdapter oldAdapter, int position) {
			// When an old adapter is given, detaches the list from the prebuilt adapter for this
			// tab, not from oldAdapter itself.
			if(oldAdapter != null){
				if(this.getAdapterType(position) == 0){
					GetAuditPostRequestAdapter adapter = (GetAuditPostRequestAdapter)adapters[position];
					adapter.setList(null);
				}else{
					GetAuditPostRecordListAdapter adapter = (GetAuditPostRecordListAdapter)adapters[position];
					adapter.setList(null);
				}
			}
			
		}
		
		@Override
		public PageLoad getPageLoad(int position) {
			return pageBeans[position];
		}

		@Override
		public int getAdapterType(int position) {
			// Position 0 maps to type 0 (audit posts); any position from 1 up maps to type 1 (log
			// records).
			if(position < 1){
				return 0;
			}else{
				return 1;
			}
		}

	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_adapter);
		// Must come before the manager is built, because its creator reads pageBeans, lists,
		// elements and adapters.
		createBeans();
		
		tpv = (TabScrollViewPagerView)findViewById(R.id.id_tab_scroll_refresh);
		viewPagerManager = new BaseViewPagerManager(this, tabs.length, "BaseViewPagerManager", creator);
		viewPagerManager.setRefreshListener(listener);
		tpv.setViewPagerDataSource(viewPagerManager);
		tpv.setSelectedListener(this);
		tpv.setTabItems(tabs, true);
		tpv.notifyRefresh();
		// Sets the title and wires the return button, which calls exit().
		initView();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	public void initView() {
		titlebar_textview = (TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview.setText("后台—树洞—审核内容");
		titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_text_return.setVisibility(View.VISIBLE);
		titlebar_text_return.setOnClickListener(this);
	}
	
	
	private void createBeans(){
		pageBeans = new PageLoad[tabs.length];
		lists = new ArrayList[tabs.length];
		elements = new HttpRequestElement[tabs.length];
		adapters = new BaseAdapter[tabs.length];
		
		for(int i = 0; i < tabs.length; i++){
			pageBeans[i] = new PageLoad();
			if(i == 0){
				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetAuditPostRequestListParser();
				elements[i].requestData = new WellaRaExpertRequestData( WellaRaExpertRequestData.URL_BASE +  WellaRaExpertRequestData.DO_AUDIT_POST);
				elements[i].requestData.setGet(false);
			
				lists[i] = new ArrayList<AuditPost>();
				adapters[i] = new GetAuditPostRequestAdapter(this, lists[i]);
			}else{
				elements[i] = new HttpRequestElement();
				elements[i].parser = new GetAuditPostRecordListParser();
				elements[i].requestData = new WellaRaExpertRequestData( WellaRaExpertRequestData.URL_BASE +  WellaRaExpertRequestData.GET_AUDITPOST_RECORD);
				elements[i].requestData.setGet(false);
			
				lists[i] = new ArrayList<PostAuditRecord>();
				adapters[i] = new GetAuditPostRecordListAdapter(this, lists[i]);
			}
		}
	}
	
	@Override
	public void onItemSelectedCallBack(int selected) {
		switch(selected){
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is handled by exit() and returns false; other keys are delegated to
		// RootActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = false;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}
	
	
	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}



}
