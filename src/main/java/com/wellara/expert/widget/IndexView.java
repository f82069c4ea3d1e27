/*
 * Draws a vertical strip of index labels and turns touches on it into index callbacks. setIndeces
 * supplies the labels and redraws, and dispatchDraw spreads them down the view's height.
 * onTouchEvent maps the touch y to a label and forwards down, move and up/cancel to the
 * OnIndexTouchedListener.
 */
package com.wellara.expert.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.wellara.expert.R;
import com.wellara.expert.utils.LogUtils;

import java.util.List;
 
/** 
* 自定义控件，实现右侧索引，及点击事件 
*  
*/ 
public class IndexView extends RelativeLayout { 
	Paint mPaint = new Paint(); // 画笔 
	private Context mContext = null; 
	private OnIndexTouchedListener mListener = null; // 滑动索引事件的响应 
	private List<String> mIndeces; // 索引项 
 
	public IndexView(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		// mContext must be assigned before setIndexViewMode, which uses it to convert dp.
		mContext = context; 
		setIndexViewMode(0);
		setClickable(true);
	} 

	public IndexView(Context context) {
		this(context, null);
	}
	
	/**
	 * 像微信、iphone添加联系人之后的显示样式
	 */
	public static final int IPHONE_STYLE=0;
	/**设置样式，现在只实现一种
	 * @param mode
	 */
	public void setIndexViewMode(int mode){
		if(mode==IPHONE_STYLE){
			setBackgroundResource(R.drawable.index_view_bg_iphone_style_selector);
			mPaint.setColor(Color.rgb(127, 127, 127)); 
			mPaint.setTextSize(LogUtils.dip2px(mContext, 9));
		}else{
			mPaint.setColor(Color.WHITE); 
		}
	}
 
	public void setIndeces(List<String> indeces) { 
		mIndeces = indeces; 
		// Overrides the 9dp size set by setIndexViewMode, so once labels are supplied the text is
		// 12dp in either mode.
		mPaint.setTextSize(LogUtils.dip2px(mContext, 12));
		mPaint.setAntiAlias(true);
		invalidate(); 
	} 
 
	@Override 
	protected void dispatchDraw(Canvas canvas) { 
		super.dispatchDraw(canvas); 
		int viewHeight = getHeight(); 
		List<String> indeces = mIndeces; 
		if(indeces != null) { 
			int size = indeces.size(); 
			for(int i = 0; i < size; i++) { 
				float x = mPaint.measureText(mIndeces.get(i)); 
				// Each label is centered horizontally, with its baseline at
				// viewHeight*(i+1)/(size+0.5). With a height of 260 and 26 labels, the first sits
				// near 9.8 and the last near 255.
				canvas.drawText(indeces.get(i), (getWidth() - x) / 2, 
						(float) ((viewHeight * (i + 1) / (size + 0.5))), 
						mPaint); 
			} 
		} 
 
	} 
 
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		int y = (int) event.getY(); 
		int viewHeight = getHeight(); 
		List<String> indeces = mIndeces;
		if (indeces == null || indeces.isEmpty()) {
			return false;
		}
		int size = mIndeces.size(); 
		// Example: a height of 260 with 26 labels gives unitHeight 10, so y=125 maps to index 12;
		// a y outside the view is clamped to the first or last label.
		int unitHeight = viewHeight / size; 
		int index = y / unitHeight; 
		if(index < 0) { 
			index = 0; 
		} 
		if(index >= size) { 
			index = size - 1; 
		} 
		String singleIndex = mIndeces.get(index); 
		int action = event.getAction(); 
		switch (action) { 
		case MotionEvent.ACTION_DOWN: 
			if(mListener != null) { 
				// A down first signals onIndexTouchDown, then reports the label under the finger.
				mListener.onIndexTouchDown(); 
				mListener.onIndexTouched(singleIndex, index); 
			} 
			break; 
 
		case MotionEvent.ACTION_CANCEL: 
		case MotionEvent.ACTION_UP: 
			if(mListener != null) { 
				mListener.onIndexTouchUp(); 
			} 
			break; 
 
		case MotionEvent.ACTION_MOVE: 
			if(mListener != null) { 
				mListener.onIndexTouched(singleIndex, index); 
			} 
			break; 
		} 
		super.onTouchEvent(event); 
		// Returning true here keeps this view receiving the following move and up events.
		return true; 
	} 
 
	public void setOnIndexTouchedListener(OnIndexTouchedListener listener) { 
		mListener = listener; 
	} 
 
	// 滑动索引效果的回调接口 
	public interface OnIndexTouchedListener { 
		public void onIndexTouched(String index, int position); 
 
		public void onIndexTouchDown(); 
 
		public void onIndexTouchUp(); 
	} 
}
