// Stand-in for MPAndroidChart's ChartData: the data sets of one chart, their bounds, and settings applied to all of them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> mDataSets;

    public ChartData() {
        mDataSets = new ArrayList<>();
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void addDataSet(T set) {
        mDataSets.add(set);
    }

    // Bounds are worked out when asked for, so there is nothing cached to refresh.
    public void notifyDataChanged() {
    }

    public float getXMin() {
        return bound(null, true, false);
    }

    public float getXMax() {
        return bound(null, true, true);
    }

    public float getYMin(YAxis.AxisDependency dependency) {
        return bound(dependency, false, false);
    }

    public float getYMax(YAxis.AxisDependency dependency) {
        return bound(dependency, false, true);
    }

    private float bound(YAxis.AxisDependency dependency, boolean x, boolean max) {
        // With no entries, or none on the given axis, the result here is 0. For y, the library
        // falls back to the other axis's bound.
        float r = 0f;
        boolean any = false;
        for (T set : mDataSets) {
            if (dependency != null && set.getAxisDependency() != dependency) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = x ? e.getX() : e.getY();
                if (!any || (max ? v > r : v < r)) r = v;
                any = true;
            }
        }
        return r;
    }

    public Entry getEntryForHighlight(Highlight h) {
        // An index past the last data set throws here from List.get; the library returns null.
        T set = mDataSets.get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Only an exact x match counts here; the library picks the closest entry.
            if (set.getEntryForIndex(i).getX() == h.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : mDataSets) set.setValueFormatter(formatter);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) set.setValueTextSize(size);
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) set.setDrawValues(enabled);
    }
}
