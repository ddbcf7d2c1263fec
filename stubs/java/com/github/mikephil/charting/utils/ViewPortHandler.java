// Stand-in for MPAndroidChart's ViewPortHandler: the area of a chart view its values are drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
