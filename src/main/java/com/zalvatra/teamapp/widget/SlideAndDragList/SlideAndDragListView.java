/*
 * Wraps the app's adapter so every list row becomes a RowLayout, which holds the item view at full
 * width with the menu buttons laid out past its right edge; a row slides by being scrolled
 * horizontally. A gesture starts in down, which finds the touched row and closes any other open
 * row. swipe turns a mostly horizontal move past the touch slop into a row drag and cancels the
 * list's own handling. onTouchEvent then scrolls the row within the menu width, and on release
 * snaps it fully open or shut. setMenu must come before any row is built.
 */
package com.zalvatra.teamapp.widget.SlideAndDragList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide left under a horizontal swipe to reveal the menu buttons; a tap on
 * a button reaches the OnMenuItemClickListener with the row and the button index.
 */
public class SlideAndDragListView extends ListView {
    private Menu mMenu;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private RowLayout mTouchRow;
    /**
     * At most one row stays open; it is closed when a gesture starts on another row.
     */
    private RowLayout mOpenRow;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at touch down, so dragging an already open row continues from its open
     * offset.
     */
    private int mStartScroll;
    private boolean mSwiping;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is always wrapped, so every row view the list sees is a RowLayout.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && swipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || swipe(ev)) {
                    // The offset from the down point is added to the starting scroll and clamped
                    // to 0..menuWidth: an open row at 240 dragged 100 px right goes to 140.
                    int x = mStartScroll + (int) (mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.menuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Opens only when more than half is revealed: with a 240 px menu, a scroll of
                    // 130 opens fully and 100 closes.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.menuWidth() : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // getChildAt counts only the visible children, so the adapter position is shifted by the
        // first visible one.
        mTouchRow = position == INVALID_POSITION ? null : (RowLayout) getChildAt(position - getFirstVisiblePosition());
        mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    private boolean swipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // Answers with the current state unless a row was hit, no swipe is running yet, and the
        // move is past the slop and wider than it is tall.
        if (mTouchRow == null || mSwiping || dx <= mTouchSlop || dx <= Math.abs(ev.getY() - mDownY)) {
            return mSwiping;
        }
        mSwiping = true;
        // A cancel copy sent to the ListView ends its press, click and scroll handling for this
        // gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    /** A row: the adapter's item view, full width, followed by the menu buttons. */
    private class RowLayout extends ViewGroup {
        /**
         * Adapter position of this row's item, refreshed by getView so a recycled row reports the
         * item it now shows.
         */
        private int position;

        RowLayout(Context context) {
            super(context);
            // Child i + 1 is the button for menu item i, in the menu's order.
            for (int i = 0; i < mMenu.items.size(); i++) {
                final MenuItem item = mMenu.items.get(i);
                final int buttonPosition = i;
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(v, position, buttonPosition, item.direction);
                        }
                    }
                });
                addView(button);
            }
        }

        /**
         * Total of the item widths, e.g. 120 + 120 = 240, which is the furthest the row can
         * scroll.
         */
        int menuWidth() {
            int width = 0;
            for (MenuItem item : mMenu.items) {
                width += item.width;
            }
            return width;
        }

        void setItemView(View itemView) {
            // More children than buttons means an item view already sits at index 0, and it is
            // replaced.
            if (getChildCount() > mMenu.items.size()) {
                removeViewAt(0);
            }
            addView(itemView, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View itemView = getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The item view is forced to the row's width so the buttons start exactly where the
            // visible area ends.
            itemView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = itemView.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                // Each button is exactly its item's width and the item view's height.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mMenu.items.get(i - 1).width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children are placed left to right from 0, so a scrollX of menuWidth brings the
            // buttons into view.
            int x = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            }
        }
    }

    /** Wraps each row of the app's adapter in a RowLayout. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView == null ? new RowLayout(getContext()) : (RowLayout) convertView;
            // A recycled row hands its old item view to the app's adapter for reuse.
            View itemView = mAdapter.getView(position, convertView == null ? null : row.getChildAt(0), row);
            if (itemView != row.getChildAt(0)) {
                row.setItemView(itemView);
            }
            row.position = position;
            // A recycled row may have been left open, so it is shut for its new item.
            row.scrollTo(0, 0);
            return row;
        }
    }
}
