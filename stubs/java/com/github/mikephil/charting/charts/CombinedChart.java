// Stand-in for MPAndroidChart's CombinedChart: bars and lines in one plot, drawn in the order the app sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BAR, LINE }

    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        mDrawOrder = order;
    }

    // Bars get no shadow column and are never stacked, so neither switch changes anything.
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected float getBarWidth() {
        return mData.getBarData() != null ? mData.getBarData().getBarWidth() : 0f;
    }

    @Override
    protected void drawData(Canvas c) {
        for (DrawOrder order : mDrawOrder) {
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IDataSet<?> set = mData.getDataSetByIndex(i);
                if ((set instanceof IBarDataSet) == (order == DrawOrder.BAR)) drawDataSet(c, i);
            }
        }
    }
}
