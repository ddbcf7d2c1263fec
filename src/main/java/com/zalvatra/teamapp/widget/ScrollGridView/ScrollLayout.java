/*
 * Lays its children side by side, each one view wide, and shows one of them by scrolling
 * horizontally. onInterceptTouchEvent takes a drag from the children once it passes the touch
 * slop. onTouchEvent then scrolls with the finger, and on release picks a page from fling velocity
 * or position. snapToScreen animates to that page through the Scroller, which computeScroll steps
 * frame by frame. mCurScreen is the page shared by layout, snapping and both listeners.
 */
package com.zalvatra.teamapp.widget.ScrollGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each; a horizontal swipe or fling snaps to the next or
 * previous page. Two listeners hear page changes: the page indicator's and the data loader's.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Fling speed in pixels per second, since velocity is computed per 1000 ms below; a faster
     * release turns the page whatever the position.
     */
    private static final int SNAP_VELOCITY = 600;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mCurScreen;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private OnScreenChangeListenerDataLoad mOnScreenChangeListener;
    private OnScreenChangeListenerDataLoad mOnScreenChangeListenerDataLoad;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with the parent's own specs, so it can be as wide as the layout;
        // the height is that of the tallest child.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Keeps the current page in view after a size change, e.g. page 2 at width 1080 scrolls to
        // x 2160.
        scrollTo(mCurScreen * width, 0);
    }

    int getCurScreen() {
        return mCurScreen;
    }

    private void snapToScreen(int whichScreen) {
        // Clamps to a real page; with no children min gives -1 and max brings it back to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Animates from the current offset to the page's left edge over 300 ms; invalidate leads
        // to computeScroll running on the next draw.
        mScroller.startScroll(getScrollX(), 0, whichScreen * getWidth() - getScrollX(), 0, 300);
        invalidate();
        // Listeners fire only on an actual page change, so snapping back to the same page is
        // silent.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnScreenChangeListener != null) {
                mOnScreenChangeListener.onScreenChange(whichScreen);
            }
            if (mOnScreenChangeListenerDataLoad != null) {
                mOnScreenChangeListenerDataLoad.onScreenChange(whichScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each draw moves to its current x and posts another redraw,
        // until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A touch that lands while a snap animation is running takes the gesture at once.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // The |= keeps it true once the finger has moved past the slop from the down
                // point, so from then on the gesture goes to onTouchEvent.
                mDragging |= Math.abs(ev.getX() - mDownX) > mTouchSlop;
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the content against the finger: dragging left makes x fall, which raises
                // scrollX toward the next page.
                scrollBy((int) (mLastX - ev.getX()), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A positive velocity is a rightward fling, which goes back one page.
                if (velocityX > SNAP_VELOCITY) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    // Otherwise rounds to the nearest page: at width 1080, scrollX 1700 gives
                    // (1700 + 540) / 1080 = 2, and scrollX 1500 gives 1.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /** For the page indicator. */
    void setOnScreenChangeListener(OnScreenChangeListenerDataLoad listener) {
        mOnScreenChangeListener = listener;
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
        mOnScreenChangeListenerDataLoad = listener;
    }

    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }
}
