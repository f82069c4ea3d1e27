/*
 * Holds the paging cursor (last id, last sort key), a has-more flag and a page size; reset
 * restores the starting cursor and flag but leaves pageSize as set.
 */
package com.wellara.models;

public class PageLoad {

	private long lastId = -1;
	/**
	 * Starting cursor, a timestamp later than any real one; reset writes the same value back.
	 */
	private String lastSort = "9999-12-31 23:59:59";
	private boolean hasMore = true;
	private int pageSize = 4;
	private static final int defaultPageSize = 4;

	public long getLastId() {
		return lastId;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	public String getLastSort() {
		return lastSort;
	}

	public void setLastSort(String lastSort) {
		this.lastSort = lastSort;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void reset() {
		hasMore = true;
		lastSort = "9999-12-31 23:59:59";
		lastId = -1;
	}

}
