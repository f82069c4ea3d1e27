/*
 * Shows two tabs of tree-hole posts in a paged view pager: all posts on tab 0 and the posts the
 * current counselor has answered on tab 1. createBeans first builds, for each tab index, a
 * PageLoad cursor, a data list, a reusable HTTP request element and an adapter.
 * BaseViewPagerManager then calls creator to fill request parameters and bind adapters, and
 * listener merges each parsed page into that tab's list. Selecting tab 1 also shows a settings row
 * and fetches counselor details to update the heart count.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.TreeHoleAnsweredPostItemAdapter;
import com.wellara.expert.adapter.TreeHolePostItemAdapter;
import com.wellara.expert.model.AuditPost;
import com.wellara.expert.requests.GetAllAnsweringPostListRequest;
import com.wellara.expert.requests.GetAllPostListRequest;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.models.PageLoad;
import com.wellara.views.BaseViewPagerManager;
import com.wellara.views.TabScrollViewPagerView;
import com.wellara.views.ViewPagerSelectedListener;

import java.util.ArrayList;

public class ActivityTreeHole extends RootActivity implements
		ViewPagerSelectedListener, View.OnClickListener {

	/**
	 * The array length sets the size of all per-tab arrays; only index 0 is special-cased, and
	 * every other index is treated as an answered-posts tab.
	 */
	private static String[] tabs = { "树洞帖子", "我回应的帖子" };
	private TabScrollViewPagerView tpv;
	private BaseViewPagerManager viewPagerManager;
	
	/** 分别是不同的view， */
	private ArrayList[] lists;
	/**
	 * Adapter types must match getAdapterType: a TreeHolePostItemAdapter at index 0 and a
	 * TreeHoleAnsweredPostItemAdapter elsewhere, because getViewAdapter and freeAdapter cast by
	 * that type.
	 */
	private BaseAdapter[] adapters;
	/**
	 * Each PageLoad keeps the tab's hasMore flag and its lastSort cursor, which creator sends as
	 * lastEndTime.
	 */
	private PageLoad[] pageBeans;
	/**
	 * One element per tab is created once and returned again on every request; creator only adds
	 * parameters to its existing requestData.
	 */
	private BaseViewPagerManager.HttpRequestElement[] elements;
	
    private LinearLayout settingsview_layout;
    private TextView instructions_textview;
	private TextView  total_heart;
	private TextView titlebar_textview;
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
	private GetCounselorDeatilPreviewRequest.CounselorDetailsResponse resUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test_adapter);
		// Runs before the manager is built so the arrays read by creator and listener already
		// exist.
		createBeans();
		tpv = ((TabScrollViewPagerView) findViewById(R.id.id_tab_scroll_refresh));
		viewPagerManager = new BaseViewPagerManager(this, tabs.length,
				"BaseViewPagerManager", creator);
		// 设置错误和加载数据回调
		viewPagerManager.setRefreshListener(listener);
		tpv.setViewPagerDataSource(viewPagerManager);
		tpv.setSelectedListener(this);
		tpv.setTabItems(tabs, true);
		tpv.notifyRefresh();
		initView();
	}
	/** 初始化视图 */
	public void initView() {
        settingsview_layout = (LinearLayout)findViewById(R.id.settingsview_layout);
        instructions_textview = (TextView)findViewById(R.id.instructions_textview);
        
        total_heart = (TextView)findViewById(R.id.total_heart);
        titlebar_textview = (TextView)findViewById(R.id.titlebar_textview_title);
        titlebar_textview.setText("树洞");
	}
	/**
	 * 自动处理数据回调，这里处理过的事情，就不用请求的回调在去弄了。<br>
	 * 当然，这里也有没有处理的情况，可以在onProcessData(....,data)里面判断data是不是某个特定的response
	 * ，这样就可以针对性处理，也就不用在这里增加数据加载完成的回调了。
	 */
	private BaseViewPagerManager.RefreshListener listener = new BaseViewPagerManager.RefreshListener() {

		// index is the tab. A refresh (isLoadNext false) clears the list before appending, while a
		// next-page load appends. An empty or null page still updates hasMore but leaves the
		// cursor and list unchanged.
		@Override
		public void onProcessData(PageLoad pageBean, int index,
				boolean isLoadNext, Object data) {
			// 一般数据处理都是加标致位，还有数据缓存等。
			if (data != null) {
				// 针对不同的响应类型，我们做不同的处理
				if (data instanceof GetAllPostListRequest.GetAllPostListResponse) {
					GetAllPostListRequest.GetAllPostListResponse res = (GetAllPostListRequest.GetAllPostListResponse) data;
					if (!isLoadNext) {
						// 如果是刷新操作，没有更多状态必须重置才行
						lists[index].clear();
					}
					pageBean.setHasMore(res.isHasMore());
					if (res.getList() != null && res.getList().size() > 0) {
						// The cursor is the post time of the page's last AuditPost. For a page of
						// 10 posts, the tenth post's time is sent as lastEndTime on the next load.
						pageBean.setLastSort(((AuditPost) res.getList()
								.get(res.getList().size() - 1)).getPost().getPostTime());
						lists[index].addAll(res.getList());
					}
				}
				 else if (data instanceof GetAllAnsweringPostListRequest.GetAllAnsweringPostListResponse) {
					 GetAllAnsweringPostListRequest.GetAllAnsweringPostListResponse res = (GetAllAnsweringPostListRequest.GetAllAnsweringPostListResponse) data;
						if (!isLoadNext) {
							// 如果是刷新操作，没有更多状态必须重置才行
							lists[index].clear();
						}
						pageBean.setHasMore(res.isHasMore());
						if (res.getList() != null && res.getList().size() > 0) {
							// Unlike tab 0, the cursor here comes from the response's own lastTime
							// rather than from the last item.
							pageBean.setLastSort(res.getLastTime());
							lists[index].addAll(res.getList());
						}
						

						// adapters[1] is the answered-posts adapter; with the two tabs defined
						// above it is the same object as adapters[index] on the next lines.
						TreeHoleAnsweredPostItemAdapter thisAdapter = ((TreeHoleAnsweredPostItemAdapter)adapters[1]);
						thisAdapter.setHeartCnt(res.getHeartCnt());
						TreeHoleAnsweredPostItemAdapter adapter = (TreeHoleAnsweredPostItemAdapter) adapters[index];
						adapter.setNeedShow(true);
				}
			}
		}

		@Override
		public void onDidLoadData(int selected, boolean isLoadNext,
				boolean isSuccess) {

		}

	};

	/** 生成请求 参数 以及个 Adapater */
	private BaseViewPagerManager.NetWorkRequestElementCreator creator = new BaseViewPagerManager.NetWorkRequestElementCreator() {
		@Override
		public BaseViewPagerManager.HttpRequestElement creatElement(int index,
				PageLoad pageBean, boolean isLoadingNext) {
			// Tab 0 posts userId "0", and other tabs post the logged-in counselor's id as
			// counselorId. Both send the tab's cursor as lastEndTime and a page size of 10.
			if (index == 0) {
				// 0 的网络请求与之后1 2 请求服务有差异不同
				WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[index].requestData;
				requestData.addPostParam("userId", "0");
				requestData.addPostParam("lastEndTime", pageBean.getLastSort());
				requestData.addPostParam("pageSize", "10");
			} else {
				WellaRaExpertRequestData requestData = (WellaRaExpertRequestData) elements[index].requestData;
				requestData.addPostParam("counselorId", AppContext.counselor.getUserId()+"");
				requestData.addPostParam("lastEndTime", pageBean.getLastSort());
				requestData.addPostParam("pageSize", "10");
			}
			return elements[index];

		}

		@SuppressWarnings("unchecked")
		@Override
		public BaseAdapter getViewAdapter(BaseAdapter adapter, int index) {
			// When the manager passes no adapter, the stored adapter for the tab is used. Either
			// way it is rebound to the tab's list so the page shows the data merged in
			// onProcessData.
			if (getAdapterType(index) == 0) {
				if (adapter == null) {
					adapter = ((TreeHolePostItemAdapter) adapters[index]);
				} else {
					adapter = ((TreeHolePostItemAdapter) adapter);
				}
				((TreeHolePostItemAdapter) adapter).setList((ArrayList<AuditPost>) lists[index]);
			} else {
				if (adapter == null) {
					adapter = ((TreeHoleAnsweredPostItemAdapter) adapters[index]);
				} else {
					adapter = ((TreeHoleAnsweredPostItemAdapter) adapter);
				}
				((TreeHoleAnsweredPostItemAdapter) adapter).setList(lists[index]);
			}
			return adapter;
		}

		@Override
		public void freeAdapter(BaseAdapter adapter, int index) {
			// Only the adapter stored at index is detached from its list, not the one passed in;
			// the list itself stays in lists for the next bind.
			if (adapter != null) {
				if (getAdapterType(index) == 0) {
					((TreeHolePostItemAdapter) adapters[index]).setList(null);
				} else {
					((TreeHoleAnsweredPostItemAdapter) adapters[index]).setList(null);
				}
			}
		}

		@Override
		public int getAdapterType(int index) {
			// Returns 0 for the first tab and 1 for all others, matching the adapter classes built
			// in createBeans.
			if (index == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public PageLoad getPageLoad(int index) {
			return pageBeans[index];
		}

	};

	/**
	 * 创建请求的参数以及pageBean对象
	 */
	@SuppressWarnings("unchecked")
	private void createBeans() {
		// All four arrays are sized by tabs.length and filled in one loop, so each index refers to
		// the same tab in every array.
		pageBeans = new PageLoad[tabs.length];
		lists = new ArrayList[tabs.length];
		elements = new BaseViewPagerManager.HttpRequestElement[tabs.length];
		adapters = new BaseAdapter[tabs.length];
		for (int i = 0; i < tabs.length; i++) {
			pageBeans[i] = new PageLoad();
			if (i == 0) {
				elements[i] = new BaseViewPagerManager.HttpRequestElement();
				elements[i].parser = new GetAllPostListRequest.GetAllPostListParser();
				elements[i].requestData = new WellaRaExpertRequestData(
						WellaRaExpertRequestData.URL_BASE
								+ WellaRaExpertRequestData.GET_GETALLPOSTLIST_COUNSELOR);
				// The request is sent as a POST, which the addPostParam calls in creator rely on.
				elements[i].requestData.setGet(false);
				lists[i] = new ArrayList<AuditPost>();
				adapters[i] = new TreeHolePostItemAdapter(this, lists[i]);
			} else {
				elements[i] = new BaseViewPagerManager.HttpRequestElement();
				elements[i].parser = new GetAllAnsweringPostListRequest.GetAllAnsweringPostListParser();
				elements[i].requestData = new WellaRaExpertRequestData(
						WellaRaExpertRequestData.URL_BASE
								+ WellaRaExpertRequestData.GET_ALLANSWERINGPOSTLIST_COUNSELOR);
				elements[i].requestData.setGet(false);
				lists[i] = new ArrayList<>();
				adapters[i] = new TreeHoleAnsweredPostItemAdapter(this, lists[i]);
			}
		}
	}

	@Override
	public void onItemSelectedCallBack(final int select) {
		 
		// Tab 0 hides the settings row. Tab 1 shows it, wires the instructions text to the info
		// dialog and fetches counselor details on every selection so the heart count is refreshed.
		// Any other index does nothing.
		switch (select) {
		case 0:
			settingsview_layout.setVisibility(View.GONE);
			break;
		case 1:
			settingsview_layout.setVisibility(View.VISIBLE);
			 instructions_textview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openAlertDialog("您现在每天初始有 8 颗心可以送出去，当数量不足 8 颗时，每一个小时增加一颗，增加速度会随等级提高。");
				}
			});
			 
	            launchLoginUserRequest(AppContext.counselor.getUserId()+"", false);
	            
			break;
				
		}
	}
	
	 private void openAlertDialog(String text)
	  {
	    // Builds a one-button info dialog from the dialog1 layout with the title and message set
	    // here.
	    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
	    View localView = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
	    // Zero spacing lets the inflated layout fill the dialog.
	    alertDialog.setView(localView, 0, 0, 0, 0);
	    alertDialog.show();
	    TextView txttitle = (TextView)localView.findViewById(R.id.title);
	    txttitle.setText("温馨提醒");
	    TextView txtchgedpay = (TextView)localView.findViewById(R.id.txtchgedpay);
	    txtchgedpay.setText (text);
	    txtchgedpay.setTextSize(14);
	    Button btnOk = (Button)localView.findViewById(R.id.btnok);
	    btnOk.setText (R.string.cp_cancel);
	    Button btnCancel = (Button)localView.findViewById(R.id.btncancel);
	    btnCancel.setText(R.string.alert_text_ok);
	    // The second button is hidden, so the visible button is the only way to close the dialog
	    // besides cancelling it.
	    btnCancel.setVisibility(View.GONE);
	    btnOk.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	    	  alertDialog.cancel();
	      }
	    });
	    btnCancel.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	    	  alertDialog.cancel();
	      }
	    });
	  }

	  /**
	   * Keeps the running request in a field until a valid response arrives; isReview is passed
	   * through unchanged to the request.
	   */
	  private void launchLoginUserRequest(final String userId, boolean isReview)
	  {
	    this.getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(userId, isReview);
	    getCounselorDeatilRequest.StartRequest(new IResponseListener() {
	      public void onRequestComplete(BaseResponse response)
	      {
	        // Only a successful response whose data is a CounselorDetailsResponse is used. On
	        // failure, the field keeps the request and the heart count text stays as it was.
	        if ((response.isSuccess()) && 
	          (response.getData() != null) && 
	          ((response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse)))
	        {
	          ActivityTreeHole.this.getCounselorDeatilRequest = null;
	          ActivityTreeHole.this.resUser = ((GetCounselorDeatilPreviewRequest.CounselorDetailsResponse)response.getData());
	          // Only a response carrying a counselor replaces the global one, saves it as JSON
	          // under the "counselor" key and sets the heart count text.
	          if (resUser.getCounselor() != null)
	          {
	            AppContext.counselor = resUser.getCounselor();
	            String counselorJson = GlobalGSon.getInstance().toJson(resUser.getCounselor());
	            BasePerference.getInstance().save("counselor",counselorJson);
	           
	        	  // The heart count shown comes from the counselor just stored in AppContext,
	        	  // formatted through the turnover18 string resource.
	        	  total_heart.setText(LogUtils.getStringToHtml(ActivityTreeHole.this, R.string.turnover18,AppContext.counselor.getHeartCount()));
	          	
	          }
	        }
	      }
	    });
	  }

	  /**
	   * finish is called first; overridePendingTransition then applies the fade and hold
	   * animations to this closing transition.
	   */
	  public void exit() {
		    finish();
		    overridePendingTransition(R.anim.fade, R.anim.hold);
		  }
	  /**
	   * Only the left button is handled, and it closes the screen through exit; clicks on any
	   * other view are ignored.
	   */
	  public void onClick(View view)
	    {
	        switch (view.getId())
	        {
	        case R.id.left_btn:
	            exit();
	            break;
	        default:
	            break;
	        }
	    }
	 
}
