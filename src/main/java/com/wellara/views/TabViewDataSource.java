package com.wellara.views;

/** Supplies a TabScrollViewPagerViewEx's tabs; the view keeps one but asks it nothing. */
public interface TabViewDataSource {
}
