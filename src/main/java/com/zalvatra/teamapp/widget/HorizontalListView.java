/*
 * Lays out every adapter row left to right and moves the whole strip with scrollTo, so the scroll
 * offset is the only viewport state. Touch goes through the GestureDetector: drags scroll
 * directly, flings drive the Scroller that computeScroll steps each frame, and taps map touch x
 * plus offset to a child. Any adapter change rebuilds every child, with no view recycling. Each
 * layout applies a pending setSelection or clamps the current offset.
 */
package com.zalvatra.teamapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal list: every row of the adapter side by side, scrolled and flung by touch.
 * setSelection scrolls, at the next layout, so that the given row is the first one shown.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * -1 means no selection is pending; onLayout consumes a valid index and resets it.
     */
    private int mSelection = -1;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Both notifications rebuild every child, so any adapter change reloads all rows.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so the finger takes over; returning true keeps the rest of
                // the gesture coming.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so adding it moves the strip
                // with the finger; clamp keeps the offset in range.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the offset grows opposite to the finger;
                // clamp(Integer.MAX_VALUE) yields the largest valid offset as the upper bound and
                // 0 is the lower.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
                // Starts the frame loop in which computeScroll reads the Scroller.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in content coordinates, so the offset is added, e.g. a tap at x 40
                // with scrollX 200 hits the child covering 240.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because reset adds one child
                        // per row, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter so its changes stop rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        scrollTo(0, 0);
        reset();
    }

    private void reset() {
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is null, so every rebuild creates new row views.
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // Rows without params get wrap-content width and parent height; true skips a layout
            // request per child, leaving one requestLayout after the loop.
            addViewInLayout(child, -1, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        mSelection = position;
        requestLayout();
    }

    private int clamp(int x) {
        // The largest offset is the last child's right edge minus the view width, floored at 0,
        // e.g. rows ending at 900 in a 400-wide view allow 0 to 500; with no children only 0 is
        // allowed.
        int max = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
        return Math.max(0, Math.min(x, max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact parent height is passed to each row; otherwise rows choose their own height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Widths are unconstrained, so each row keeps its own width and the strip may be wider
            // than the view.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    child.getLayoutParams().width), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width follows the parent's spec; height is the tallest row, limited by the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (mSelection >= 0 && mSelection < getChildCount()) {
            // The chosen row's left edge becomes the offset, clamped so the last rows leave no gap
            // on the right.
            scrollTo(clamp(getChildAt(mSelection).getLeft()), 0);
            mSelection = -1;
        } else {
            // Re-clamps the offset, since a rebuild may have shrunk the strip.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public void computeScroll() {
        // Returns false once the fling ends, which stops the frame loop.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }
}
