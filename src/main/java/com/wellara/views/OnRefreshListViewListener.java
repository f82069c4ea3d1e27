package com.wellara.views;

/** Drives a RefreshListViewEx's pull to refresh and its next page. */
public interface OnRefreshListViewListener {
	public void onRefresh(RefreshListViewEx view);

	public void onLoadingNext(RefreshListViewEx view, boolean isClickFooter);

	public boolean isLoadingNext(RefreshListViewEx view);

	public boolean isRefreshing(RefreshListViewEx view);

	public boolean hasMore(RefreshListViewEx view);
}
