package com.zalvatra.teamapp;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** The text of the TextView with an id, in an activity or under a row. */
public final class Views {
    private Views() {
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
