/*
 * Extends ListView with pull-to-refresh through a header and automatic next-page loading through a
 * clickable footer, and runs the paged HTTP requests itself. Touch handling in dispatchTouchEvent,
 * onInterceptTouchEvent and onTouchEvent drives a header state machine by changing the header's
 * top padding, and releasing past the threshold ends in onRefresh. Scrolling onto the footer ends
 * in onLoadingNext, and both paths call launchRequest, which asks the RequestElementCreator for a
 * request for page 1 or the next page and tags it with a sequence string. Only the newest response
 * is handled: it updates the shared PageBean, hands data to the RefreshListViewListener, resets
 * header and footer and refreshes the wrapped adapter.
 */
package com.wellara.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.net.HttpRequestData;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.wellara.expert.R;
import com.wellara.models.PageBean;

/**
 * 1.listView底部自动加载 2.footer可以手动单击重试
 */
public class RefreshListViewEx extends ListView implements
		AbsListView.OnScrollListener, OnRefreshListViewListener {

	/**
	 * Divisor applied to the finger's vertical travel before it is compared with
	 * headerContentHeight or turned into padding; at 1.0 one pixel of drag moves the header one
	 * pixel.
	 */
	private static final float RATIO = 1.0f;

	/**
	 * Header states held in state; onTouchEvent moves between them and changeHeaderViewByState
	 * redraws the header for each.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	// 页脚状态
	public static final int STATUS_FOOTER_IDLE = 0;
	/**
	 * Footer states are stored as the footer view's Integer tag by setFooterView and read back by
	 * the click listener and onScroll.
	 */
	public static final int STATUS_FOOTER_LOADING = 1;
	public static final int STATUS_FOOTER_DONE = 2;
	public static final int STATUS_FOOTER_NET_ERROR = 3;
	public static final int STATUS_FOOTER_REFRESHING = 4;

	/**
	 * Callbacks for the owner of the list: onProcessData receives each successful response body
	 * together with the already updated PageBean, and onDidLoadData reports success or failure
	 * after header and footer have been updated.
	 */
	public interface RefreshListViewListener {
		public void onProcessData(RefreshListViewEx view, boolean loadingNext,
				Object data, PageBean page);

		public void onDidLoadData(RefreshListViewEx view, boolean loadingNext,
				boolean success);
	}

	/**
	 * Pairs the request payload with the parser for one page fetch; RefreshListViewRequest simply
	 * returns these two fields to its base class.
	 */
	public static class RequestElement {
		public HttpRequestData requestData;
		public AbstractParser parser;
	}

	/**
	 * Called by launchRequest for every fetch, with currentPage 1 for a refresh or the current
	 * page plus one for a next-page load.
	 */
	public static interface RequestElementCreator {
		public RequestElement creatElement(RefreshListViewEx v,
				int currentPage, int pageSize);
	}

	/**
	 * The element field must be filled before StartRequest runs, because createSendData and
	 * createParser read it directly.
	 */
	public static class RefreshListViewRequest extends AbstractRequester {

		public RequestElement element;
		public boolean isLoadNext;
		/**
		 * Sequence tag built as timeKey plus the counter; launchRequest gives the same string to
		 * the response listener.
		 */
		public String seq;

		public RefreshListViewRequest(boolean isLoadNext, String seq) {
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

	/**
	 * Used both as the preference key for the last-updated time and as the prefix of every request
	 * sequence tag.
	 */
	private String timeKey;
	private RequestElementCreator creator;
	/**
	 * Counter bumped on each launchRequest, so the latest request always owns the highest tag.
	 */
	private long seq;
	private RefreshListViewRequest request;
	private RefreshListViewListener refreshListener;

	public RefreshListViewEx(String timeKey,
			RefreshListViewListener listener, Context context,
			RequestElementCreator creator, PageBean pageBean) {
		// Forwards with the footer enabled, so scroll-driven next-page loading is on.
		this(timeKey, listener, pageBean, creator, context, true);
	}

	public RefreshListViewEx(String timeKey,
			RefreshListViewListener listener, PageBean pageBean,
			RequestElementCreator creator, Context context, boolean enableFooter) {
		super(context);
		this.timeKey = timeKey;
		refreshListener = listener;
		this.creator = creator;
		// Throws IllegalArgumentException before any view setup if no creator was given, since
		// every fetch depends on it.
		checkForAdapterDataSource();

		this.pageBean = pageBean;

		// Must be set before init, which reads isEnabled to decide whether to add the footer and
		// scroll listener.
		isEnabled = enableFooter;

		init(context);
		// Registers this view as its own OnRefreshListViewListener, so header release and footer
		// triggers reach onRefresh and onLoadingNext below.
		setOnRefreshListener(this);
	}

	private void checkForAdapterDataSource() {
		if (creator == null) {
			throw new IllegalArgumentException(
					"RefreshListViewEx:The creator can not be null.");
		}
	}

	public RefreshListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RefreshListView);
		// Reads the first RefreshListView attribute as the footer switch, defaulting to true; this
		// path sets no creator, timeKey or pageBean.
		isEnabled = a.getBoolean(0, true);
		a.recycle();
		init(context);
	}

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private boolean isRecored;

	private int headerContentHeight;
	private int startY;
	private int state;

	private boolean isEnabled = true; // 控制是否需要加载更多

	private PageBean pageBean;
	private boolean isLoadNext;
	/**
	 * Starts true, so onRefresh returns early and scroll-driven loading is skipped until a
	 * response to launchRequest (for example from openRefresh) sets it false.
	 */
	private boolean isRefreshing = true;

	/**
	 * Set on ACTION_DOWN when the touch lands inside a horizontally scrolling child, and cleared
	 * on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean isInHScrollable = false;

	/**
	 * True while the current gesture is moving more horizontally than vertically; onTouchEvent
	 * then skips pull-to-refresh handling.
	 */
	boolean record = false;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private TextView lvHeaderTipsTv;
	private TextView lvHeaderLastUpdatedTv;

	private ImageView lvHeaderArrowIv;
	private ProgressBar lvHeaderProgressBar;

	/**
	 * Pull-to-refresh only reacts while this is true, which onScroll keeps equal to whether
	 * position 0 (the header) is the first visible item.
	 */
	private boolean isRefreshable;
	private View loadingFooterView;
	
	public void setHeaderBkgcolor(int color){
		if (headerView != null)
		{
			headerView.setBackgroundColor(color);
		}
	}

	/**
	 * Switches the footer to its busy look: spinner and progress hint shown, plain hint text
	 * hidden, the opposite of setLoadingText.
	 */
	public void setLoadingPos(){
		if (loadingFooterView != null)
		{
			loadingFooterView.setVisibility(View.VISIBLE);
			
			ProgressBar progressBar = (ProgressBar)loadingFooterView.findViewById( R.id.progress_bar );
			progressBar.setVisibility( View.VISIBLE );
			((TextView)loadingFooterView.findViewById( R.id.progress_hint_text )).setVisibility( View.VISIBLE );
			((TextView)loadingFooterView.findViewById( R.id.hint_text )).setVisibility( View.GONE );
		}
	}
	
	public void setHeadViewUI(int bkgcolor, int color) {
			if (headerView != null)
			{
				headerView.setBackgroundColor(bkgcolor);
				
				TextView lvHeaderTipsTv = (TextView) headerView
				         .findViewById(R.id.lvHeaderTipsTv);
				lvHeaderTipsTv.setTextColor(color);
				TextView lvHeaderLastUpdatedTv = (TextView) headerView
						.findViewById(R.id.lvHeaderLastUpdatedTv);
				lvHeaderLastUpdatedTv.setTextColor(color);
			}
	}
	
	
	public void setFooterViewUI(int bkgcolor, int color) {
		if (loadingFooterView != null)
		{
			loadingFooterView.setBackgroundColor(bkgcolor);
			
			TextView progress_hint_text = (TextView)loadingFooterView.findViewById( R.id.progress_hint_text );
			progress_hint_text.setTextColor(color);
			TextView hint_Text = (TextView)loadingFooterView.findViewById( R.id.hint_text );
			hint_Text.setTextColor(color);
		}
	}

	private void init(Context context) {
		setCacheColorHint(Color.argb(0, 0, 0, 0));
		setSelector(new ColorDrawable(0x00000000));
		setFadingEdgeLength(0);
		setDividerHeight(0);
		setBackgroundColor(Color.rgb(255, 255, 255));
		// Blocks focus for row children so that taps reach the list rows instead of focusable
		// widgets inside them.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setDivider(new ColorDrawable(Color.rgb(39, 69, 121))); // 分割线颜色
		setDividerHeight(Tools.getPixelByDip(context, 0));

		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.lv_header, null);
		headerView.setBackgroundColor(Color.rgb(255, 255, 255));

		lvHeaderTipsTv = (TextView) headerView.findViewById(R.id.lvHeaderTipsTv);
		lvHeaderLastUpdatedTv = (TextView) headerView.findViewById(R.id.lvHeaderLastUpdatedTv);
		lvHeaderArrowIv = (ImageView) headerView.findViewById(R.id.lvHeaderArrowIv);
		lvHeaderProgressBar = (ProgressBar) headerView
				.findViewById(R.id.lvHeaderProgressBar);

		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 100);
		// The measured height is replaced by a fixed 100 pixels on the next lines, so the pull
		// threshold does not depend on the layout's content.
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		headerContentHeight = 100;
		// Hides the header above the list with a top padding of -120 (height 100 plus 20 extra);
		// changeHeaderViewByState's DONE case restores this same value.
		headerView.setPadding(0, -1 * headerContentHeight - 20, 0, 0);
		headerView.invalidate();
		// The header is added as not selectable, so taps on it are not treated as row clicks.
		addHeaderView(headerView, null, false);

		if (isEnabled) {
			addFooter();
			setOnScrollListener(this);
		}

		// Turns the arrow from 0 to -180 degrees around its centre in 250 ms and keeps the end
		// pose; played when the pull passes the release threshold.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		// Rotates back from -180 to 0 in 200 ms; played when the user drags back below the
		// threshold.
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		isRefreshable = false;
		
		setHeadViewUI(Color.rgb(255, 255, 255) , Color.rgb(0, 0, 0));
		setFooterViewUI(Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
	}

	private void addFooter() {
		loadingFooterView = LayoutInflater.from( getContext() ).inflate( R.layout.loading_page, null );
		loadingFooterView.setClickable( true );
		loadingFooterView.setTag( STATUS_FOOTER_IDLE );
		// A tap on the footer only retries when the footer is showing the network-error status; in
		// every other status it does nothing.
		loadingFooterView.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer sta = (Integer)loadingFooterView.getTag();
				if( sta == STATUS_FOOTER_NET_ERROR ){
					checkForNextLoadShow( true );
				}
			}
		} );
		// Fixed 60-pixel footer row; it stays invisible until setFooterView or setLoadingText
		// first shows it.
		loadingFooterView.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 60 ) );
		setFooterDividersEnabled(false);
		loadingFooterView.setVisibility( View.INVISIBLE );
		addFooterView( loadingFooterView );
	}

	private int lastPos;
	private int totalCount;

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With the footer disabled, neither the refreshable flag nor next-page loading is updated
		// here.
		if (isEnabled == false) return;
		
        // 当前移到第一条，表示头部正在出现，可以刷新
        if( firstVisibleItem == 0 ){
        	isRefreshable = true;
        }else{
        	isRefreshable = false;
        }

        // Triggers loading when the last visible position is the last adapter position, i.e. the
        // footer itself; with 21 items (header, 19 rows, footer), lastPos 20 equals 21 - 1. The
        // error status is excluded so a failed load waits for a tap instead of retrying on every
        // scroll event.
        lastPos = view.getLastVisiblePosition();
        totalCount = totalItemCount;
        if (lastPos == totalCount - 1 &&
            (Integer)loadingFooterView.getTag() != STATUS_FOOTER_NET_ERROR) {
            checkForNextLoadShow( false );
        }
	}

	/**
	 * A footer tap goes straight to onLoadingNext; a scroll trigger first checks that no refresh
	 * or next-page load is running and that the PageBean reports more pages.
	 */
	private void checkForNextLoadShow(boolean isClick) {
        if( onRefreshListener != null ){
        	
        	if(isClick){
        		onRefreshListener.onLoadingNext( this, isClick );
        	}else{
                boolean isRefreshing = onRefreshListener.isRefreshing(this);
                boolean isLoadingNext = onRefreshListener.isLoadingNext(this);
                boolean hasMore = onRefreshListener.hasMore(this);
                
                //正在刷新
                if( isRefreshing ) return;
              
                //正在加载下一页
                if( isLoadingNext ) return;
              
                //无更多页
                if( !hasMore ) return;
                
                onRefreshListener.onLoadingNext( this, isClick ); 
        	}
        }
	}

	/**
	 * Checks only the first row after the header, at child index 1 minus the first visible
	 * position, and reports whether the touch's raw Y falls strictly inside that row when it is a
	 * ViewPager or HorizontalScrollView.
	 */
	public boolean isInHScrollableView(MotionEvent ev) {
		// 头部之后的第一个子View
		int index = 1 - getFirstVisiblePosition();

		if (getChildCount() >= 2 && getFirstVisiblePosition() < 2) {

			View v = getChildAt(index);
			if (v instanceof ViewPager || v instanceof HorizontalScrollView) {

				int[] pos = new int[2];
				v.getLocationOnScreen(pos);

				int posy = (int) ev.getRawY();
				int h = v.getHeight();
				if (posy > pos[1] && posy < pos[1] + h) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Compares the raw screen Y of the event with the view's on-screen top and height; the bounds
	 * are exclusive, so a touch exactly on the top edge does not count.
	 */
	public boolean isInScroll(View v, MotionEvent ev) {

		if (v instanceof AdvertiseView || v instanceof HorizontalScrollView) {
			int[] pos = new int[2];
			v.getLocationOnScreen(pos);

			int posy = (int) ev.getRawY();
			int h = v.getHeight();
			if (posy > pos[1] && posy < pos[1] + h) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tries the first three rows after the header in turn (adapter positions 1, 2 and 3 mapped to
	 * child indexes) and returns the first one the touch falls inside, or null.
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

	// 记录当前滑动是否为横向，横向滑动时onTouchEvent不处理下拉刷新
	float lastDx = 0;
	float lastDy = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// These x and y are relative to the list; each ACTION_DOWN stores them as the origin for
		// the horizontal-versus-vertical test on later moves.
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			record = false;

			lastDx = x;
			lastDy = y;

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float deltaX = Math.abs(x - lastDx);
			float deltaY = Math.abs(y - lastDy);

			// Horizontal wins only when X travel is non-zero and strictly greater than Y travel;
			// for example dx 30, dy 10 sets record, while dx 10, dy 10 clears it.
			if (deltaX > 0 && deltaX > deltaY) {
				record = true;
			} else {
				record = false;
			}

			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {

			// Resets the pull-gesture bookkeeping at the end of every gesture, before the event
			// reaches onTouchEvent.
			isBack = false;
			isRecored = false;

		}

		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private float lastX;
	private float lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastX = x;
			lastY = y;

			// Remembers for the whole gesture whether it started on a horizontally scrolling
			// child, found by isInHScrollableViewEx.
			if (isInHScrollableViewEx(ev) != null) {
				isInHScrollable = true;
			} else {
				isInHScrollable = false;
			}

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float deltaX = Math.abs(x - lastX);
			float deltaY = Math.abs(y - lastY);

			// On a mostly horizontal move the list never intercepts; if the gesture began on a
			// horizontal scroller, ancestors are also asked not to intercept so that child keeps
			// the swipe.
			if (deltaX > 0 && deltaX > deltaY) {
				if (isInHScrollable) {
					requestDisallowInterceptTouchEvent(true); // 不允许请求拦截事件
					return false;
				} else {
					// Otherwise the parent is allowed to intercept the horizontal swipe, for
					// example an enclosing pager.
					getParent().requestDisallowInterceptTouchEvent(false); // 允许请求拦截事件
					return false;
				}

			}

			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {

			isInHScrollable = false;
			requestDisallowInterceptTouchEvent(false); // 不请求拦截事件

		}

		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Horizontal gestures and lists not scrolled to the top bypass the pull state machine and
		// scroll normally.
		if (record) {
			return super.onTouchEvent(ev);
		}
		
		if (isRefreshable == false)	// 头部未能出现，不能刷新
		{
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start Y once per gesture; isRecored is cleared on ACTION_UP and
			// ACTION_CANCEL in dispatchTouchEvent.
			if (isRecored == false) {
				isRecored = true;
				startY = (int) ev.getY();
			}

			break;
		case MotionEvent.ACTION_UP:
			// On release, a partial pull falls back to DONE and hides the header, while a pull
			// past the threshold enters REFRESHING and calls onLvRefresh.
			if ((state != REFRESHING) && (state != LOADING)) {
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

			// Covers gestures whose ACTION_DOWN arrived while the list was not at the top, by
			// taking the first move as the start point.
			if ( isRecored == false ) {
				isRecored = true;
				startY = tempY;
			}
			if ((state != REFRESHING) && isRecored) {
				if ((state == REFRESHING) || (state == LOADING))
					break;
				// Below the threshold after passing it, the state drops back to PULL_To_REFRESH;
				// dragging to or above the start point returns to DONE.
				if (state == RELEASE_To_REFRESH) {
					if (((tempY - startY) / RATIO < headerContentHeight)
							&& (tempY - startY) > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();

					}
					else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				// Worked example with headerContentHeight 100 and RATIO 1: a drag of 60 stays in
				// PULL_To_REFRESH with padding -100 + 60 = -40, and a drag of 130 switches to
				// RELEASE_To_REFRESH with padding 130 - 100 = 30. isBack makes the next
				// PULL_To_REFRESH play the reverse arrow animation.
				if (state == PULL_To_REFRESH) {
					if ((tempY - startY) / RATIO >= headerContentHeight) {
						state = RELEASE_To_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					}
					else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				// The first downward move from DONE starts a pull; the padding updates below then
				// apply in the same event.
				if (state == DONE) {
					if (tempY - startY > 0) {
						Log.v("onTouchEvent", "tempY - startY");

						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (state == PULL_To_REFRESH) {

					headerView.setPadding(0, -1
							* headerContentHeight
							+ (int) ((tempY - startY) / RATIO), 0, 0);

				}
				if (state == RELEASE_To_REFRESH) {

					headerView.setPadding(0,
							(int) ((tempY - startY) / (float) RATIO)
									- headerContentHeight, 0, 0);

				}
			}

			break;
		}

		return super.onTouchEvent(ev);
	}

	private boolean isBack;

	/**
	 * Only redraws the header for the current state; the caller must have set state first.
	 * REFRESHING pins the header fully open with padding 0, and DONE hides it again with -120.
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
			// 是由RELEASE_To_REFRESH状态转变来的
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
	 * Puts the header into its refreshing look; only when isLaunchRequest is true does it also go
	 * through onLvRefresh, which can still be skipped by the isRefreshing check in onRefresh.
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
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the layout params against an unconstrained parent; height is exact when
		// the params give a positive value, otherwise unspecified so the content's natural height
		// is measured.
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

	/**
	 * Unlike setOnRefreshListener, this also enables pulling at once without waiting for onScroll
	 * to report the top.
	 */
	public void setRefreshListener(OnRefreshListViewListener onRefreshListViewListener) {
		this.onRefreshListener = onRefreshListViewListener;

		isRefreshable = true;
	}

	public OnRefreshListViewListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public void setOnRefreshListener(OnRefreshListViewListener onRefreshListViewListener) {
		this.onRefreshListener = onRefreshListViewListener;
	}

	/**
	 * Returns the header to DONE, hiding it; called on both success and failure of a request.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	private void onLvRefresh() {
		if (onRefreshListener != null) {
			((OnRefreshListViewListener) onRefreshListener)
					.onRefresh(RefreshListViewEx.this);
		}
	}

	private OnRefreshListViewListener onRefreshListener;

	public void setLastUpdated(String date) {
		if (lvHeaderLastUpdatedTv != null)
			lvHeaderLastUpdatedTv.setText("最近更新:" + date);
	}

	/**
	 * Called only for the newest successful response: hides the header, and for a refresh (not a
	 * next-page load) saves the current date under timeKey and shows it. The footer becomes idle
	 * if PageBean reports more pages, otherwise done.
	 */
	private void httpRequestCompleted(Object data,
			RefreshListViewRequest request, boolean result) {

		if (request == null) {
			Log.v("httpRequestCompleted", "httpRequestCompleted");
		}

		if (result == true) {
			onRefreshComplete();

			if (!request.isLoadNext) {
				BasePerference.getInstance(getContext()).save(timeKey,
						Tools.getCurrentDateStr());
				setLastUpdated(Tools.getCurrentDateStr());
			}

			if (pageBean.hasMore()) {
				setFooterView( RefreshListViewEx.STATUS_FOOTER_IDLE );
			} else {
				setFooterView( RefreshListViewEx.STATUS_FOOTER_DONE );
			}
		} else {
			onRefreshComplete();
			setFooterView( RefreshListViewEx.STATUS_FOOTER_NET_ERROR );
		}

	}

	/**
	 * Shows the refreshing header without going through onRefresh, then fetches page 1 directly,
	 * so it works even while isRefreshing is still true.
	 */
	public void openRefresh() {
		this.setRefresh(false);
		this.launchRequest(false);
	}

	public void launchRequest(final boolean loadingNext) {
		// Example: with timeKey "list" and seq at 4, this request and its listener both get
		// "list5"; if another request is launched before it answers, seq becomes 6 and the "list5"
		// response is dropped by the check below.
		seq++;
		request = new RefreshListViewRequest(loadingNext, timeKey + seq);

		// A refresh always asks for page 1; a next-page load asks for the current page plus one,
		// e.g. page 3 when page 2 is loaded.
		int pageNum = 1;
		if (loadingNext) {
			pageNum = pageBean.getCurrentPage() + 1;
		}
		request.element = this.creator.creatElement(this, pageNum,
				pageBean.getPageSize());

		request.StartRequest(new IResponseListener(timeKey + seq) {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// 只处理最近一次发出的请求
				if (this.getSeq().equals(RefreshListViewEx.this.timeKey + RefreshListViewEx.this.seq) == false)
					return;

				// Both busy flags are cleared for every current response, success or failure,
				// which reopens refresh and next-page loading.
				isLoadNext = false;
				isRefreshing = false;

				if (response.isSuccess() && response.getData() != null) {

					// The page counter changes only after success, so a failed next-page load
					// retries the same page number.
					if (loadingNext) {
						pageBean.setCurrentPage(pageBean.getCurrentPage() + 1);
					} else {
						pageBean.setCurrentPage(1);
					}

					if (refreshListener != null) {
						refreshListener.onProcessData(RefreshListViewEx.this,
								loadingNext, response.getData(), pageBean);
					}

					// Order matters: the listener processes data first, then header, footer and
					// saved time are updated, then onDidLoadData is told of success.
					httpRequestCompleted(response.getData(), request, true);

					if (refreshListener != null) {
						refreshListener.onDidLoadData(RefreshListViewEx.this,
								loadingNext, true);
					}

					// Assumes the adapter passed to setAdapter is a BaseAdapter; the list wraps it
					// in a HeaderViewListAdapter because header and footer views exist, so it is
					// unwrapped before notifyDataSetChanged.
					HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();
					BaseAdapter baseAdapter = (BaseAdapter) adapter
							.getWrappedAdapter();
					baseAdapter.notifyDataSetChanged();

					request = null;

				} else {

					// A failed or empty response leaves PageBean unchanged, reports failure, hides
					// the header and shows the tap-to-retry footer.
					if (refreshListener != null) {
						refreshListener.onDidLoadData(RefreshListViewEx.this,
								loadingNext, false);
					}

					onRefreshComplete();
					setFooterView( RefreshListViewEx.STATUS_FOOTER_NET_ERROR );
					request = null;
				}

			}
		});
	}

	@Override
	public void onRefresh(RefreshListViewEx view) {

		// Ignored while a refresh is in progress; a running next-page request is cancelled so its
		// page cannot be mixed with the new first page.
		if (isRefreshing == true)
			return;

		if (request != null && isLoadNext == true) {
			setFooterView( RefreshListViewEx.STATUS_FOOTER_IDLE );
			request.cancel(true);
		}

		isLoadNext = false;
		isRefreshing = true;
		
		view.setFooterView( RefreshListViewEx.STATUS_FOOTER_IDLE );
		launchRequest(false);
	}

	@Override
	public void onLoadingNext(RefreshListViewEx view, boolean isClickFooter) {
		// Scroll triggers are dropped while any request is running, but a footer tap always starts
		// a new next-page request; the older one's answer is then discarded by the sequence check.
		if ((isRefreshing == true || isLoadNext == true) && !isClickFooter)
			return;

		isLoadNext = true;

		setFooterView( RefreshListViewEx.STATUS_FOOTER_LOADING );

		launchRequest(true);
	}

	@Override
	public boolean isLoadingNext(RefreshListViewEx view) {
		return isLoadNext;
	}

	@Override
	public boolean isRefreshing(RefreshListViewEx view) {
		return isRefreshing;
	}

	@Override
	public boolean hasMore(RefreshListViewEx view) {
		return pageBean.hasMore();
	}

	public int getState(){
		return state;
	}
	/**
	 * 页脚状态
	 * 
	 * @param footerStatus
	 */
	public void setFooterView( int footerStatus ){
		
		// The status is stored as the tag even when it has no matching case, because onScroll and
		// the click listener read it back.
		if( loadingFooterView != null ){
			loadingFooterView.setTag( footerStatus ); 
			switch( footerStatus ){
			case STATUS_FOOTER_IDLE:
				setLoadingText( "    有预约预约       " );
				break;
			case STATUS_FOOTER_DONE:
				setLoadingText( "   全部加载完了      " );
				setLoadingText( "         " );
				break;
			case STATUS_FOOTER_NET_ERROR:
				setLoadingText( "加载失败，点击重试" );
				break;
			case STATUS_FOOTER_REFRESHING:
			// Both busy statuses share the spinner look from setLoadingPos; the other statuses
			// show plain text through setLoadingText.
			case STATUS_FOOTER_LOADING:
				setLoadingPos();
				break;
			}
		}
	}
	
	/**
	 * Makes the footer visible with the spinner and progress hint hidden and only the hint text
	 * shown; it does not change the footer status tag.
	 */
	public void setLoadingText( String text ){
		
		if( loadingFooterView != null ){
			loadingFooterView.setVisibility(View.VISIBLE);
			ProgressBar progressBar = (ProgressBar)loadingFooterView.findViewById(R.id.progress_bar);
			progressBar.setVisibility( View.GONE );
			((TextView)loadingFooterView.findViewById( R.id.progress_hint_text )).setVisibility(View.GONE );
			TextView txt = ((TextView)loadingFooterView.findViewById( R.id.hint_text ));
			txt.setVisibility(View.VISIBLE);
			txt.setText( text );
		}
	}
}
