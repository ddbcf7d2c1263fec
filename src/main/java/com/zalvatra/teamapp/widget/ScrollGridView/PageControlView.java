/*
 * Draws one dot per page of a ScrollLayout and keeps the current page's dot highlighted:
 * bindScrollViewGroup reads the page count and current page, draws the dots, and registers as the
 * layout's indicator listener so every page change redraws them.
 */
package com.zalvatra.teamapp.widget.ScrollGridView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvatra.teamapp.R;

/**
 * Page dots of a ScrollLayout: one per page, the current one highlighted.
 */
public class PageControlView extends LinearLayout {
    private int count;

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The page count is read once here, so bind after the pages have been added; a page added
     * later gets no dot.
     */
    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        count = scrollViewGroup.getChildCount();
        generatePageControl(scrollViewGroup.getCurScreen());
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListenerDataLoad() {
            @Override
            public void onScreenChange(int currentIndex) {
                generatePageControl(currentIndex);
            }
        });
    }

    private void generatePageControl(int currentIndex) {
        // All dots are rebuilt on each change rather than recoloured in place.
        removeAllViews();
        // Dot diameter is 8 dp in pixels, e.g. 16 px at density 2, with half of that as margin on
        // each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(i == currentIndex ? R.color.home_blue : R.color.gray_c));
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
