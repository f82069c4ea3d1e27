package com.wellara.models;

/** The paging state of a RefreshListViewEx: pages count from 1. */
public class PageBean {

	private int currentPage = 0;
	private int pageSize = 10;
	private boolean hasMore = true;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
