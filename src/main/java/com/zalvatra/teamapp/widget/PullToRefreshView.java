/*
 * Pull state is kept in the scroll offset. The header sits above the top edge through a negative
 * top margin and the footer below the bottom through a negative bottom margin, so scrolling to a
 * negative or positive y reveals one of them. Moves are taken from the content only when startPull
 * finds the content at its edge. onTouchEvent then follows half the finger travel, and on release
 * past the header height it locks the offset, sets mRefreshing and calls the listener. Both stay
 * until a completion call.
 */
package com.zalvatra.teamapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around one scrolling child (list or scroll view). Pulling down at its top shows
 * the header and calls onHeaderRefresh; pulling up at its bottom, while loading more is enabled,
 * shows the footer and calls onFooterRefresh. on*RefreshComplete hides them again.
 */
public class PullToRefreshView extends LinearLayout {
    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * 50 dp in pixels; the height of both tip views and the pull distance that triggers a refresh.
     */
    private int mHeaderHeight;
    private int mTouchSlop;
    /**
     * Raw screen y of the last ACTION_DOWN; distances are measured from here, not from the
     * previous move.
     */
    private int mLastY;
    /** 1 while the header is pulled, -1 while the footer is pulled, 0 otherwise. */
    private int mPullState;
    /**
     * While true, no new pull starts; only the completion methods clear it.
     */
    private boolean mRefreshing;
    private boolean mEnablePullLoadMoreData = true;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeaderView = tipView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // The negative margin keeps the header above the top edge until the layout scrolls to a
        // negative y.
        params.topMargin = -mHeaderHeight;
        addView(mHeaderView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so it follows the XML child: the header is index 0 and the content
        // index 1, which startPull relies on.
        mFooterView = tipView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // Hidden below the bottom edge until a positive scroll reveals it.
        params.bottomMargin = -mHeaderHeight;
        addView(mFooterView, params);
    }

    private TextView tipView() {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.GRAY);
        return tip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates stay steady while the layout itself scrolls, unlike view-relative y.
            mLastY = (int) e.getRawY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture from the content; onTouchEvent then
            // measures from the same mLastY.
            return startPull((int) e.getRawY() - mLastY);
        }
        return false;
    }

    private boolean startPull(int deltaY) {
        View content = getChildAt(1);
        if (mRefreshing || content == null) {
            return false;
        }
        // A downward drag past the touch slop counts only when a header listener exists and the
        // content cannot scroll further up.
        if (deltaY > mTouchSlop && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
            mPullState = 1;
            mHeaderView.setText("下拉刷新");
        } else if (deltaY < -mTouchSlop && mEnablePullLoadMoreData && mOnFooterRefreshListener != null
                && !content.canScrollVertically(1)) {
            mPullState = -1;
            mFooterView.setText("上拉加载更多");
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // With no pull started, the move is consumed but nothing scrolls.
                if (mPullState == 0 && !startPull(y - mLastY)) {
                    return true;
                }
                // Half the finger travel, signed by direction and floored at 0, e.g. a header pull
                // 160 px down gives 80, while dragging back above the start gives 0 rather than
                // revealing the footer.
                int distance = mPullState * Math.max(0, mPullState * (y - mLastY) / 2);
                scrollTo(0, -distance);
                // At density 3 the threshold is 150 px, so the finger must travel 300 px.
                boolean release = Math.abs(distance) >= mHeaderHeight;
                if (mPullState == 1) {
                    mHeaderView.setText(release ? "松开刷新" : "下拉刷新");
                } else {
                    mFooterView.setText(release ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts only on release at or past the threshold; otherwise the layout
                // snaps back.
                if (mPullState != 0 && Math.abs(getScrollY()) >= mHeaderHeight) {
                    mRefreshing = true;
                    // Holds the tip exactly one header height in view until the completion call.
                    scrollTo(0, -mPullState * mHeaderHeight);
                    if (mPullState == 1) {
                        mHeaderView.setText("正在刷新...");
                        // The listener was non-null when the pull began, because startPull
                        // requires it before setting mPullState to 1.
                        mOnHeaderRefreshListener.onHeaderRefresh(this);
                    } else {
                        mFooterView.setText("正在加载...");
                        mOnFooterRefreshListener.onFooterRefresh(this);
                    }
                } else {
                    scrollTo(0, 0);
                }
                // Reset on every release, so the next gesture goes through startPull again.
                mPullState = 0;
                return true;
        }
        return super.onTouchEvent(e);
    }

    public void onHeaderRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
    }

    public void onFooterRefreshComplete() {
        // Header and footer share one offset and one lock, so the same reset serves both.
        onHeaderRefreshComplete();
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        // When false, upward pulls never start, so onFooterRefresh is not called.
        mEnablePullLoadMoreData = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
