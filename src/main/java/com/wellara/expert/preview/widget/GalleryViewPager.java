/*
 * ViewPager that shares drag gestures with the image shown in mCurrentView. It measures horizontal
 * finger travel from the last ACTION_DOWN and passes a touch to the pager only when the image
 * allows paging, or when the image sits at an edge and the finger moves away from it. onTouchEvent
 * and onInterceptTouchEvent apply the same rules, so both intercepting and handling agree.
 */
package com.wellara.expert.preview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager
{
    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Public and assigned from outside; when null the pager behaves like a normal ViewPager.
     */
    public GestureImageView mCurrentView;
    /**
     * Updated only on ACTION_DOWN, so deltas are measured from where the gesture began, not from
     * the previous move.
     */
    PointF last;
    /**
     * Returns {dx, dy} from the down point for MOVE and UP, and null for DOWN and every other
     * action, e.g. down at x 300 and move to 250 gives dx -50.
     */
    private float[] handleMotionEvent(MotionEvent motionEvent) {
        float[] ret = null;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                ret = new float[] { curr.x - last.x, curr.y - last.y };
                break;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = false;

        // ACTION_UP always reaches the pager first so it can finish any drag or settle, even when
        // the checks below withhold the event.
        if ((ev.getAction() & MotionEvent.ACTION_MASK)
                == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] f = handleMotionEvent(ev);

        if (mCurrentView == null || mCurrentView.pagerCanScroll()) {
            consume = super.onTouchEvent(ev);
        } else if (f != null && mCurrentView.onRightSide() && f[0] < 0) {
            consume = super.onTouchEvent(ev);
        } else if (f != null && mCurrentView.onLeftSide() && f[0] > 0) {
            consume = super.onTouchEvent(ev);
        } else if (f == null && (mCurrentView.onLeftSide() || mCurrentView
                .onRightSide())) {
            consume = super.onTouchEvent(ev);
        }

        return consume;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if ((ev.getAction() & MotionEvent.ACTION_MASK)
                == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }
        float[] f = handleMotionEvent(ev);

        // Same decisions as onTouchEvent, so the pager only steals the gesture in cases where it
        // would also handle it.
        if (mCurrentView == null || mCurrentView.pagerCanScroll()) {
            consume = super.onInterceptTouchEvent(ev);
        } else if (f != null && mCurrentView.onRightSide() && f[0] < 0) {
            consume = super.onInterceptTouchEvent(ev);
        } else if (f != null && mCurrentView.onLeftSide() && f[0] > 0) {
            consume = super.onInterceptTouchEvent(ev);
        } else if (f == null && (mCurrentView.onLeftSide() || mCurrentView
                .onRightSide())) {
            consume = super.onInterceptTouchEvent(ev);
        }
        return consume;
    }
}
