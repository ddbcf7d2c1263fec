/*
 * Holds the settings of one slide-menu button, filled in by chained Builder calls;
 * SlideAndDragListView reads these package-private fields directly when it builds each row's
 * buttons.
 */
package com.zalvatra.teamapp.widget.SlideAndDragList;

import android.graphics.drawable.Drawable;

/**
 * One button of a row's slide menu.
 */
public class MenuItem {
    /**
     * Pixel width the button is measured to; the sum over all items is how far a row can slide.
     */
    int width;
    Drawable background;
    Drawable icon;
    String text;
    int direction;
    int textColor;
    int textSize;

    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it, so setters called after
         * build still change the item already returned.
         */
        private final MenuItem item = new MenuItem();

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            item.icon = icon;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            item.textSize = textSize;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}
