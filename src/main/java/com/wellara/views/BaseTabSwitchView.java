package com.wellara.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellara.expert.R;

/**
 * Vertical container whose inflated layout must contain id_tab_layout and id_content_layout. Tabs
 * and pages come from a TabSwitchViewDataSource.
 */
public class BaseTabSwitchView extends LinearLayout {

	private LinearLayout tabParent;
	private FrameLayout contentLayout;
	/**
	 * -1 means nothing is shown yet, so the first setTabUI call for any real tab goes through.
	 */
	private int current = -1;
	private TabSwitchViewDataSource tabSwitchViewDataSource;

	/**
	 * set the dataSource, then rebuild the tabs and show initIndex
	 * 
	 * @param tabSwitchViewDataSource
	 * @param initIndex
	 */
	public void setTabSwitchViewDataSource(
			TabSwitchViewDataSource tabSwitchViewDataSource, int initIndex) {
		this.tabSwitchViewDataSource = tabSwitchViewDataSource;
		checkForTabViewDataSource();
		refreshLayout(initIndex);
	}

	public BaseTabSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * regenerate tabview & updateview, set current visible
	 * 
	 * @param initIndex
	 */
	public void refreshLayout(int initIndex) {
		// Before onFinishInflate tabParent is null, so no tabs are built and no tab is selected.
		updateTabs();
		// The rebuilt tabs show nothing yet, so even the current index is selected again.
		current = -1;
		// An initIndex outside 0..count-1 leaves no tab selected.
		if (initIndex >= 0 && initIndex < tabSwitchViewDataSource.getViewCount()) {
			setTabUI(initIndex, true);
		}
	}

	private void checkForTabViewDataSource() {
		if (tabSwitchViewDataSource == null)
			throw new IllegalArgumentException(
					"BaseTabSwitchView:The dataSource can not be null.");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabParent = (LinearLayout) findViewById(R.id.id_tab_layout);
		tabParent.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout = (FrameLayout) findViewById(R.id.id_content_layout);
	}

	public void setTabUI(int index, boolean isUpdate) {
		// Selecting the current tab again does nothing, and so does any call made before
		// inflation.
		if (current == index || tabParent == null
				|| index >= tabParent.getChildCount()) {
			return;
		}
		checkForTabViewDataSource();
		for (int i = 0; i < tabParent.getChildCount(); i++) {
			View tv = tabParent.getChildAt(i);
			if (i == index) {
				tabSwitchViewDataSource.onTabViewDidSelect(i, tv, true);
			} else {
				tabSwitchViewDataSource.onTabViewDidSelect(i, tv, false);
			}
		}

		if (contentLayout != null && isUpdate) {
			// The old content view and the old index are passed to getView, so the data source can
			// reuse the view.
			View view = contentLayout.getChildAt(0);
			contentLayout.removeAllViews();
			contentLayout.addView(tabSwitchViewDataSource.getView(index, view, current));
		}
		// current changes even when isUpdate is false. A later call with the same index then
		// returns early and never loads content.
		current = index;
	}

	private void updateTabs() {
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				setTabUI(index, true);
			}
		};
		checkForTabViewDataSource();

		if (tabParent != null) {
			tabParent.removeAllViews();
			// generate and register listener
			for (int i = 0; i < tabSwitchViewDataSource.getViewCount(); i++) {
				View tv = tabSwitchViewDataSource.getTabView(i);
				// the tag holds the tab index read back in onClick
				tv.setTag(i);
				tv.setOnClickListener(clickListener);
				// Zero width with weight 1 gives every tab an equal share of the row.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.MATCH_PARENT);
				ll.weight = 1.0f;
				ll.gravity = Gravity.CENTER_VERTICAL;
				tv.setLayoutParams(ll);
				tabParent.addView(tv);
			}
		}
	}

	public interface TabSwitchViewDataSource {
		/**
		 * count of views
		 * 
		 * @return
		 */
		int getViewCount();

		/**
		 * get content view of the index
		 * 
		 * @param index
		 * @param contentView
		 * @param curentIndex
		 *            index of the previously shown view
		 * @return
		 */
		View getView(int index, View contentView, int curentIndex);

		/**
		 * get tabView of the index
		 * 
		 * @param index
		 * @return
		 */
		View getTabView(int index);

		/**
		 * tell the implementor whether the tab view of the index is selected
		 * 
		 * @param index
		 * @param view
		 * @param isSelected
		 */
		void onTabViewDidSelect(int index, View view, boolean isSelected);
	}

}
