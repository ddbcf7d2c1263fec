package com.zalvatra.teamapp.widget.MPchatView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Daily bar chart x axis: the x index (0 for the 1st) shown as the day of the month.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return ((int) value + 1) + "日";
    }
}
