package com.zalvatra.teamapp.widget.MPchatView;

/**
 * Chart palettes: MPChartLibColor1 for pie slices and lines, MPChartLibColor2 for bars.
 */
public final class MPChartLibColor {
    public static final int[] MPChartLibColor1 = {
            0xFF3F8CF4, 0xFFFF7043, 0xFF66BB6A, 0xFFFFCA28, 0xFFAB47BC, 0xFF26C6DA, 0xFFEC407A};
    public static final int[] MPChartLibColor2 = {
            0xFF90CAF9, 0xFFFFAB91, 0xFFA5D6A7, 0xFFFFE082, 0xFFCE93D8, 0xFF80DEEA, 0xFFF48FB1};
}
