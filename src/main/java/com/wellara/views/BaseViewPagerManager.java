/*
 * Serves the pages of a ViewPager as pull-to-refresh list views, one per tab, and drives paged
 * network loading for each tab. getViewItem and freeViewItem recycle the list views, and recycle
 * adapters in pools keyed by the creator's adapter type. They also save and restore each tab's
 * scroll position and footer in a ListViewTracker. onRefresh and onLoadingNext build a
 * RefreshRequest from the creator, bump a per-tab sequence counter, and act only on the response
 * whose sequence is still the latest for that tab. The parent pager is only known after the first
 * getViewItem call, so response handling before that finds no view to update.
 */
package com.wellara.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.net.HttpRequestData;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.wellara.models.PageLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseViewPagerManager implements
		RefreshListView.OnRefreshListener, TabScrollViewPagerViewEx.ViewPagerDataSource,
		ViewPagerSelectedListener {

	/**
	 * Prefix for the preference key under which each tab's last refresh time is saved; the tab
	 * index is appended.
	 */
	private String timeKey;
	private Context context;
	private List<View> cachedViews = new ArrayList<View>();
	/**
	 * Free adapters grouped by the creator's adapter type, so a pooled adapter is only handed back
	 * for a page of the same type.
	 */
	private Map<Integer, ArrayList<BaseAdapter>> cachedAdapters = new HashMap<Integer, ArrayList<BaseAdapter>>();
	private NetWorkRequestElementCreator requestCreator;
	private RefreshListener refreshListener;
	/**
	 * One tracker per tab, indexed by tab position; its size is fixed by the item count given to
	 * the constructor.
	 */
	private List<ListViewTracker> trackers = new ArrayList<BaseViewPagerManager.ListViewTracker>();
	/**
	 * Latest request sequence per tab; a response is handled only if its tag still carries this
	 * number.
	 */
	private Map<Integer, Long> seqMap = new HashMap<Integer, Long>();

	/**
	 * Pairs the request data with the parser for it; RefreshRequest reads both when it sends.
	 */
	public static class HttpRequestElement {
		public HttpRequestData requestData;
		public AbstractParser parser;
	}

	/**
	 * Callbacks for each finished load: onProcessData receives the parsed data with the tab's
	 * PageLoad, and onDidLoadData reports success or failure.
	 */
	public interface RefreshListener {
		public void onProcessData(PageLoad page, int i, boolean isLoadNext,
				Object data);

		public void onDidLoadData(int tag, boolean isLoadNext, boolean success);
	}

	/**
	 * Supplies everything tab-specific: requests, adapters, adapter types used as pool keys, and
	 * the PageLoad that tracks paging for a tab.
	 */
	public interface NetWorkRequestElementCreator {
		public HttpRequestElement creatElement(int index, PageLoad pageLoad,
				boolean isLoadNext);

		/**
		 * Receives a pooled adapter of the same type, or null when the pool is empty, and must
		 * return a non-null adapter.
		 */
		public BaseAdapter getViewAdapter(BaseAdapter cachedAdapter, int index);

		public void freeAdapter(BaseAdapter adapter, int index);

		public int getAdapterType(int index);

		public PageLoad getPageLoad(int index);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Per-tab state kept while that tab's view is recycled: load status, the pending request,
	 * paging, and the saved scroll position.
	 */
	private static class ListViewTracker {
		private static final int STATUS_IDLE = 0;
		private static final int STATUS_REFRESH = 1;
		private static final int STATUS_LOADNEXT = 2;
		private static final int STATUS_LOADERROR = 3;
		private static final int STATUS_LOADEDONE = 4;

		private int status = STATUS_IDLE;
		public boolean needRefresh;
		private PageLoad page;
		private int firstVisiblePos;
		private int startPosY;
		private RefreshRequest request;
	}

	/**
	 * The element field must be set before StartRequest, since createSendData and createParser
	 * read it.
	 */
	public static class RefreshRequest extends AbstractRequester {
		public int tab;
		public boolean isLoadNext;
		public String seq;
		public HttpRequestElement element;

		public RefreshRequest(int tab, boolean isLoadNext, String seq) {
			super();
			this.tab = tab;
			this.isLoadNext = isLoadNext;
			this.seq = seq;
		}

		@Override
		protected HttpRequestData createSendData() {
			return element.requestData;
		}

		@Override
		protected AbstractParser createParser() {
			return element.parser;
		}

	}

	public BaseViewPagerManager(Context context_, int itemCount_,
			String preKey_, NetWorkRequestElementCreator creator_) {
		timeKey = preKey_;
		context = context_;
		requestCreator = creator_;
		// Runs before init, because init calls the creator for each tab's PageLoad.
		checkForAdapterDataSource();
		init(itemCount_);

	}

	private void init(int itemCount_) {
		trackers.clear();
		for (int i = 0; i < itemCount_; i++) {
			ListViewTracker tracker = new ListViewTracker();
			tracker.page = new PageLoad();
			// The tracker keeps the creator's PageLoad and later passes it to creatElement and
			// onProcessData; reset starts each tab at its first page.
			tracker.page = requestCreator.getPageLoad(i);
			tracker.page.reset();
			trackers.add(tracker);
		}
	}

	private void checkForAdapterDataSource() {
		if (requestCreator == null) {
			throw new IllegalArgumentException(
					"BaseViewPagerManager:The requestCreator can not be null.");
		}
	}

	private void checkForListViewTracker(ListViewTracker tracker) {
		if (tracker == null) {
			throw new IllegalArgumentException(
					"BaseViewPagerManager:The tracker can not be null.");
		}
	}

	private void checkForBaseAdapter(BaseAdapter adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException(
					"BaseViewPagerManager:The BaseAdapter can not be null.");
		}
	}

	@Override
	public void onItemSelectedCallBack(int pos) {

	}

	@Override
	public void freeViewItem(ViewGroup parent, int pos, Object object) {
		Log.v("getViewItem", "freeViewItem called index is " + pos);
		if (pos >= 0 && pos < trackers.size()) {
			RefreshListView view = (RefreshListView) object;

			if (view != null) {
				checkForAdapterDataSource();
				ListViewTracker tracker = trackers.get(pos);

				checkForListViewTracker(tracker);
				// Saves the scroll position before the view is detached so getViewItem can restore
				// it on the next visit.
				saveRefreshRecord(view, tracker);
			}
			checkForAdapterDataSource();
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) view
					.getAdapter();
			BaseAdapter theAdapter = (BaseAdapter) adapter.getWrappedAdapter();
			if (requestCreator != null) {
				requestCreator.freeAdapter(
						(BaseAdapter) adapter.getWrappedAdapter(), pos);
			}
			// Returns the unwrapped adapter to the pool for this tab's adapter type, creating the
			// pool on first use.
			ArrayList<BaseAdapter> adapterPool = cachedAdapters
					.get(requestCreator.getAdapterType(pos));
			if (adapterPool == null) {
				adapterPool = new ArrayList<BaseAdapter>();
				cachedAdapters.put(requestCreator.getAdapterType(pos),
						adapterPool);
			}
			adapterPool.add(theAdapter);
			// Detaches the adapter so the cached view no longer holds it while it sits in
			// cachedViews.
			view.setAdapter(null);
			cachedViews.add((View) object);

		}
	}

	/**
	 * Chooses how a freshly bound page shows. A refresh still in flight keeps its spinner state
	 * and restores the position. An empty adapter or a needRefresh flag asks the view to enter
	 * refresh. Otherwise it restores the footer and position from the tracker.
	 */
	private void checkForRefresh(ListViewTracker tracker, RefreshListView view,
			BaseAdapter adapter) {
		if (tracker != null && view != null && adapter != null) {
			if (tracker.status == ListViewTracker.STATUS_REFRESH) {
				view.setRefresh(false);
				view.setAdapter(adapter);
				updateRefreshListView(view, tracker, adapter);
			} else if (adapter.getCount() == 0 || tracker.needRefresh) {
				view.setAdapter(adapter);
				view.setRefresh(true);

			} else {
				view.setAdapter(adapter);
				updateRefreshListView(view, tracker, adapter);
			}

		}
	}

	/**
	 * Reuses the oldest cached view when one exists. It tags the view with its tab index, which
	 * every listener callback and lookup later reads back. It then binds a pooled or new adapter
	 * and clears the tab's needRefresh flag only after checkForRefresh has used it.
	 */
	@Override
	public Object getViewItem(View parent_, int pos) {
		Log.v("getViewItem", "getViewItem called index is " + pos);
		// Remembered for findIndexView and notifyDataSetChanged, which locate a tab's live view
		// among the pager's children.
		parent = (ViewPager) parent_;
		RefreshListView view = null;
		if (cachedViews.size() > 0) {
			view = (RefreshListView) cachedViews.remove(0);
		} else {
			view = new RefreshListView(context);
			view.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		view.setTag(pos);
		checkForAdapterDataSource();
		BaseAdapter adapter = null;
		ArrayList<BaseAdapter> adapterPool = cachedAdapters.get(requestCreator
				.getAdapterType(pos));
		if (adapterPool != null && adapterPool.size() > 0) {
			adapter = adapterPool.remove(0);
		}
		adapter = requestCreator.getViewAdapter(adapter, pos);
		checkForBaseAdapter(adapter);
		view.setOnRefreshListener(this);
		ListViewTracker tracker = getListViewTracker(pos);
		checkForListViewTracker(tracker);
		checkForRefresh(tracker, view, adapter);
		tracker.needRefresh = false;
		return view;
	}

	/**
	 * Maps tracker status to a footer code: idle 0, load-next 1, all loaded 2, error 3. Only a
	 * refresh in flight leaves the header refresh running. It then restores the saved first
	 * visible item and its top offset.
	 */
	public void updateRefreshListView(RefreshListView v, ListViewTracker tracker,
			BaseAdapter adapter) {
		if (v != null && adapter != null && tracker != null) {
			RefreshListView view = v;
			if (tracker.status == ListViewTracker.STATUS_IDLE) {
				view.onRefreshComplete();
				view.setFooterView(0);
			} else if (tracker.status == ListViewTracker.STATUS_LOADERROR) {
				view.onRefreshComplete();
				view.setFooterView(3);
			} else if (tracker.status == ListViewTracker.STATUS_REFRESH) {
				view.setRefresh(false);
				view.setFooterView(0);
			} else if (tracker.status == ListViewTracker.STATUS_LOADNEXT) {
				view.onRefreshComplete();
				view.setFooterView(1);
			}
			else if(tracker.status == ListViewTracker.STATUS_LOADEDONE){
				view.onRefreshComplete();
				view.setFooterView(2);
			}
			view.setAdapter(adapter);
			view.setSelectionFromTop(tracker.firstVisiblePos, tracker.startPosY);
		}
	}

	

	/**
	 * Does nothing for a view with no children, so an empty list keeps the previously saved
	 * position.
	 */
	public void saveRefreshRecord(RefreshListView view, ListViewTracker tracker) {
		if (tracker != null && view != null && view.getChildCount() > 0) {
			tracker.firstVisiblePos = view.getFirstVisiblePosition();
			tracker.startPosY = view.getChildAt(0).getTop();
		}
	}

	/**
	 * Marks every tab; the flag is only read when a page is next bound in getViewItem, so views
	 * already shown are not refreshed by this call.
	 */
	public void setNeedRefresh() {
		if (trackers != null) {
			for (int i = 0; i < trackers.size(); i++) {
				ListViewTracker tracker = trackers.get(i);
				tracker.needRefresh = true;
			}
		}
	}

	private ViewPager parent;

	@Override
	public void onRefresh(RefreshListView view) {
		final Integer index = (Integer) view.getTag();
		ListViewTracker record = getListViewTracker(index);
		if (record != null) {
			// A second pull while a refresh is in flight is ignored.
			if (record.status == ListViewTracker.STATUS_REFRESH) {
			} else {

				// A pending load-next is cancelled, because the refresh resets the page it would
				// append to.
				if (record.request != null
						&& record.status == ListViewTracker.STATUS_LOADNEXT) {
					record.request.cancel(true);
				}
				record.status = ListViewTracker.STATUS_REFRESH;
				view.setFooterView(0);
				// For example, tab 2 with counter 4 sends "request2 5" and stores 5. A later
				// load-next stores 6, so the listener tagged "request2 5" no longer matches and
				// its response is dropped.
				long seq = getSeq(index) + 1;
				record.request = new RefreshRequest(index, false, "request"
						+ index + " " + seq);
				putSeq(index, seq);
				// Resets paging before the creator builds the request, so a refresh asks for the
				// first page.
				record.page.reset();
				record.request.element = requestCreator.creatElement(index,
						record.page, false);
				record.request.StartRequest(new IResponseListener("request"
						+ index + " " + getSeq(index)) {
					@Override
					public void onRequestComplete(BaseResponse response) {
						ListViewTracker record = getListViewTracker(index);
						// only handle the response of the latest request for this tab
						if (getSeq().equals(
								"request" + String.valueOf(index) + " "
										+ BaseViewPagerManager.this.getSeq(index))) {
							if (response.isSuccess()
									&& response.getData() != null) {
								if (refreshListener != null)
									refreshListener.onProcessData(record.page,
											index, false, response.getData());
								// Runs after onProcessData, so the status set from the page's
								// hasMore reflects the data just handled; record.request must
								// still be set here.
								httpRequestCompleted(response.getData(),
										record.request, true);
								if (refreshListener != null) {
									refreshListener.onDidLoadData(index, false,
											true);
								}

								notifyDataSetChanged(index);
								record.request = null;
							} else {
								record.status = ListViewTracker.STATUS_LOADERROR;
								RefreshListView view = findIndexView(index);
								if (view != null) {
									view.onRefreshComplete();
									view.setFooterView(3);
								}
								if (refreshListener != null) {
									// Reads the tab from record.request before it is cleared on
									// the next line.
									refreshListener.onDidLoadData(
											record.request.tab, false, false);
								}
								record.request = null;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Returns null when the tab's page is not currently attached to the pager or the pager is not
	 * yet known. Callers then skip the view updates and rely on the tracker status when the page
	 * is rebound.
	 */
	private RefreshListView findIndexView(int i) {
		if (parent != null) {
			for (int j = 0; j < parent.getChildCount(); j++) {
				RefreshListView listView;
				listView = (RefreshListView) parent.getChildAt(j);
				Integer integer = (Integer) listView.getTag();
				if (integer != null) {
					if (integer.intValue() == i)
						return listView;
				}
			}
		}
		return null;
	}

	/**
	 * Notifies only the first attached view tagged with this tab, through the adapter wrapped by
	 * the list's header adapter.
	 */
	private void notifyDataSetChanged(int tab) {
		if (parent != null) {
			for (int j = 0; j < parent.getChildCount(); j++) {
				RefreshListView listView;
				listView = (RefreshListView) parent.getChildAt(j);
				Integer integer = (Integer) listView.getTag();
				if (integer != null) {
					if (tab == integer.intValue()) {
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView
								.getAdapter();
						if (adapter != null) {
							BaseAdapter theAdapter = (BaseAdapter) adapter
									.getWrappedAdapter();
							theAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * On success, closes the refresh header. Only a refresh, not a load-next, saves the current
	 * date under timeKey plus the tab and shows it as last updated. The status becomes idle when
	 * more pages remain and all-loaded otherwise. On failure, it sets the error status with footer
	 * code 3.
	 */
	private void httpRequestCompleted(Object data, RefreshRequest request,
			boolean result) {
		if (request == null)
			Log.v("httpRequestCompleted", "httpRequestCompleted");
		ListViewTracker record = getListViewTracker(request.tab);

		if (result) {
			RefreshListView view = findIndexView(request.tab);
			if (view != null)
				view.onRefreshComplete();

			if (!request.isLoadNext) {
				BasePerference.getInstance(context).save(
						timeKey + request.tab, Tools.getCurrentDateStr());
				if (view != null)
					view.setLastUpdated(Tools.getCurrentDateStr());
			}
			Log.v("httpRequestCompleted",
					"index is " + request.tab + " LastSort is "
							+ record.page.getLastSort() + " has more is "
							+ record.page.isHasMore() + " url "
							+ request.element.requestData.getUrl());
			if (record.page.isHasMore()) {
				if (view != null)
					view.setFooterView(0);
				record.status = ListViewTracker.STATUS_IDLE;
			} else {
				if (view != null)
					view.setFooterView(2);
				record.status = ListViewTracker.STATUS_LOADEDONE;
			}

		} else {
			record.status = ListViewTracker.STATUS_LOADERROR;
			RefreshListView view = findIndexView(request.tab);
			if (view != null) {
				view.onRefreshComplete();
				view.setFooterView(3);
			}
		}
	}

	@Override
	public void onLoadingNext(RefreshListView view, boolean isClickFooter) {
		final Integer index = (Integer) view.getTag();
		final ListViewTracker tracker = getListViewTracker(index);
		if (tracker != null) {
			// A footer click forces a load even when the tab is not idle, for example after an
			// error or once everything is loaded, but not while a refresh is in flight. Otherwise
			// only an idle tab loads more.
			if ((tracker.status == ListViewTracker.STATUS_IDLE || isClickFooter)
					&& tracker.status != ListViewTracker.STATUS_REFRESH) {
				// Recorded before sending, so isLoadingNext reports busy and a second scroll to
				// the end does not start another load.
				tracker.status = ListViewTracker.STATUS_LOADNEXT;
				view.setFooterView(1);
				// Uses the same sequence scheme as onRefresh, so a refresh started later
				// supersedes this load's response.
				long seq = getSeq(index) + 1;
				tracker.request = new RefreshRequest(index, true, "request"
						+ index + " " + seq);
				putSeq(index, seq);
				tracker.request.element = requestCreator.creatElement(index,
						tracker.page, true);
				tracker.request.StartRequest(new IResponseListener("request"
						+ index + " " + getSeq(index)) {

					@Override
					public void onRequestComplete(BaseResponse response) {
						ListViewTracker record = getListViewTracker(index);
						// only handle the response of the latest request for this tab
						if (getSeq().equals(
								"request" + String.valueOf(index) + " "
										+ BaseViewPagerManager.this.getSeq(index))) {
							if (response.isSuccess()
									&& response.getData() != null) {
								if (refreshListener != null)
									refreshListener.onProcessData(record.page,
											index, true, response.getData());
								httpRequestCompleted(response.getData(),
										record.request, true);
								if (refreshListener != null)
									refreshListener.onDidLoadData(index, true,
											true);
								notifyDataSetChanged(index);
								record.request = null;
							} else {
								record.status = ListViewTracker.STATUS_LOADERROR;
								RefreshListView view = findIndexView(index);
								if (view != null) {
									view.onRefreshComplete();
									view.setFooterView(3);
								}
								if (refreshListener != null) {
									refreshListener.onDidLoadData(
											record.request.tab, true, false);
								}
								record.request = null;
							}
						}
					}
				});
			}
		}
	}

	@Override
	public boolean isLoadingNext(RefreshListView view) {
		Integer index = (Integer) view.getTag();
		ListViewTracker tracker = getListViewTracker(index);
		return tracker == null || tracker.status != ListViewTracker.STATUS_IDLE;
	}

	@Override
	public boolean isRefreshing(RefreshListView view) {
		Integer index = (Integer) view.getTag();
		ListViewTracker tracker = getListViewTracker(index);
		return tracker != null
				&& tracker.status == ListViewTracker.STATUS_REFRESH;
	}

	@Override
	public boolean hasMore(RefreshListView view) {
		Integer index = (Integer) view.getTag();
		ListViewTracker tracker = getListViewTracker(index);
		return tracker != null ? tracker.page.isHasMore() : false;
	}

	/**
	 * Starts a tab's counter at 0 on first use, so the first request for a tab carries sequence 1.
	 */
	private long getSeq(int index) {
		if (seqMap.get(index) == null) {
			seqMap.put(index, 0L);
		}
		return seqMap.get(index);
	}

	private void putSeq(int index, long seq) {
		seqMap.put(index, seq);
	}

	/**
	 * The index must lie within the tab count given to the constructor; List.get throws otherwise
	 * rather than returning null.
	 */
	private ListViewTracker getListViewTracker(int index) {
		return trackers.get(index);
	}
}
