// Stand-in for MPAndroidChart's PieChart: slices round a centre hole with centre text; a tap selects the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {
    private final RectF mOval = new RectF();
    private float mRotationAngle = 270f;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    // The stand-in has no rotate gesture.
    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    // Entries carry no labels in this stand-in, so there is no entry label to style.
    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    private static float total(IPieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) sum += set.getEntryForIndex(i).getY();
        return sum;
    }

    @Override
    protected void calculateOffsets(RectF r) {
        mCenterX = r.centerX();
        mCenterY = r.centerY();
        mRadius = Math.max(0f, Math.min(r.width(), r.height()) / 2f - dp(mData.getDataSet().getSelectionShift()));
    }

    @Override
    protected void drawChart(Canvas c, RectF r) {
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        if (total > 0f) drawSlices(c, set, total);
        if (mDrawHole) {
            mFillPaint.setColor(mTransparentCircleColor);
            mFillPaint.setAlpha(mTransparentCircleAlpha);
            c.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadius / 100f, mFillPaint);
            mFillPaint.setColor(mHoleColor);
            c.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadius / 100f, mFillPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText(mCenterText, 0, mCenterText.length(), mCenterX, mCenterY + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        if (total > 0f && set.isDrawValuesEnabled()) drawValues(c, set, total);
    }

    private void drawSlices(Canvas c, IPieDataSet set, float total) {
        float gap = mRadius > 0f ? (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius) : 0f;
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            float shift = isHighlighted(0, i) ? dp(set.getSelectionShift()) : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float ox = (float) Math.cos(mid) * shift;
            float oy = (float) Math.sin(mid) * shift;
            mOval.set(mCenterX - mRadius + ox, mCenterY - mRadius + oy, mCenterX + mRadius + ox, mCenterY + mRadius + oy);
            mFillPaint.setColor(set.getColor(i));
            if (sweep > gap) c.drawArc(mOval, angle + gap / 2f, sweep - gap, true, mFillPaint);
            angle += sweep;
        }
    }

    private void drawValues(Canvas c, IPieDataSet set, float total) {
        // Without a hole, values sit at 0.7 of the radius here, whereas the library places them at
        // 0.64 of the radius (an inset of 3.6 tenths); with a hole, both use the ring's middle,
        // r·(1 + hole%/100)/2.
        float radius = mDrawHole ? mRadius * (1f + mHoleRadius / 100f) / 2f : mRadius * 0.7f;
        float angle = mRotationAngle;
        setValueTextStyle(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * 360f;
            if (e.getY() > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float value = mUsePercentValues ? e.getY() / total * 100f : e.getY();
                c.drawText(formatValue(set, 0, e, value), mCenterX + (float) Math.cos(mid) * radius,
                        mCenterY + (float) Math.sin(mid) * radius + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            angle += sweep;
        }
    }

    // The slice under the tap, found by its angle; the highlight's x is the slice index.
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        double distance = Math.hypot(x - mCenterX, y - mCenterY);
        if (total <= 0f || distance > mRadius || (mDrawHole && distance < mRadius * mHoleRadius / 100f)) return null;
        float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)) - mRotationAngle;
        angle = (angle % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < end) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }
}
