// Stand-in for MPAndroidChart's PieData: the one data set of a pie; a highlight's x is the slice index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) {
        addDataSet(dataSet);
    }

    public IPieDataSet getDataSet() {
        return mDataSets.get(0);
    }

    @Override
    public Entry getEntryForHighlight(Highlight h) {
        return getDataSet().getEntryForIndex((int) h.getX());
    }
}
