// Stand-in for MPAndroidChart's LineDataSet: entries joined by straight lines, with optional circles and fill.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends BarLineScatterCandleBubbleDataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR }

    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    private Integer mCircleColor;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private Integer mFillColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    // Lines are always drawn straight point to point.
    public void setMode(Mode mode) {
    }

    public void setLineWidth(float width) {
        // Stored as given; the library clamps the width to 0–10 and converts it from dp.
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor != null ? mCircleColor : getColor(0);
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillColor(int color) {
        // Unlike the library, this leaves a fill drawable set earlier in place.
        mFillColor = color;
    }

    @Override
    public int getFillColor() {
        return mFillColor != null ? mFillColor : getColor(0);
    }
}
