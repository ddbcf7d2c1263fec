// Stand-in for MPAndroidChart's BarLineChartBase: plots bar and line data sets against an x axis and left/right y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private static final int GRID_COLOR = Color.rgb(200, 200, 200);

    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground = true;
    private int mMaxVisibleCount = 100;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The library recomputes axis ranges and offsets here; this stub only redraws, because
     * calculateOffsets recomputes them from mData on every draw.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    // Value labels are drawn only for data sets with fewer entries than this.
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    // The stand-in neither zooms nor drags, so these gesture switches have nothing to change.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    protected float getBarWidth() {
        return 0f;
    }

    @Override
    protected void calculateOffsets(RectF r) {
        XAxis xAxis = getXAxis();
        float half = getBarWidth() / 2f;
        xAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            axis.calculate(mData.getYMin(axis.getAxisDependency()), mData.getYMax(axis.getAxisDependency()));
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(xAxis.getTextSize()));
            float h = mTextPaint.getFontSpacing();
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) r.bottom -= h;
            else r.top += h;
        }
        float left = labelWidth(mAxisLeft);
        float right = labelWidth(mAxisRight);
        if (left > 0f || right > 0f) r.top += mTextPaint.getTextSize() / 2f;
        r.left += left;
        r.right -= right;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (int i = 0; i < labelCount(axis); i++) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(labelValue(axis, i))));
        }
        return width + dp(6f);
    }

    private static int labelCount(YAxis axis) {
        return Math.max(2, axis.getLabelCount());
    }

    private static float labelValue(YAxis axis, int i) {
        // Y labels split the axis evenly from its minimum to its maximum, both ends included; the
        // library instead rounds the interval and puts labels on its multiples.
        return axis.getAxisMinimum() + (axis.getAxisMaximum() - axis.getAxisMinimum()) * i / (labelCount(axis) - 1);
    }

    private YAxis axisOf(IDataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    protected float toPixelX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        XAxis a = getXAxis();
        return r.left + (x - a.getAxisMinimum()) / (a.getAxisMaximum() - a.getAxisMinimum()) * r.width();
    }

    protected float toPixelY(YAxis a, float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - a.getAxisMinimum()) / (a.getAxisMaximum() - a.getAxisMinimum()) * r.height();
    }

    @Override
    protected void drawChart(Canvas c, RectF r) {
        if (mDrawGridBackground) {
            mFillPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(r, mFillPaint);
        }
        drawYAxis(c, r, mAxisLeft);
        drawYAxis(c, r, mAxisRight);
        drawXAxis(c, r);
        drawData(c);
    }

    protected void drawData(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) drawDataSet(c, i);
    }

    protected void drawDataSet(Canvas c, int index) {
        IDataSet<?> set = mData.getDataSetByIndex(index);
        if (set instanceof IBarDataSet) drawBars(c, (IBarDataSet) set, index);
        else if (set instanceof ILineDataSet) drawLine(c, (ILineDataSet) set, index);
    }

    private boolean drawsValues(IDataSet<?> set) {
        return set.isDrawValuesEnabled() && set.getEntryCount() < mMaxVisibleCount;
    }

    private void drawBars(Canvas c, IBarDataSet set, int index) {
        YAxis axis = axisOf(set);
        float half = getBarWidth() / 2f;
        float base = toPixelY(axis, Math.max(0f, axis.getAxisMinimum()));
        boolean values = drawsValues(set);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float left = toPixelX(e.getX() - half);
            float right = toPixelX(e.getX() + half);
            float top = toPixelY(axis, e.getY());
            mFillPaint.setColor(set.getColor(j));
            c.drawRect(left, Math.min(top, base), right, Math.max(top, base), mFillPaint);
            if (isHighlighted(index, e.getX())) {
                mFillPaint.setColor(set.getHighLightColor());
                mFillPaint.setAlpha(120);
                c.drawRect(left, Math.min(top, base), right, Math.max(top, base), mFillPaint);
            }
            if (values) {
                setValueTextStyle(set);
                c.drawText(formatValue(set, index, e, e.getY()), (left + right) / 2f, top - dp(3f), mTextPaint);
            }
        }
    }

    private void drawLine(Canvas c, ILineDataSet set, int index) {
        int n = set.getEntryCount();
        if (n == 0) return;
        YAxis axis = axisOf(set);
        Path path = new Path();
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            if (j == 0) path.moveTo(toPixelX(e.getX()), toPixelY(axis, e.getY()));
            else path.lineTo(toPixelX(e.getX()), toPixelY(axis, e.getY()));
        }
        if (set.isDrawFilledEnabled()) {
            RectF r = mViewPortHandler.getContentRect();
            float base = toPixelY(axis, Math.max(0f, axis.getAxisMinimum()));
            Path fill = new Path(path);
            fill.lineTo(toPixelX(set.getEntryForIndex(n - 1).getX()), base);
            fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), base);
            fill.close();
            Drawable d = set.getFillDrawable();
            if (d != null) {
                c.save();
                c.clipPath(fill);
                d.setBounds((int) r.left, (int) r.top, (int) r.right, (int) base);
                d.draw(c);
                c.restore();
            } else {
                mFillPaint.setColor(set.getFillColor());
                mFillPaint.setAlpha(85);
                c.drawPath(fill, mFillPaint);
            }
        }
        mLinePaint.setPathEffect(null);
        mLinePaint.setColor(set.getColor(0));
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        c.drawPath(path, mLinePaint);
        boolean values = drawsValues(set);
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            float x = toPixelX(e.getX());
            float y = toPixelY(axis, e.getY());
            if (set.isDrawCirclesEnabled()) {
                float radius = dp(set.getCircleRadius());
                mFillPaint.setColor(set.getCircleColor());
                c.drawCircle(x, y, radius, mFillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mFillPaint.setColor(Color.WHITE);
                    c.drawCircle(x, y, radius / 2f, mFillPaint);
                }
            }
            // Only a vertical highlight line is drawn; the library's line data sets also draw a
            // horizontal one by default.
            if (isHighlighted(index, e.getX())) {
                RectF r = mViewPortHandler.getContentRect();
                mLinePaint.setColor(set.getHighLightColor());
                mLinePaint.setStrokeWidth(dp(1f));
                c.drawLine(x, r.top, x, r.bottom, mLinePaint);
            }
            if (values) {
                setValueTextStyle(set);
                c.drawText(formatValue(set, index, e, e.getY()), x, y - dp(5f), mTextPaint);
            }
        }
    }

    private void drawYAxis(Canvas c, RectF r, YAxis axis) {
        if (!axis.isEnabled()) return;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < labelCount(axis); i++) {
            float v = labelValue(axis, i);
            float y = toPixelY(axis, v);
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(GRID_COLOR);
                mLinePaint.setStrokeWidth(dp(0.5f));
                mLinePaint.setPathEffect(axis.getGridDashPathEffect());
                c.drawLine(r.left, y, r.right, y, mLinePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                c.drawText(axis.getFormattedLabel(v), left ? r.left - dp(3f) : r.right + dp(3f),
                        y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        mLinePaint.setPathEffect(null);
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? r.left : r.right;
            c.drawLine(x, r.top, x, r.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas c, RectF r) {
        XAxis axis = getXAxis();
        if (!axis.isEnabled()) return;
        boolean bottom = axis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        float step = labelStep(axis, max - min);
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (long i = (long) Math.ceil(min / step); i * step <= max + step * 1e-3f; i++) {
            float v = i * step;
            float x = toPixelX(v);
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(GRID_COLOR);
                mLinePaint.setStrokeWidth(dp(0.5f));
                mLinePaint.setPathEffect(axis.getGridDashPathEffect());
                c.drawLine(x, r.top, x, r.bottom, mLinePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                c.drawText(axis.getFormattedLabel(v), x,
                        bottom ? r.bottom + mTextPaint.getTextSize() : r.top - dp(3f), mTextPaint);
            }
        }
        mLinePaint.setPathEffect(null);
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float y = bottom ? r.bottom : r.top;
            c.drawLine(r.left, y, r.right, y, mLinePaint);
        }
    }

    // A round step (1, 2 or 5 times a power of ten) giving about labelCount labels, never below the granularity.
    private float labelStep(XAxis axis, float range) {
        double raw = range / Math.max(1, axis.getLabelCount());
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = (n < 1.5 ? 1 : n < 3 ? 2 : n < 7 ? 5 : 10) * magnitude;
        return (float) Math.max(step, axis.getGranularity());
    }

    // The nearest entry along x (then along y) to the tap, if within the highlight distance.
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            YAxis axis = axisOf(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(toPixelX(e.getX()) - x);
                float dy = Math.abs(toPixelY(axis, e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), i);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return bestDx <= dp(mMaxHighlightDistance) ? best : null;
    }
}
