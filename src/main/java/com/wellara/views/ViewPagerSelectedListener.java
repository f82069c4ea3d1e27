package com.wellara.views;

/** Told which page of a tabbed pager was chosen. */
public interface ViewPagerSelectedListener {
	public void onItemSelectedCallBack(int index);
}
