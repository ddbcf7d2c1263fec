// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleDataSet: a data set on x/y axes, with a highlight colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T> {
    private int mHighLightColor = Color.rgb(255, 152, 0);

    public BarLineScatterCandleBubbleDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }
}
