/*
 * A ListView that adds a pull-to-refresh header above its rows and a load-more footer below them,
 * both driven by an OnRefreshListener the host supplies. On each gesture dispatchTouchEvent first
 * marks mostly horizontal moves, onInterceptTouchEvent lets horizontal scrollers near the top keep
 * those moves, and onTouchEvent tracks vertical drag from startY to move the header through DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. Releasing past the threshold calls
 * onRefresh, and the host must call onRefreshComplete to hide the header again. When the footer is
 * installed, onScroll reaching the last item asks the listener to load the next page, and the host
 * reports the outcome through setFooterView.
 */
package com.wellara.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.util.Tools;
import com.wellara.expert.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states are only compared for equality, so their numeric values carry no order.
	 */
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	/**
	 * Divides finger travel into header offset; at 1.0 the header follows the finger pixel for
	 * pixel.
	 */
	private static final float RATIO = 1.0f;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private TextView lvHeaderTipsTv;
	private TextView lvHeaderLastUpdatedTv;

	private ImageView lvHeaderArrowIv;
	private ProgressBar lvHeaderProgressBar;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Used both as the hidden offset (negative top padding) and as the drag distance needed to
	 * reach RELEASE_To_REFRESH.
	 */
	private int headerContentHeight;

	/**
	 * Y of the point where the current gesture started being tracked; captured once per gesture
	 * while isRecored is false.
	 */
	private int startY;
	private int state;

	/**
	 * Set when a drag crosses into RELEASE_To_REFRESH so that dropping back to PULL_To_REFRESH
	 * plays the reverse arrow rotation once.
	 */
	private boolean isBack;

	/**
	 * Footer statuses are kept as an Integer tag on the footer view, where the click listener and
	 * onScroll read them back.
	 */
	public final static int STATUS_FOOTER_IDLE = 0;
	public final static int STATUS_FOOTER_LOADING = 1;
	public final static int STATUS_FOOTER_DONE = 2;
	public final static int STATUS_FOOTER_NET_ERROR = 3;
	public final static int STATUS_FOOTER_REFRESHING = 4;

	private OnRefreshListener refreshListener;
	/**
	 * Gates all pull handling in onTouchEvent; onScroll makes it true only while the header row is
	 * the first visible position.
	 */
	private boolean isRefreshable;
	/**
	 * Decides whether the footer and scroll listener are installed; without them loadingFooterView
	 * stays null and every footer method does nothing.
	 */
	private boolean isEnabled = true;

	private int footerStatus = STATUS_FOOTER_IDLE;

	/**
	 * Switches the footer to progress mode: spinner and progress hint shown, plain hint hidden.
	 */
	public void setLoadingPos() {
		if (loadingFooterView != null) {
			loadingFooterView.setVisibility(View.VISIBLE);
			((ProgressBar) loadingFooterView.findViewById(R.id.progress_bar))
					.setVisibility(View.VISIBLE);
			((TextView) loadingFooterView.findViewById(R.id.progress_hint_text))
					.setVisibility(View.VISIBLE);
			((TextView) loadingFooterView.findViewById(R.id.hint_text))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks the header text views up by id on each call rather than using the cached fields.
	 */
	public void setHeadViewUI(int backColor, int textColor) {
		if (headerView != null) {
			headerView.setBackgroundColor(backColor);
			TextView tv = (TextView) headerView.findViewById(R.id.lvHeaderTipsTv);
			tv.setTextColor(textColor);
			tv = (TextView) headerView.findViewById(R.id.lvHeaderLastUpdatedTv);
			tv.setTextColor(textColor);
		}
	}

	public void setFooterViewUI(int backColor, int textColor) {
		if (loadingFooterView != null) {
			loadingFooterView.setBackgroundColor(backColor);
			TextView tv = (TextView) loadingFooterView
					.findViewById(R.id.progress_hint_text);
			tv.setTextColor(textColor);
			tv = (TextView) loadingFooterView
					.findViewById(R.id.hint_text);
			tv.setTextColor(textColor);
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Switches the footer to text-only mode and makes it visible, since it starts INVISIBLE.
	 */
	public void setLoadingText(String sLoading) {
		if (loadingFooterView != null) {
			loadingFooterView.setVisibility(View.VISIBLE);
			((ProgressBar) loadingFooterView.findViewById(R.id.progress_bar))
			.setVisibility(View.GONE);
			((TextView) loadingFooterView.findViewById(R.id.progress_hint_text))
			.setVisibility(View.GONE);
			((TextView) loadingFooterView.findViewById(R.id.hint_text))
			.setVisibility(View.VISIBLE);
			((TextView) loadingFooterView.findViewById(R.id.hint_text))
			.setText(sLoading);
		}
	}

	public void setFooterView(int status) {
		//挂载脚步视图

		if (loadingFooterView != null) {
			// The tag is stored before any layout change, so a tap on the footer or the next
			// scroll sees the new status; for NET_ERROR a tap then calls onLoadingNext with
			// isClick true, and onScroll stops auto-loading until the tag changes. A value
			// matching no constant changes only the tag.
			loadingFooterView.setTag(status);
			if ( status == STATUS_FOOTER_NET_ERROR ) 
				setLoadingText("加载失败，点击重试");
			else if ( status == STATUS_FOOTER_LOADING || status == STATUS_FOOTER_REFRESHING )
				setLoadingPos();
			else if ( status == STATUS_FOOTER_DONE ) {
				setLoadingText("   全部加载完了      ");
				setLoadingText("         ");
			}else if ( status == STATUS_FOOTER_IDLE ) 
				setLoadingText("          ");
		}
	}

	private void addFooter() {
	
		// Footer is 60 px tall, tagged IDLE, and INVISIBLE until setFooterView or a setLoading
		// call shows it.
		loadingFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.loading_page, null);
		loadingFooterView.setClickable(true);
		loadingFooterView.setTag(STATUS_FOOTER_IDLE);
		loadingFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is always an Integer because only int statuses are passed to setTag;
				// only NET_ERROR makes a tap do anything.
				Integer sta = (Integer) loadingFooterView.getTag();
				if (sta == STATUS_FOOTER_NET_ERROR) {
					checkForNextLoadShow(true);
				}
			}
		});
		loadingFooterView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, 60));
		setFooterDividersEnabled(false);
		this.loadingFooterView.setVisibility(View.INVISIBLE);
		addFooterView(this.loadingFooterView);
	
	}



	private View loadingFooterView;

	public RefreshListView(Context context) {
		this(context, true);
	}

	/**
	 * 
	 * 是否初始化footer
	 */
	public RefreshListView(Context context, boolean initFooter) {
		super(context);
		// Must be assigned before init, which reads it to decide whether to add the footer.
		this.isEnabled = initFooter;
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RefreshListView);
		// Reads the first attribute of the styleable, defaulting to true, before init uses it.
		isEnabled = a.getBoolean(0, true);
		a.recycle();
		init(context);
	}

	/***
	 * 初始化布局
	 * 
	 * @param context
	 */

	private void init(Context context) {
		// Transparent cache hint and selector let the list background show through while scrolling
		// and pressing.
		setCacheColorHint(Color.argb(0, 0, 0, 0));
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setFadingEdgeLength(0);
		setDividerHeight(0);
		setBackgroundColor(Color.rgb(24, 37, 63));
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		setDivider(new ColorDrawable(Color.rgb(39, 69, 121)));
		int dividerHeight = Tools.getPixelByDip(context, 0);
		setDividerHeight(dividerHeight);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.lv_header, null);
		headerView.setBackgroundColor(Color.rgb(24, 37, 63));

		lvHeaderTipsTv = (TextView) headerView.findViewById(R.id.lvHeaderTipsTv);
		lvHeaderLastUpdatedTv = (TextView) headerView
				.findViewById(R.id.lvHeaderLastUpdatedTv);

		lvHeaderArrowIv = (ImageView) headerView
				.findViewById(R.id.lvHeaderArrowIv);

		lvHeaderProgressBar = (ProgressBar) headerView
				.findViewById(R.id.lvHeaderProgressBar);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 100);

		// Measures the header before it has been laid out, so it has a size when added.
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		headerContentHeight = 100;
		// A top padding of -(100 + 20) = -120 pushes the header fully above the list; DONE
		// restores the same value.
		headerView.setPadding(0, -1 * headerContentHeight - 20, 0, 0);
		headerView.invalidate();

		// The header is added unselectable and becomes position 0, which is why the
		// horizontal-scroll checks start at position 1.
		addHeaderView(headerView, null, false);
		// The scroll listener is installed only with the footer, so onScroll can rely on
		// loadingFooterView being non-null.
		if (isEnabled == true) {
			addFooter();
			setOnScrollListener(this);
		}

		// The arrow turns to -180 over 250 ms on entering RELEASE and back over 200 ms; fillAfter
		// keeps the final angle.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Pulling stays off until a listener is set or the list is scrolled to its top.
		state = DONE;
		isRefreshable = false;
		setHeadViewUI(Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
		setFooterViewUI(Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private int lastPos;
	private int totalCount;

	/**
	 * totalItemCount includes the header and footer, so the last index is the footer: with 19 rows
	 * the count is 21 and loading starts when the last visible position is 20.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isEnabled == true) {
			if (firstVisibleItem == 0)
				isRefreshable = true;
			else
				isRefreshable = false;
			lastPos = view.getLastVisiblePosition();
			totalCount = totalItemCount;
			if (lastPos == (totalCount - 1)
					&& (Integer) loadingFooterView.getTag() != STATUS_FOOTER_NET_ERROR) {
				checkForNextLoadShow(false);
			}
		}
	}

	/**
	 * A click skips the listener's state checks; a scroll-triggered load needs no refresh, no load
	 * already running, and hasMore true.
	 */
	private void checkForNextLoadShow(boolean isClick) {
		if (refreshListener != null) {
			if (isClick)
				refreshListener.onLoadingNext(this, isClick);
			else {
				boolean isRefreshing = refreshListener
						.isRefreshing(this);
				boolean isLoadingNext = refreshListener
						.isLoadingNext(this);
				boolean hasMore = refreshListener.hasMore(this);
				if (!isRefreshing && !isLoadingNext) {
					if (hasMore)
						refreshListener.onLoadingNext(this, isClick);
				}
			}

		}
	}

	private boolean isInHScrollable = false;

	/**
	 * Only list position 1, the first row after the header, is checked, and only while it is on
	 * screen; its child index is 1 - firstVisible, e.g. first visible 1 gives child 0.
	 */
	public boolean isInHScrollableView(MotionEvent ev) {// 是否落到可以横向滑动的view中
		if (!(getChildCount() >= 2
				&& getFirstVisiblePosition() < 2)) {
			return false;
		}

		View v = getChildAt(1 - getFirstVisiblePosition());
		if (v == null
				|| !(v instanceof ViewPager || v instanceof HorizontalScrollView)) {
			return false;
		}

		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		int posy = (int) ev.getRawY();
		int h = v.getHeight();
		if (posy <= pos[1] || posy >= pos[1] + h) {
			return false;
		}
		return true;
	}

	/**
	 * Compares only the raw screen Y with the view's on-screen top and bottom, bounds excluded; X
	 * is ignored.
	 */
	public boolean isInScroll(View v, MotionEvent ev) {
		if (!(v instanceof HorizontalScrollView)) {
			return false;
		}
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		int posy = (int) ev.getRawY();
		int h = v.getHeight();
		if (posy <= pos[1] || posy >= pos[1] + h) {
			return false;
		}
		return true;
	}

	/**
	 * Tries list positions 1 to 3 and returns the first HorizontalScrollView under the finger; a
	 * position already scrolled off gives a negative index, and getChildAt returns null for it.
	 */
	public View isInHScrollableViewEx(MotionEvent ev) {
		View v = getChildAt(1 - getFirstVisiblePosition());
		if (v != null && isInScroll(v, ev)) {
			return v;
		}
		v = getChildAt(2 - getFirstVisiblePosition());
		if (v != null && isInScroll(v, ev)) {
			return v;
		}
		v = getChildAt(3 - getFirstVisiblePosition());
		if (v != null && isInScroll(v, ev)) {
			return v;
		}
		return null;
	}

	float lastDx;
	float lastDy;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before intercept and touch handling; each MOVE is compared with the DOWN point,
		// e.g. DOWN at (100,200) and MOVE to (130,210) gives dx 30 > dy 10, so record is true and
		// onTouchEvent skips the pull logic.
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			record = false;
			lastDx = x;
			lastDy = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = Math.abs(x - lastDx);
			float deltaY = Math.abs(y - lastDy);
			if (deltaX > 0 && deltaX > deltaY) {
				record = true;
			} else {
				record = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared here as well because onTouchEvent resets them only when it handles the UP
			// itself.
			isBack = false;
			isRecored = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final float x = ev.getX();
		final float y = ev.getY();
		boolean intercepted = false;
		// A horizontal move returns false without asking super, leaving the move to the child; if
		// DOWN landed on a horizontal scroller, this view and its ancestors are asked not to
		// intercept.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			isInHScrollable = (isInHScrollableViewEx(ev) == null) ? false : true;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = Math.abs(x - lastX);
			float deltaY = Math.abs(y - lastY);
			if (deltaX > 0 && deltaX > deltaY) {
				if (isInHScrollable) {
					requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return intercepted;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isInHScrollable = false;
			// Lifts the no-intercept request so the next gesture can be intercepted normally.
			requestDisallowInterceptTouchEvent(false);
			break;
		}

		intercepted = super.onInterceptTouchEvent(ev);
		return intercepted;
	}

	private boolean isRecored;
	boolean record = false;

	private float lastX;
	private float lastY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every path ends in super.onTouchEvent, so the list still scrolls while the header is
		// pulled.
		if (record) {
			return super.onTouchEvent(ev);
		}
		if (isRefreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN may reach a child instead; then the first MOVE captures startY.
				if (!isRecored) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				break;

			case MotionEvent.ACTION_UP:

				// Releasing in PULL hides the header; releasing in RELEASE starts refreshing and
				// calls onRefresh. A release while REFRESHING changes nothing.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}

					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();

						onLvRefresh();
					}
				}

				isBack = false;
				isRecored = false;

				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				if (!isRecored) {
					isRecored = true;
					startY = tempY;
				}

				// With height 100 and startY 300: Y 350 gives DONE to PULL and padding -50; Y 420
				// gives RELEASE and padding 20; Y 380 returns to PULL with the reverse arrow; Y
				// 290 gives DONE. The DONE check runs last, so one move goes from DONE only as far
				// as PULL.
				if (state != REFRESHING && isRecored && state != LOADING) {

					if (state == RELEASE_To_REFRESH) {

						if (((tempY - startY) / RATIO < headerContentHeight)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();

						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();

						}
					}
					if (state == PULL_To_REFRESH) {

						if ((tempY - startY) / RATIO >= headerContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();

						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();

						}
					}

					if (state == DONE) {
						if (tempY - startY > 0) {
							Log.v("onTouchEvent", "tempY - startY");
							state = PULL_To_REFRESH;
							changeHeaderViewByState();

						}
					}

					if (state == PULL_To_REFRESH) {
						headerView.setPadding(0, -1 * headerContentHeight
								+ (int) ((tempY - startY) / RATIO), 0, 0);

					}

					if (state == RELEASE_To_REFRESH) {
						headerView.setPadding(0, (int) ((tempY - startY) / RATIO)
								- headerContentHeight, 0, 0);
					}

				}

				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Only REFRESHING and DONE set padding here; the pull states get theirs from onTouchEvent.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			lvHeaderArrowIv.setVisibility(View.VISIBLE);
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);

			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.startAnimation(animation);

			lvHeaderTipsTv.setText("松开刷新");

			break;
		case PULL_To_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setVisibility(View.VISIBLE);

			// isBack is consumed here, so the reverse rotation plays only when coming down from
			// RELEASE.
			if (isBack) {
				isBack = false;
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.startAnimation(reverseAnimation);

				lvHeaderTipsTv.setText("下拉刷新");
			} else {
				lvHeaderTipsTv.setText("下拉刷新");
			}
			break;

		case REFRESHING:

			headerView.setPadding(0, 0, 0, 0);

			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setVisibility(View.GONE);
			lvHeaderTipsTv.setText("正在刷新...");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);

			break;
		case DONE:
			headerView.setPadding(0, -1 * headerContentHeight - 20, 0, 0);

			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderArrowIv.clearAnimation();
			lvHeaderArrowIv.setImageResource(R.drawable.arrow);
			lvHeaderTipsTv.setText("下拉刷新");
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);

			break;
		}
	}

	/**
	 * Shows the refreshing header from code; with isLaunchRequest false only the header changes.
	 * onRefreshComplete must still follow.
	 */
	public void setRefresh(boolean isLaunchRequest) {

		state = REFRESHING;
		changeHeaderViewByState();

		if (isLaunchRequest) {
			onLvRefresh();
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// An UNSPECIFIED zero parent spec; a positive layout height is used exactly, otherwise the
		// content decides the height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Pulling is enabled at once, before any scroll has happened.
		isRefreshable = true;
	}

	/**
	 * isRefreshing, isLoadingNext and hasMore are polled each time a scroll reaches the end; the
	 * listener owns those flags.
	 */
	public interface OnRefreshListener {
		public void onRefresh(RefreshListView view);

		public boolean isRefreshing(RefreshListView view);

		public boolean isLoadingNext(RefreshListView view);

		public boolean hasMore(RefreshListView view);

		public void onLoadingNext(RefreshListView view, boolean isClick);
	}

	public void onRefreshComplete() {
		// Until this runs the state stays REFRESHING, which blocks all further pull and release
		// handling.
		state = DONE;
		changeHeaderViewByState();
	}

	private void onLvRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	public void setLastUpdated(String lastUpdated) {
		if (lvHeaderLastUpdatedTv != null) {
			lvHeaderLastUpdatedTv.setText("最近更新:" + lastUpdated);
		}
	}

	private static Handler handler = new Handler();

}
