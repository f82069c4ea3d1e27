/*
 * Shows the certificate images of a Counselor, passed in the intent, in a full-screen swipeable
 * pager. onCreate parses the counselor's JSON string list into albumUrlList and reads the start
 * page from the "requestType" extra. setupViews then wires the toolbar, its fade animations and an
 * ImagePagerAdapter that loads each entry from the server's getFile action. The menu key, a single
 * tap or a click on an image toggles the toolbar, and the "current/total" label follows the
 * selected page. Page-scroll callbacks attach the gesture detector as the pager's touch listener
 * only while the pager rests on the first or last page, and a double tap there closes the screen.
 */
package com.wellara.expert.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.json.GlobalGSon;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.R;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.preview.widget.GalleryViewPager;
import com.wellara.expert.preview.widget.GestureImageView;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.response.StringListResponse;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends RootActivity implements OnClickListener, AnimationListener, OnPageChangeListener, OnGestureListener, OnTouchListener {
	public static final String KEY_TOPIC = "topic";

	/**
	 * Threshold in pixels per second that the fling handlers compare against velocityX.
	 */
	private static final int FLING_VELOCITY = 1000;
	private Counselor selor;
	private static final String TAG = "ImagePreviewActivity";
	private RelativeLayout mToolBar = null;
	private ImageButton mBackBtn = null;

	private TextView mPageTxt = null;
	private GalleryViewPager mViewPager = null;
	private PagerAdapter mAdapter = null;
	private GestureDetector mGestureDetector = null;
	/**
	 * Tracks whether the toolbar is shown. The menu key, a single tap and an image click each flip
	 * it through showToolBar.
	 */
	private boolean mShowToolBar = true;
	private List<String> albumUrlList = new ArrayList<String>();
	/**
	 * Starts as the page from the "requestType" extra. onPageScrolled overwrites it with the
	 * scroll position, and the idle and settling states reset it to 0.
	 */
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		selor = (Counselor) getIntent().getSerializableExtra("counselor");
		mIndex = getIntent().getIntExtra("requestType", 0);
		// The certificate URLs arrive as one JSON string. When it is empty, or parses to no
		// entries, the list stays empty and the pager has no pages.
		buildImageUrls(selor.getCertificateImgUrls(), albumUrlList);
		mGestureDetector = new GestureDetector(getApplicationContext(),
				mSimpleOnGestureListener);
		setupViews();
	}

	@Override
	public void onResume() {
		// Zero enter and exit animations make the activity switch instantly in both directions.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	@Override
	public void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The menu key is consumed here to toggle the toolbar; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showToolBar(!mShowToolBar);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void setupViews() {
		mToolBar = (RelativeLayout) findViewById(R.id.tool_bar);
		mBackBtn = (ImageButton) findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);
		mPageTxt = (TextView) findViewById(R.id.page_text);
		// The label is 1-based: a start index of 2 with 5 images shows "3/5", and an empty list
		// shows "1/0".
		setupPage(getCurrentIndex() + 1, albumUrlList.size());
		mFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);
		mFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		mFadeIn.setAnimationListener(this);
		mFadeOut.setAnimationListener(this);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive, so nearby pages are not
		// inflated and loaded again on every swipe.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(this);
		mAdapter = new ImagePagerAdapter(this, albumUrlList);

		mViewPager.setAdapter(mAdapter);
		int index = getCurrentIndex();
		mViewPager.setCurrentItem(getCurrentIndex());
	}

	public int getCurrentIndex() {
		return mIndex;
	}

	private boolean mScrolling = false;

	private void showToolBar(boolean show) {
		// Toggles are dropped while the pager is dragging or settling, because mScrolling is only
		// cleared when scrolling goes idle.
		if (mScrolling) {
			return;
		}
		if (show) {
			// Visibility changes at once and the fade plays on top; onAnimationEnd applies the
			// same final visibility again once the animation completes.
			mToolBar.setVisibility(View.VISIBLE);
			mFadeIn.reset();
			mToolBar.setAnimation(mFadeIn);
			mFadeIn.start();
		} else {
			mToolBar.setVisibility(View.GONE);
			mFadeOut.reset();
			mToolBar.setAnimation(mFadeOut);
			mFadeOut.start();
		}
		mToolBar.postInvalidate();
		mShowToolBar = show;
	}

	private void setupPage(int current, int total) {
		mPageTxt.setText(new StringBuilder(String.valueOf(current)).append("/")
				.append(total).toString());
	}

	// ********************** Animation
	private Animation mFadeIn = null;
	private Animation mFadeOut = null;

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Compares by identity against the two animations loaded in setupViews, and both report to
		// this listener.
		if (animation == mFadeIn) {
			mToolBar.setVisibility(View.VISIBLE);
		} else if (animation == mFadeOut) {
			mToolBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case GalleryViewPager.SCROLL_STATE_IDLE:
			int current = mViewPager.getCurrentItem();
			// At rest the detector is attached only on an edge page. With 4 pages, resting on page
			// 0 or 3 attaches it, and pages 1 and 2 detach it.
			mViewPager.setOnTouchListener(current == 0 || current == mAdapter.getCount() - 1 ? this : null);
			mIndex = 0;
			mScrolling = false;
			break;
		case GalleryViewPager.SCROLL_STATE_DRAGGING:
			mScrolling = true;
			break;
		case GalleryViewPager.SCROLL_STATE_SETTLING:
			// While settling the detector is detached, so taps during the settle animation reach
			// only the pager.
			mViewPager.setOnTouchListener(null);
			mIndex = 0;
			mScrolling = true;
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// The gesture listener is attached only when resting exactly on the first or last page.
		// Settling detaches it again, and idle keeps it only there.
		if (position == 0 && offset == 0f && offsetPixels == 0) {
			mViewPager.setOnTouchListener(this);
		} else if (position == mAdapter.getCount() - 1 && offset == 0f
				&& offsetPixels == 0) {
			mViewPager.setOnTouchListener(this);
		}
		// position is the leftmost page shown during a scroll, so mIndex follows the page being
		// dragged from.
		mIndex = position;
	}

	@Override
	public void onPageSelected(int position) {
		// The pager position is 0-based and the label is 1-based.
		setupPage(position + 1, albumUrlList.size());
	}

	private SimpleOnGestureListener mSimpleOnGestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			// Reached only through onTouch, so a double tap closes the screen only while the touch
			// listener is attached on an edge page.
			finish();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {
			showToolBar(!mShowToolBar);
			// Returning false leaves the tap unconsumed after toggling the toolbar.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (mIndex == 0 && e2.getX() > 0 && velocityX >= FLING_VELOCITY) {
			} else if (mIndex == mAdapter.getCount() - 1 && e2.getX() > 0
					&& velocityX <= -FLING_VELOCITY) {
			}
			return false;
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e2.getX() > 0 && velocityX >= FLING_VELOCITY) {
		} else if (e2.getX() > 0 && velocityX <= -FLING_VELOCITY) {
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes each touch to the detector built with mSimpleOnGestureListener. A true result,
		// for example on a double tap, consumes the event before the pager sees it.
		return mGestureDetector.onTouchEvent(event);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * This is the activity's albumUrlList itself, so getCount and instantiateItem read the
		 * list that buildImageUrls fills.
		 */
		private List<String> mResources;
		private LayoutInflater mInflater;
		private Context mContext;
		private DisplayImageOptions mOptions;

		public ImagePagerAdapter(Context context, List<String> resources) {
			super();
			mResources = resources;
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A transparent placeholder stands in while loading, for an empty URI and on failure,
			// and loaded images are cached in memory and on disk.
			mOptions = new DisplayImageOptions.Builder()//
					.showStubImage(android.R.color.transparent)//
					.showImageForEmptyUri(android.R.color.transparent)//
					.showImageOnFail(android.R.color.transparent)//
					.cacheInMemory(true)//
					.cacheOnDisc(true)//
			.build();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Stores the GestureImageView of the page that became primary in the pager's
			// mCurrentView field.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = (GestureImageView) ((ViewGroup) object)
					.findViewById(R.id.image);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inflated without a parent, then added to the pager at child index 0 further down.
			ViewGroup viewGroup = (ViewGroup) mInflater.inflate(
					R.layout.gesture_image, null);
			GestureImageView image = (GestureImageView) viewGroup
					.findViewById(R.id.image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolBar(!mShowToolBar);
				}
			});
			// The URL is the base plus this action path plus the list entry, with nothing escaped;
			// an entry "a.jpg" becomes URL_BASE + "getFile.action?dir=picDir&file=a.jpg".
			String requesPath = WellaRaExpertRequestData.URL_BASE
					+ "getFile.action?dir=picDir&file=";
			String url = requesPath + mResources.get(position);
			ImageLoader.getInstance().displayImage(url	,image, mOptions);
			((ViewPager) container).addView(viewGroup, 0);
			// The page view itself serves as the page key, which is why isViewFromObject compares
			// the view with the object.
			return viewGroup;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return mResources.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it is given.
			return null;
		}

	}

	private void buildImageUrls(String JsonStr, List<String> albumUrlList) {
		// An empty JSON string or a null list leaves the list untouched. Past these checks the
		// list is cleared first, so a parse with no entries leaves it empty.
		if (Tools.isEmpty(JsonStr))
			return;
		if (albumUrlList == null)
			return;
		albumUrlList.clear();
		StringListResponse res = GlobalGSon.getInstance().fromJson(JsonStr,
				StringListResponse.class);
		if (res == null || res.getStringList() == null
				|| res.getStringList().size() <= 0)
			return;
		albumUrlList.addAll(res.getStringList());

	}
}
