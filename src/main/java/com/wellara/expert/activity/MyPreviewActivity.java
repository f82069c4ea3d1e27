/*
 * Shows a swipeable full-screen viewer for the certificate or card images of a Counselor passed in
 * the intent, with the "type" extra choosing between them. onCreate parses that field's JSON list
 * of file names into albumUrlList, and setupViews hands the same list to an inner PagerAdapter
 * that loads each page by URL through ImageLoader. Page callbacks update the "n/total" counter,
 * mIndex and mScrolling, and hook a GestureDetector onto the pager while it rests on its first or
 * last page. Taps, double taps, the menu key and the back button fade the toolbar in and out or
 * close the screen.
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

/**
 * Acting as its own click, animation, page-change and touch listener lets all those callbacks
 * share the fields below.
 */
public class MyPreviewActivity extends RootActivity implements OnClickListener,
		AnimationListener, OnPageChangeListener, OnGestureListener, OnTouchListener {

	public static final String KEY_TOPIC = "topic";

	private RelativeLayout mToolBar = null;
	private ImageButton mBackBtn = null;
	private TextView mPageTxt = null;
	private GalleryViewPager mViewPager = null;
	private PagerAdapter mAdapter = null;
	private GestureDetector mGestureDetector = null;
	private boolean mShowToolBar = true;

	/**
	 * Contains file names, not full URLs; the adapter holds this very list, so it must be filled
	 * before setupViews creates the adapter.
	 */
	private List<String> albumUrlList = new ArrayList<String>();
	/**
	 * Begins as the "requestType" extra selecting the first page shown, is then replaced by
	 * onPageScrolled with the scrolled position, and returns to 0 whenever the pager settles or
	 * becomes idle.
	 */
	private int mIndex = 0;
	private int type = 0;
	/**
	 * Counselor whose image fields are shown, read from the intent once in onCreate.
	 */
	private Counselor selor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_preview);
		// The intent must carry a Counselor under "counselor"; its fields are read on the next
		// lines.
		selor = (Counselor) getIntent().getSerializableExtra("counselor");
		type = getIntent().getIntExtra("type", 0);// 0 指证书 1指咨询师卡
		mIndex = getIntent().getIntExtra("requestType", 0);
		// Every type other than 0 shows the card images.
		if (type == 0) {
			buildImageUrls(selor.getCertificateImgUrls(),
					albumUrlList);
		} else {
			buildImageUrls(selor.getCertificateCard(),
					albumUrlList);
		}
		// Built before setupViews since page callbacks may register this activity as touch
		// listener, and onTouch passes events to this detector, which calls
		// mSimpleOnGestureListener.
		mGestureDetector = new GestureDetector(getApplicationContext(), mSimpleOnGestureListener);
		setupViews();
	}

	@Override
	public void onResume() {
		// Zero animations turn off the window transition as the screen resumes.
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
		// Returning true consumes the menu key after toggling the toolbar; other keys are handled
		// by the superclass.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showToolBar(!mShowToolBar);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void setupViews() {
		mToolBar = (RelativeLayout) findViewById(R.id.tool_bar);
		mBackBtn = (ImageButton) findViewById(R.id.back);
		mBackBtn.setOnClickListener(this);

		mPageTxt = (TextView) findViewById(R.id.page_text);
		// Shown 1-based: opening on index 0 with four images reads "1/4".
		setupPage(getCurrentIndex() + 1, albumUrlList.size());

		mFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		mFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		// Both fades call back into this activity so onAnimationEnd fixes the toolbar's end
		// visibility.
		mFadeIn.setAnimationListener(this);
		mFadeOut.setAnimationListener(this);

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Up to three pages either side of the current one stay alive, so swiping back does not
		// reload their images.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(this);
		mAdapter = new ImagePagerAdapter(this, albumUrlList);
		mViewPager.setAdapter(mAdapter);
		// Comes after setAdapter so the pager has pages to move to.
		mViewPager.setCurrentItem(getCurrentIndex());
	}

	public int getCurrentIndex() {
		return mIndex;
	}

	/**
	 * Sets visibility immediately and attaches the matching fade; the flag is updated only when
	 * the change is applied, so passing !mShowToolBar alternates show and hide.
	 */
	private void showToolBar(boolean show) {
		if (!mScrolling) {
			if (show) {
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
			// Requests a redraw so the attached animation begins drawing.
			mToolBar.postInvalidate();
			mShowToolBar = show;
		}
	}

	private void setupPage(int index, int total) {
		mPageTxt.setText(new StringBuilder().append(index).append("/")
				.append(total));
	}

	private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// A double tap finishes the activity.
		public boolean onDoubleTap(MotionEvent e) {
			finish();
			return true;
		}

		// Called only after a double tap has been ruled out, so double-tapping closes the screen
		// without toggling the toolbar first.
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showToolBar(!mShowToolBar);
			return false;
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (mIndex == 0 && e2.getX() > 0 && velocityX >= FLING_VELOCITY) {
			} else if (mIndex == (mAdapter.getCount() - 1) && e2.getX() > 0
					&& velocityX <= -FLING_VELOCITY) {
			}
			return false;
		}
	};
	
	/**
	 * Pixels-per-second threshold compared with the detector's fling velocity; a positive
	 * velocityX is a rightward fling.
	 */
	private static final int FLING_VELOCITY = 1000;
	private Animation mFadeIn = null;
	private Animation mFadeOut = null;
	private boolean mScrolling = false;

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Confirms the end state of the fade, the same visibility showToolBar set.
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
	public void onClick(View v) {
		// The back button is the only view with an action, and it closes this screen.
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * mScrolling is set from the start of a drag through settling and clears only at idle, and
	 * showToolBar ignores toggles while it is set. The touch listener is dropped while the pager
	 * settles and, once it stops, kept only on the first or last page.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE: {
			int current = mViewPager.getCurrentItem();
			mViewPager.setOnTouchListener(current == 0 || current == mAdapter.getCount() - 1 ? this : null);
			// Until the next onPageScrolled call, getCurrentIndex now returns 0.
			mIndex = 0;
			mScrolling = false;
			break;
		}
		case ViewPager.SCROLL_STATE_DRAGGING: {
			mScrolling = true;
			break;
		}
		case ViewPager.SCROLL_STATE_SETTLING: {
			mViewPager.setOnTouchListener(null);
			mIndex = 0;
			mScrolling = true;
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Zero offset at position 0 means resting on the first page, and at count - 1 on the last;
		// only then is the gesture detector given touch events here.
		if (position == 0 && positionOffset == 0 && positionOffsetPixels == 0) {
			mViewPager.setOnTouchListener(this);
		} else if (position == (mAdapter.getCount() - 1) && positionOffset == 0
				&& positionOffsetPixels == 0) {
			mViewPager.setOnTouchListener(this);
		}
		// Mid-swipe the position is the left of the two visible pages, so going from page 1 to 2
		// it stays 1.
		mIndex = position;
	}

	private void buildImageUrls(String urls,List<String> urlList){
		// A null list or an empty string changes nothing; otherwise the list is cleared before
		// parsing, so a reply without entries leaves it empty.
		if(!Tools.isEmpty(urls) && urlList != null){
			urlList.clear();
			StringListResponse res = GlobalGSon.getInstance().fromJson(urls, StringListResponse.class);
			if(res != null && res.getStringList() != null && res.getStringList().size() > 0){
				urlList.addAll(res.getStringList());
			}
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		// Adding one to the 0-based position makes the last of five pages read "5/5".
		setupPage(position + 1, albumUrlList.size());
	}

	/**
	 * Creates a page per file name in the shared list, each with a GestureImageView that
	 * ImageLoader fills in the background.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<String> mResources;
		private LayoutInflater mInflater;
		private DisplayImageOptions mOptions;
		private Context mContext;

		public ImagePagerAdapter(Context context, List<String> resources) {
			mResources = resources;
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A transparent drawable covers loading, empty URIs and failures, and caching in
			// memory and on disk spares repeat downloads for pages seen again.
			mOptions = new DisplayImageOptions.Builder()
					.showStubImage(android.R.color.transparent)
					.showImageForEmptyUri(android.R.color.transparent)
					.showImageOnFail(android.R.color.transparent)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = (GestureImageView) ((ViewGroup) object)
					.findViewById(R.id.image);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Inflated with no parent, then added to the pager further down.
			ViewGroup viewGroup = (ViewGroup) mInflater.inflate(
					R.layout.gesture_image, null);
			final GestureImageView imageView = (GestureImageView) viewGroup
					.findViewById(R.id.image);
			// A tap on the image toggles the toolbar as well.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showToolBar(!mShowToolBar);
				}
			});
			// Each entry goes after a fixed query string: entry "b.png" yields URL_BASE +
			// "getFile.action?dir=picDir&file=b.png".
			String url = WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file=" + mResources.get(position);

			ImageLoader.getInstance().displayImage(url, imageView, mOptions);

			((ViewPager) container).addView(viewGroup, 0);
			// This view is the page's key; isViewFromObject compares by equals and destroyItem
			// later removes the same view.
			return viewGroup;
		}

		@Override
		public int getCount() {
			// Reflects the live shared list, so the count is whatever buildImageUrls left.
			return mResources.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No page state is kept, so restore has nothing to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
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
	public boolean onTouch(View v, MotionEvent event) {
		// Passes each event to the detector and reports whether it consumed it.
		return mGestureDetector.onTouchEvent(event);
	}
}
