// Stand-in for MPAndroidChart's YAxis: a vertical axis (left or right) with head room above the highest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private final AxisDependency mDependency;
    private float mSpaceTop = 10f;

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    // Labels are always drawn outside the plot.
    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    // The range always includes 0 and leaves mSpaceTop percent free above the data.
    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = Math.min(0f, dataMin);
        super.calculate(min, dataMax + (dataMax - min) * mSpaceTop / 100f);
    }
}
