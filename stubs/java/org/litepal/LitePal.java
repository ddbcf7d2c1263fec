// Stand-in for LitePal's LitePal: initialisation, keeps the application context whose SQLite database DataSupport uses.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
