package com.zalvatra.teamapp.utils;

import android.content.Context;

import com.zalvatra.teamapp.activity.BaseActivity;

/**
 * Static front for the screen's own loading dialog (BaseActivity) and for UISafeUtils' toast.
 */
public class PopUtil {
    private static BaseActivity waitingActivity;

    public static void showToast(String text) {
        UISafeUtils.showToastSafe(text);
    }

    /** ctx is the calling screen, a BaseActivity. */
    public static void showWaitingDialog(Context ctx) {
        waitingActivity = (BaseActivity) ctx;
        waitingActivity.showDiaLogLoading(false);
    }

    public static void dismissWaitingDialog() {
        if (waitingActivity != null) {
            waitingActivity.HideDiaLogLoading();
            waitingActivity = null;
        }
    }
}
