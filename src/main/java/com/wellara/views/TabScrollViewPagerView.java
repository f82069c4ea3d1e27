/*
 * Combines a horizontally scrolling row of text tabs, a sliding indicator bar and a ViewPager, and
 * keeps all three in step. setTabItems(items, true) builds one TextView per title, each sized from
 * its measured text plus padding, and tags it with a map of its index, start x and width. Tapping
 * a tab moves the pager, and onPageSelected calls setPosIndex, which recolours the tabs, scrolls
 * the strip so the tab is visible, moves the indicator and tells the listener. Pages come from an
 * external data source through ListViewPagerAdapter. Titles and the data source must be set before
 * notifyRefresh attaches the adapter.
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
import android.view.MotionEvent;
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

@SuppressLint("NewApi")
public class TabScrollViewPagerView extends RelativeLayout implements
		ViewPager.OnPageChangeListener {
	

	private RelativeLayout rootLayout;
	private int state = 0;
	private ViewPager container;
	private HorizontalScrollView tabParent;
	private LinearLayout tabContainer;
	private String[] selectedItems;
	private Rect hintViewRect;
	private ImageView hintView;
	/**
	 * Pixel width of the tab strip, set in initView; used for tab padding and for splitting
	 * touches into thirds.
	 */
	private int width;
	/**
	 * Horizontal padding on each side of every tab, recomputed by initTab.
	 */
	private int pad;

	private int selectedColor;
	private int unselectedColor;
	private int hintColor;
	private int hintHeight;
	private Bitmap hintBmp;
	private int selectedIndex = 0; //当前选中项下标
	private ViewPagerSelectedListener selectedListener;

	private ListViewPagerAdapter listViewPagerAdapter;

	private int textSize;

	private int righPadding;

	private int tabWidth;

	/**
	 * Third of the width recorded on ACTION_DOWN, compared again on ACTION_UP.
	 */
	private int downRecord = 0;

	/**
	 * 按触摸位置（按三等分宽度计算）切换页面
	 */
	private OnTouchListener tabTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = true;
			// Integer index of the third of the width under the finger; with width 900 and x 450,
			// 1350 / 900 gives 1.
			int cur = (int) (3.0F * event.getX()) / width;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press is recorded only when it lands on a third other than the current page.
				if (state == 0 && container.getCurrentItem() != cur) {
					downRecord = cur;
					return handled;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The page switches only if the finger lifts in the same third as the recorded
				// press.
				if (downRecord == cur) {
					container.setCurrentItem(downRecord);
				}
				return handled;
			}
			// Actions other than DOWN and UP are not consumed.
			return false;
		}
	};

	/**
	 * Constructor used for XML inflation; init reads the attributes and builds the child views.
	 */
	public TabScrollViewPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * 选中项监听器
	 * @param selectedListener
	 */
	public void setSelectedListener(ViewPagerSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	/**
	 * 当前选中项的下标
	 * @return
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specModeW = MeasureSpec.getMode(widthMeasureSpec);
		int specModeH = MeasureSpec.getMode(heightMeasureSpec);
		// Both dimensions must be EXACTLY; wrap_content or at-most specs throw here.
		if (specModeW != MeasureSpec.EXACTLY || specModeH != MeasureSpec.EXACTLY) {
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
	 * @param attrs
	 */
	private void init(AttributeSet attrs) {
		// 初始化自定义属性
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.TabScrollRefreshView);
		// Text size is kept in pixels, defaulting to 15sp converted to pixels, and is always
		// applied with COMPLEX_UNIT_PX.
		textSize = (int) typedArray.getDimension(4, Tools.getPixelBySp(getContext(), 15));
		// Unset colours default to 0, which Android draws as transparent.
		unselectedColor = typedArray.getColor(0, 0);
		selectedColor = typedArray.getColor(1, 0);
		hintColor = typedArray.getColor(2, Color.rgb(7,184,221));
		hintHeight = (int) typedArray.getDimension(3, 0);
		righPadding = (int)typedArray.getDimension(7, 0);
		typedArray.recycle();
		
		// The indicator bitmap must exist before initView, which wraps it as the indicator's
		// background.
		hintBmp = Tools.makeRect(1000, hintHeight, hintColor);
		
		// Inflated with a null parent, so the root's XML layout params are ignored and addView's
		// defaults apply.
		rootLayout = (RelativeLayout) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_tab_viewpager, null);
		LayoutParams rllp = new LayoutParams(-1, -2);
		addView(rootLayout);
		// 初始化界面
		initView();
	}

	/**
	 * 设置TAB项目 - 重要，设别后必须调用，才能正常显示信息，否则始终能为空
	 * 
	 * @param items
	 */
	public void setTabItems(String[] items, boolean isRefresh) {
		// Only stores the titles; the adapter's getCount reads this array, so it must be set
		// before the adapter is attached.
		this.selectedItems = items;
		if (isRefresh) {
			initTab();
		}
	}

	/**
	 * 调整移动条的位置和大小
	 */
	private void setHintViewPos() {
		// Sets the params and also calls layout directly, so the bar moves at once without waiting
		// for a layout pass.
		LayoutParams rlt = (LayoutParams) hintView.getLayoutParams();
		rlt.leftMargin = hintViewRect.left;
		rlt.rightMargin = hintViewRect.right;
		rlt.width = hintViewRect.right - hintViewRect.left;
		hintView.layout(hintViewRect.left, hintViewRect.top, hintViewRect.right, hintViewRect.bottom);
	}
	
	

	/**
	 * 主动设置TAB 中的当前项。
	 * 
	 * @param index
	 */
	public void setPosIndex(int index) {
		// Returns without selecting or notifying if the views are missing or the index lies
		// outside the built tabs.
		if(hintView==null||tabParent==null||tabContainer==null || index < 0 || tabContainer.getChildCount() <= index)return;
		selectedIndex = index;
		// Every tab is reset; only the colour differs between the selected tab and the others.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			TextView tv = (TextView) tabContainer.getChildAt(i);
			if (tv == null)
				continue;
			if (i == index) {
				tv.setTextColor(selectedColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				tv.setTextColor(unselectedColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
		View v = tabContainer.getChildAt(index);
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> tag = (HashMap<String, Integer>) v.getTag();
		if (tag != null) {
			int posX = tag.get("posX");
			int length = tag.get("length");
			boolean isScroll = false;
			int scrX = posX;
			int hintViewPosx = posX;
			// If the tab's left edge is scrolled off to the left, the strip scrolls to align it;
			// if its right edge is past the visible end, the strip scrolls so it aligns. Example:
			// strip 600 wide, scrollX 0, posX 500, length 200 gives 600 < 700, so scrX = 100.
			if(tabParent.getScrollX() > posX){
				isScroll= true;
				scrX = posX;
			}else if((tabParent.getScrollX() + tabParent.getWidth()) < (posX + length)){
				isScroll = true;
				scrX = (posX+length - tabParent.getWidth());
			}
			if (isScroll) {
				tabParent.smoothScrollTo(scrX,0);
			}
			hintViewRect.left = hintViewPosx;
			hintViewRect.right = hintViewPosx + length;
			setHintViewPos();
			// Fires on every selection, including a tap on the tab already current.
			if(selectedListener != null){
				selectedListener.onItemSelectedCallBack(index);
			}

		}
	}

	/**
	 * 为当前已拥有了PagerAdapter 设置数据
	 * @param dataSource
	 */
	public void setViewPagerDataSource(TabScrollViewPagerViewEx.ViewPagerDataSource dataSource) {
		// Replaces the adapter's source; pages appear only once notifyRefresh() attaches the
		// adapter.
		listViewPagerAdapter.setDataSource(dataSource);
	}

	/**
	 * 供数据提供方调用，当数据进行更新之后，设置页面显示
	 */
	public void notifyRefresh(){
		// Attaching the adapter calls getCount, which throws IllegalArgumentException while no
		// data source is set.
		container.setAdapter(listViewPagerAdapter);
	}

	/**
	 * 刷新列表
	 * @param indexPosition
	 */
	public void notifyRefresh(int indexPosition){
		if(container != null && listViewPagerAdapter != null){
			// Resets the adapter's recreate counter so the pages now held are destroyed and
			// rebuilt.
			listViewPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 配置ViewPager
	 */
	private void initViewPager() {
		// Created here but attached to the pager only in notifyRefresh().
		listViewPagerAdapter = new ListViewPagerAdapter(getContext());
		container.setOnPageChangeListener(this);
		// 修改容器切换的速度
		Field mScroller;
		try {
			// Swaps ViewPager's private scroller so page changes take DURA ms with an accelerating
			// curve; if reflection fails, the exception is dropped and the default scroller
			// remains.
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
	 *刷新指示条位置信息
	 */
	private void initHintViewPos(int w) {
		hintViewRect.left = 0;
		hintViewRect.right = hintViewRect.left + w;
		// Top and bottom come from tabParent's layout-params height, so that height must be a
		// pixel size for the bar to sit on the strip's bottom edge.
		hintViewRect.top = tabParent.getLayoutParams().height - hintHeight;
		hintViewRect.bottom = tabParent.getLayoutParams().height;

		LayoutParams rlt = (LayoutParams) hintView.getLayoutParams();
		rlt.leftMargin = hintViewRect.left;
		rlt.rightMargin = hintViewRect.right;
		rlt.width = w;
		rlt.height = hintHeight;
		hintView.setLayoutParams(rlt);
	}
	
	/**
	 * 计算真正填充宽度
	 * @return
	 */
	private int calculatePadding(){
		// Sums the text widths of all titles at textSize; the TextViews only supply a paint for
		// measuring.
		int length = 0;
		for (int i = 0; i < selectedItems.length; i++) {
			final TextView tv = new TextView(getContext());
			tv.setText(selectedItems[i]);
			tv.setTextColor(unselectedColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setGravity(Gravity.CENTER);
			length += (int) tv.getPaint().measureText(selectedItems[i]);
		}
		// Spare width is split over both sides of every tab, with pad as the floor. Example: width
		// 900, three titles measuring 300 px in total gives 600 / 6 = 100.
		int expectedPad = (width - length) / (selectedItems.length * 2);
		expectedPad = expectedPad > pad ? expectedPad : pad;
		return expectedPad;
	}
	
	/**
	 * Hides only the tab strip; the pager stays visible.
	 */
	public void hideTabBar(){
		if(tabParent != null){
			tabParent.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 刷新Tab
	 */
	@SuppressLint("NewApi")
	private void initTab() {
		// Old tabs are cleared first, so null or empty items leave an empty strip.
		tabContainer.removeAllViews();
		if (selectedItems == null || selectedItems.length == 0)return;
		OnClickListener ls = new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View view) {
				HashMap<String, Integer> map = (HashMap<String, Integer>) view
						.getTag();
				if (map != null) {

					@SuppressWarnings("unchecked")
					HashMap<String, Integer> tag = (HashMap<String, Integer>) view
							.getTag();
					if (tag != null) {
						int index = tag.get("index");
						// A page change reaches setPosIndex through onPageSelected; tapping the
						// current tab brings no page callback, so setPosIndex is called directly.
						if (container.getCurrentItem() != index) {
							container.setCurrentItem(index);// 控制大屏幕切换对于子页面
						} else {
							setPosIndex(index);
						}
					}
				}
			}
		};
		int total = 0;//获取最大预滚动值
		// textSize seeds pad because calculatePadding uses the current pad as its minimum.
		pad = textSize;//标题间的距离
		pad = calculatePadding();//计算尺寸
		// Keeps the pager's current page when it is still in range, otherwise selects the first
		// tab.
		int cur = container.getCurrentItem() < selectedItems.length ? container.getCurrentItem() : 0;
		selectedIndex = cur;
		for (int i = 0; i < selectedItems.length; i++) {
			final TextView tv = new TextView(getContext());
			tv.setText(selectedItems[i]);
			if (i == cur) {
				tv.setTextColor(selectedColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				tv.setTextColor(unselectedColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			tv.setGravity(Gravity.CENTER);
			// Tabs are laid end to end. Example: text widths 100 and 120 with pad 20 give tab 0 at
			// posX 0, length 140, and tab 1 at posX 140, length 160.
			int w = ((int) tv.getPaint().measureText(selectedItems[i]) + pad * 2);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("index", i);
			map.put("posX", total);
			map.put("length", w);
			if (i == 0) {
				// The indicator is sized from the first tab, then placed under the current page.
				initHintViewPos(w);
			}
			// Moves the indicator rect under the selected tab after initHintViewPos has set its
			// size and vertical position.
			if (i == cur) {
				hintViewRect.left = total;
				hintViewRect.right = total + w;
			}
			total += w;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, -1);
			tv.setLayoutParams(llp);
			tv.setTag(map);
			tv.setClickable(true);
			tv.setOnClickListener(ls);
			tabContainer.addView(tv);

		}
		// The row's width is set to the sum of the tab widths so the HorizontalScrollView can
		// scroll across all of them.
		ViewGroup.LayoutParams vl = tabContainer.getLayoutParams();
		vl.width = total;
		tabContainer.setLayoutParams(vl);

	}

	private void initView() {
		tabContainer = (LinearLayout) rootLayout
				.findViewById(R.id.id_tab_container);
		container = (ViewPager) rootLayout
				.findViewById(R.id.id_content_container);
		hintView = (ImageView) rootLayout.findViewById(R.id.id_hint_view);
		hintView.setBackgroundDrawable(new BitmapDrawable(hintBmp));
		hintViewRect = new Rect();
		tabParent = (HorizontalScrollView) rootLayout
				.findViewById(R.id.id_parent_tab_container);//指示条移动容器
		RelativeLayout.LayoutParams rlp = (LayoutParams) tabParent.getLayoutParams();
		// A match_parent strip is set to the screen width minus the right-padding attribute, which
		// needs the context to be an Activity; a positive width is used as is, and any other value
		// throws.
		if(rlp.width == LayoutParams.MATCH_PARENT){
			width = Tools.getSreenWidth((Activity)getContext()) - righPadding;
			rlp.width = width;
			tabParent.setLayoutParams(rlp);
		}else if(rlp.width > 0){
			width = rlp.width;
		}else{
			throw new IllegalArgumentException(" Tab HorizontalScrollView must give exact size!");
		}
		initViewPager();//初始化ViewPager.
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes and tab taps both end here, so tabs, indicator and listener follow the pager.
		setPosIndex(position);
	}

	

	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Each layout pass puts the indicator back at hintViewRect, overriding where
		// RelativeLayout placed it.
		hintView.layout(hintViewRect.left, hintViewRect.top, hintViewRect.right, hintViewRect.bottom);
	}

	/**
	 * Duration in ms, read into each FixedSpeedScroller when it is created.
	 */
	private static int DURA =200;
	public class FixedSpeedScroller extends Scroller {

		private int mDuration = DURA;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@SuppressLint("NewApi")
		public FixedSpeedScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		/**
		 * Both startScroll overloads replace the requested duration with mDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}

	/**
	 * 列表加载适配器
	 */
	public class ListViewPagerAdapter extends PagerAdapter
	{

		private Context context;
		private int mChildCount = 0;
		private View mCurrentView;
		private TabScrollViewPagerViewEx.ViewPagerDataSource dataSource;

		public ListViewPagerAdapter(Context context){
			this.context = context;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Remembers the page object the pager last reported as primary, returned by
			// getPrimaryItem.
			mCurrentView = (View)object;
		}

		public View getPrimaryItem(){
			return  mCurrentView;
		}

		public void setDataSource(TabScrollViewPagerViewEx.ViewPagerDataSource dataSource){
			this.dataSource = dataSource;
		}

		private void checkForDataSource(){
			if(dataSource == null){
				throw new  IllegalArgumentException("ListViewPagerAdapter:The dataSource can not be null.");
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Caches the count before the base call so getItemPosition can return POSITION_NONE
			// once per page and force them to be rebuilt.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Each call uses up one POSITION_NONE; once the counter reaches zero, the default
			// POSITION_UNCHANGED applies.
			if(mChildCount > 0){
				mChildCount --;
				return  POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			checkForDataSource();
			// The data source builds the page; the adapter adds it and returns the view itself as
			// the key, matching isViewFromObject's identity test.
			Object v = dataSource.getViewItem(container, position);
			((ViewPager) container).addView((View)v);
			return v;
		}

		@Override
		public int getCount() {
			checkForDataSource();
			// The page count equals the number of tab titles, so setTabItems must have run before
			// this is called.
			return selectedItems.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the pager before the data source is asked to release it.
			container.removeView((View) object);
			checkForDataSource();
			dataSource.freeViewItem(container, position, object);
		}

	}

}
