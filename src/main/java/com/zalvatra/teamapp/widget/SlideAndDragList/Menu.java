package com.zalvatra.teamapp.widget.SlideAndDragList;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of SlideAndDragListView is slid to the left, in the order added.
 */
public class Menu {
    final List<MenuItem> items = new ArrayList<>();

    /** The arguments keep the library's signature; every row shows the same menu. */
    public Menu(boolean wannaOver, int menuViewType) {
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
