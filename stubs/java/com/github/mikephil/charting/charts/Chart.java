// Stand-in for MPAndroidChart's Chart: a plain view that keeps the chart's data and parts, draws them and reports taps on values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    /**
     * The default formatter is fixed here with 1 as its digits; the library sets its default
     * formatter's decimal count from the data's largest absolute y value.
     */
    private static final IValueFormatter DEFAULT_FORMATTER = new DefaultValueFormatter(1);

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final float[] mExtraOffsets = new float[4];
    private String mNoDataText = "No chart data available.";
    private OnChartValueSelectedListener mListener;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTap = true;
    protected float mMaxHighlightDistance = 500f;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    /**
     * The description is kept but never drawn, unlike the library, which draws its text in the
     * bottom right corner while it is enabled.
     */
    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setMaxHighlightDistance(float distanceDp) {
        mMaxHighlightDistance = distanceDp;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    // The stand-in does not fling, so there is no deceleration to tune.
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    // Animations are not played: the chart shows its final state at once.
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) {
            if (h.getDataSetIndex() == dataSetIndex && h.getX() == x) return true;
        }
        return false;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String formatValue(IDataSet<?> set, int dataSetIndex, Entry e, float value) {
        IValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : DEFAULT_FORMATTER;
        return f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
    }

    protected void setValueTextStyle(IDataSet<?> set) {
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Content area: the view less padding, extra offsets and the legend row; subclasses then fit their parts in it.
    private RectF layoutContent() {
        RectF r = mViewPortHandler.getContentRect();
        r.set(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
        if (mLegend.isEnabled()) r.bottom -= dp(mLegend.getTextSize()) * 2f;
        calculateOffsets(r);
        return r;
    }

    protected abstract void calculateOffsets(RectF content);

    protected abstract void drawChart(Canvas c, RectF content);

    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                // Gray here; the library draws the no-data text in orange.
                mTextPaint.setColor(0xFF888888);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                c.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(c, layoutContent());
        if (mLegend.isEnabled()) drawLegend(c);
    }

    private void drawLegend(Canvas c) {
        float size = dp(mLegend.getTextSize());
        float x = getPaddingLeft() + dp(mExtraOffsets[0]);
        float y = getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]) - size * 0.5f;
        mTextPaint.setTextSize(size);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(mLegend.getTextColor());
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mLinePaint.setColor(set.getColor(0));
                mLinePaint.setStrokeWidth(dp(3f));
                c.drawLine(x, y - size / 3f, x + size, y - size / 3f, mLinePaint);
            } else {
                mFillPaint.setColor(set.getColor(0));
                c.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mFillPaint);
            }
            x += size * 1.4f;
            String label = set.getLabel() == null ? "" : set.getLabel();
            c.drawText(label, x, y, mTextPaint);
            x += mTextPaint.measureText(label) + size;
        }
    }

    // A tap selects the value under it, or clears the selection when it hits nothing or the selected value again.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mHighlightPerTap) {
            layoutContent();
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            boolean again = h != null && mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                    && h.equalTo(mIndicesToHighlight[0]);
            if (h == null || again) {
                highlightValues(null);
                if (mListener != null) mListener.onNothingSelected();
            } else {
                highlightValues(new Highlight[]{h});
                if (mListener != null) mListener.onValueSelected(mData.getEntryForHighlight(h), h);
            }
        }
        return true;
    }
}
