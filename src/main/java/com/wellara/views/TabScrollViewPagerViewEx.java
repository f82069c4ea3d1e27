/*
 * Builds a composite tab view: a horizontally scrolling strip of text tabs, an indicator bar under
 * the selected tab, and a ViewPager whose pages come from a caller-supplied data source. init
 * reads the styled attributes, inflates the layout named by attribute, and initView finds its
 * parts and installs a fixed-duration scroller. setTabItems stores the labels and builds the tabs,
 * and those labels also set the adapter's page count. The caller then sets the data source and
 * calls notifyRefresh. Tab clicks and page swipes both end in setPosIndex, which recolors the
 * tabs, scrolls the strip, moves the indicator and notifies the listener.
 */
package com.wellara.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.common.util.Tools;
import com.wellara.expert.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 带Tab栏的ViewPager View
 * 
 */
@SuppressLint("NewApi")
public class TabScrollViewPagerViewEx extends RelativeLayout implements
		ViewPager.OnPageChangeListener {
	private RelativeLayout rootLayout;
	private int state = 0;
	private int width;
	/**
	 * Horizontal padding on each side of every tab label, recomputed by calculatePadding on each
	 * initTab.
	 */
	private int pad;
	private int textSize;
	private Bitmap hintBmp;
	private int hintHeight;
	/**
	 * Indicator bounds in the indicator's parent coordinates, written by initHintViewPos and
	 * setPosIndex and re-applied in onLayout.
	 */
	private Rect hintViewRect;
	private LinearLayout tabContainer;
	private HorizontalScrollView tabParent;
	private int tabLayoutId;
	private int unselectedColor;
	private int selectedColor;
	private int hintColor;
	private ViewPager container;
	private ImageView hintView;
	private ListViewPagerAdapter listViewPagerAdapter;
	private TabViewDataSource tabViewDataSource;
	private int tabWidth;
	private int selectedIndex = 0;
	private ViewPagerSelectedListener selectedListener;
	private int downRecord = 0;
	/**
	 * Subtracted from the screen width when the tab strip is declared MATCH_PARENT.
	 */
	private int righPadding;
	/**
	 * Duration in milliseconds forced onto every ViewPager page scroll by FixedSpeedScroller.
	 */
	private static int DURA = 200;
	/**
	 * Tab labels; their count is also the adapter's page count, so page i belongs to tab i.
	 */
	private String[] selectedItems;

	public TabScrollViewPagerViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public void setSelectedListener(ViewPagerSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Both dimensions must be EXACTLY (a fixed size or match_parent under a fixed parent);
	 * wrap_content usually arrives as AT_MOST and throws here.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specModeW = MeasureSpec.getMode(widthMeasureSpec);
		int specModeH = MeasureSpec.getMode(heightMeasureSpec);
		if (specModeW != MeasureSpec.EXACTLY
				|| specModeH != MeasureSpec.EXACTLY) {
			throw new IllegalArgumentException(
					"TabScrollRefreshView must give exact size!");
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Attributes are read by raw index into the TabScrollRefreshView styleable; indices 5 and 6
	 * are not read. They must be read before inflating, because initView uses righPadding and
	 * hintBmp.
	 */
	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.TabScrollRefreshView);
		// Default text size is 15sp converted to pixels; all tab text is later set in pixel units.
		textSize = (int) typedArray.getDimension(4,
				Tools.getPixelBySp(getContext(), 15));
		unselectedColor = typedArray.getColor(0, 0);
		selectedColor = typedArray.getColor(1, 0);
		hintColor = typedArray.getColor(2, 0);
		hintHeight = (int) typedArray.getDimension(3, 0);
		righPadding = (int) typedArray.getDimension(7, 0);
		tabLayoutId = typedArray.getResourceId(8, 0);
		typedArray.recycle();
		// The bitmap only becomes the indicator's background, so its 1000px width is stretched or
		// shrunk to the tab width.
		hintBmp = Tools.makeRect(1000, hintHeight,
				Color.rgb(245, 181, 56) /* 0xF5B538 */);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout root's own layout_ attributes are not applied; addView
		// gives it default parameters instead.
		rootLayout = (RelativeLayout) inflater.inflate(tabLayoutId, null);
		addView(rootLayout);
		initView();
	}

	public void build() {

	}

	/**
	 * With isRefresh false, the labels, and so the page count, change but the tab strip is not
	 * rebuilt.
	 */
	public void setTabItems(String[] selectedItems, boolean isRefresh) {
		this.selectedItems = selectedItems;
		if (isRefresh) {
			initTab();
		}
	}

	/**
	 * Calling layout() moves the indicator at once instead of waiting for a layout pass; onLayout
	 * applies the same rect again later.
	 */
	private void setHintViewPos() {
		RelativeLayout.LayoutParams rlt = (android.widget.RelativeLayout.LayoutParams) hintView
				.getLayoutParams();
		rlt.leftMargin = hintViewRect.left;
		rlt.rightMargin = hintViewRect.right;
		rlt.width = hintViewRect.right - hintViewRect.left;
		hintView.layout(hintViewRect.left, hintViewRect.top,
				hintViewRect.right, hintViewRect.bottom);
	}

	/**
	 * Out-of-range indices and calls made before the views exist are ignored, leaving
	 * selectedIndex and the listener untouched.
	 */
	public void setPosIndex(int index) {
		if (hintView == null || tabParent == null || tabContainer == null
				|| index < 0 || tabContainer.getChildCount() <= index) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			TextView tv = (TextView) tabContainer.getChildAt(i);
			if (tv != null) {
				if (i == index) {
					tv.setTextColor(selectedColor);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				} else {
					tv.setTextColor(unselectedColor);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
			}
		}
		// The tag is the map built in initTab, holding the tab's index, its x offset in the strip
		// and its width.
		View v = tabContainer.getChildAt(index);
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> tag = (HashMap<String, Integer>) v.getTag();
		if (tag == null) {
			return;
		}
		int posX = tag.get("posX");
		int length = tag.get("length");

		int hintViewPosx = 0;
		int scrollX = tabParent.getScrollX();
		boolean shouldScroll = false;
		// The three branches cover every case. Example: strip width 300, scrollX 0, tab posX 250
		// and length 100 give 0+300 < 350, so the third branch scrolls to 350-300 = 50. In all
		// branches the indicator starts at posX.
		if (tabParent.getScrollX() <= posX
				&& tabParent.getScrollX() + tabParent.getWidth() >= posX
						+ length) {
			shouldScroll = false;
			scrollX = tabParent.getScrollX();
			hintViewPosx = posX;
		}
		// start to click mid status
		else if (tabParent.getScrollX() > posX) {
			shouldScroll = true;
			scrollX = posX;
			hintViewPosx = posX;
		}
		// start to click right status
		else if (tabParent.getScrollX() + tabParent.getWidth() < posX + length) {
			shouldScroll = true;
			scrollX = posX + length - tabParent.getWidth();
			hintViewPosx = posX;
		}
		if (shouldScroll) {
			tabParent.smoothScrollTo(scrollX, 0);
		}
		hintViewRect.left = hintViewPosx;
		hintViewRect.right = hintViewPosx + length;
		setHintViewPos();
		// Also runs when a page is selected, so swipes and clicks both reach the listener.
		if (selectedListener != null) {
			selectedListener.onItemSelectedCallBack(index);
		}
	}

	/**
	 * The adapter exists from construction, but a new source takes effect only after
	 * notifyRefresh.
	 */
	public void setViewPagerDataSource(ViewPagerDataSource dataSource) {
		listViewPagerAdapter.setDataSource(dataSource);
	}

	/**
	 * Setting the adapter again makes the ViewPager discard and re-instantiate its pages.
	 */
	public void notifyRefresh() {
		container.setAdapter(listViewPagerAdapter);
	}

	/**
	 * Reflection replaces ViewPager's private mScroller, so page animations use DURA with an
	 * accelerating curve. If the field is absent or inaccessible, the exceptions are ignored and
	 * the default scroller stays.
	 */
	private void initViewPager() {
		listViewPagerAdapter = new ListViewPagerAdapter(getContext());
		container.setOnPageChangeListener(this);
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					container.getContext(), new AccelerateInterpolator());
			mScroller.set(container, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * The indicator sits along the bottom of the tab strip and uses the strip's layout-param
	 * height. For example, height 120 and hintHeight 6 give top 114 and bottom 120.
	 */
	private void initHintViewPos(int w) {
		hintViewRect.left = 0;
		hintViewRect.right = hintViewRect.left + w;
		hintViewRect.top = tabParent.getLayoutParams().height - hintHeight;
		hintViewRect.bottom = tabParent.getLayoutParams().height;
		RelativeLayout.LayoutParams rlt = (android.widget.RelativeLayout.LayoutParams) hintView
				.getLayoutParams();
		rlt.leftMargin = hintViewRect.left;
		rlt.rightMargin = hintViewRect.right;
		rlt.width = w;
		rlt.height = hintHeight;
		hintView.setLayoutParams(rlt);
	}

	/**
	 * 计算最佳的padding
	 */
	private int calculatePadding() {
		// Only the summed text widths matter; the TextView is built just to get a paint with
		// textSize applied.
		int length = 0;
		for (int i = 0; i < selectedItems.length; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(selectedItems[i]);
			tv.setTextColor(unselectedColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setGravity(Gravity.CENTER);
			length += (int) tv.getPaint().measureText(selectedItems[i]);
		}

		// Spreads the spare width evenly over both sides of every label. Example: width 720 and
		// labels totalling 200px give (720-200)/8 = 65. When labels overflow, the result is at
		// most pad, so the minimum from initTab is kept and the strip scrolls.
		int expectedPad = (width - length) / (selectedItems.length * 2);
		if(expectedPad <= pad){
		    return pad;
		}
		return expectedPad;
	}

	/**
	 * A real page change fires onPageSelected, which updates the tabs through setPosIndex.
	 */
	public void setToTab(int index) {
		if (container.getCurrentItem() != index) {
			container.setCurrentItem(index);
		}
	}

	/**
	 * Rebuilds every tab from selectedItems; an empty or null array leaves the strip empty and
	 * returns before calculatePadding, which divides by the label count.
	 */
	private void initTab() {
		tabContainer.removeAllViews();
		if (selectedItems == null || selectedItems.length == 0) {
			return;
		}
		OnClickListener ls = new OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View view) {
				HashMap<String, Integer> map = (HashMap<String, Integer>) view
						.getTag();
				if (map == null) {
					return;
				}
				@SuppressWarnings("unchecked")
				HashMap<String, Integer> tag = (HashMap<String, Integer>) view
						.getTag();
				if (tag == null) {
					return;
				}
				// Selection is applied right away, then the pager follows; setCurrentItem fires
				// onPageSelected, which calls setPosIndex again for the same index.
				int index = tag.get("index");
				setPosIndex(index);
				if (container.getCurrentItem() != index) {
					container.setCurrentItem(index);
				}
			}
		};

		int total = 0;
		// textSize is the minimum padding that calculatePadding falls back to.
		pad = textSize;
		pad = calculatePadding();
		for (int i = 0; i < selectedItems.length; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(selectedItems[i]);
			if (i == 0) {// default is selected first item
				tv.setTextColor(selectedColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				tv.setTextColor(unselectedColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			tv.setGravity(Gravity.CENTER);
			// Tab width is text width plus padding on both sides; posX accumulates, so widths 100
			// and 120 give offsets 0 and 100.
			int w = (int) tv.getPaint().measureText(selectedItems[i]) + pad * 2;
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("index", i);
			map.put("posX", total);
			map.put("length", w);
			// The indicator starts under the first tab, which is also the one colored as selected.
			if (i == 0) {
				initHintViewPos(w);
			}
			total += w;
			android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
					w, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(llp);
			tv.setTag(map);
			tv.setClickable(true);
			tv.setOnClickListener(ls);
			tabContainer.addView(tv);
		}
		// The container gets the exact total width so the HorizontalScrollView can scroll across
		// all tabs.
		ViewGroup.LayoutParams vl = tabContainer.getLayoutParams();
		vl.width = total;
		tabContainer.setLayoutParams(vl);
	}

	/**
	 * The inflated layout must contain the four ids found here; tab width and padding math depend
	 * on the strip's width resolved below.
	 */
	private void initView() {
		tabContainer = (LinearLayout) rootLayout
				.findViewById(R.id.id_tab_container);
		// 内容列表
		container = (ViewPager) rootLayout
				.findViewById(R.id.id_content_container);
		// 选中指示view
		hintView = (ImageView) rootLayout.findViewById(R.id.id_hint_view);
		hintView.setBackgroundDrawable(new BitmapDrawable(hintBmp));
		hintViewRect = new Rect();
		tabParent = (HorizontalScrollView) rootLayout
				.findViewById(R.id.id_parent_tab_container);
		RelativeLayout.LayoutParams rlp = (LayoutParams) tabParent
				.getLayoutParams();
		// MATCH_PARENT becomes the screen width minus righPadding, which requires the context to
		// be an Activity. A positive width is used as is, and any other value throws.
		if (rlp.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
			width = Tools.getSreenWidth((Activity) getContext()) - righPadding;
			rlp.width = width;
			tabParent.setLayoutParams(rlp);
		} else if (rlp.width > 0) {
			width = rlp.width;
		} else {
			throw new IllegalArgumentException(
					" Tab HorizontalScrollView must give exact size!");
		}
		initViewPager();
	}

	/**
	 * Both startScroll overloads discard the requested duration and use mDuration, so every
	 * ViewPager scroll lasts DURA ms.
	 */
	public class FixedSpeedScroller extends Scroller {
		private int mDuration = DURA;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	/**
	 * Pages come from the data source and the page count from the tab labels; setPrimaryItem
	 * records the current page view for getPrimaryItem.
	 */
	public class ListViewPagerAdapter extends PagerAdapter {

		private Context context;
		private ViewPagerDataSource dataSource;
		private View mCurrentView;

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			mCurrentView = (View) object;
		}

		public View getPrimaryItem() {
			return mCurrentView;
		}

		public ListViewPagerAdapter(Context context) {
			super();
			this.context = context;
		}

		public void setDataSource(ViewPagerDataSource dataSource) {
			this.dataSource = dataSource;
		}

		/**
		 * Attaching the adapter before setViewPagerDataSource makes getCount throw here.
		 */
		private void checkForDataSource() {
			if (dataSource == null) {
				throw new IllegalArgumentException(
						"ListViewPagerAdapter:The dataSource can not be null.");
			}
		}

		/**
		 * The data source must return a View that is not yet attached. The same object is returned
		 * as the page key, which matches the identity check in isViewFromObject.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			checkForDataSource();
			Object v = dataSource.getViewItem(container, position);
			((ViewPager) container).addView((View) v);
			return v;
		}

		@Override
		public int getCount() {
			checkForDataSource();
			return selectedItems.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			checkForDataSource();
			dataSource.freeViewItem(container, position, object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps the tab strip in step when the user swipes pages.
	 */
	@Override
	public void onPageSelected(int position) {
		setPosIndex(position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-applies the indicator rect after the normal layout pass, so the indicator stays where
		// setPosIndex placed it.
		hintView.layout(hintViewRect.left, hintViewRect.top,
				hintViewRect.right, hintViewRect.bottom);
	}

	/**
	 * Receives the index after each successful setPosIndex.
	 */
	public interface ViewPagerSelectedListener {
		public void onItemSelectedCallBack(int index);
	}

	/**
	 * getViewItem must return a View, since the adapter casts it and adds it to the pager;
	 * freeViewItem runs after that view has been removed.
	 */
	public interface ViewPagerDataSource {
		public Object getViewItem(View container, int position);

		public void freeViewItem(ViewGroup container, int position,
				Object object);
	}
}
