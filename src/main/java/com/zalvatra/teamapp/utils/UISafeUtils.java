/*
 * Routes every toast through one null check and lets any thread request one. showToastSafe wraps
 * the toast in a Runnable, and runInMainThread either runs it at once on the main thread or posts
 * it to a Handler bound to the main looper. inflate and getResources use the application context.
 */
package com.zalvatra.teamapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.zalvatra.teamapp.app.BaseApplication;

/**
 * UI helpers that need no screen: they use the application context and the main-thread Handler.
 */
public class UISafeUtils {
    /**
     * Bound to the main looper when the class loads, so posted work runs on the UI thread
     * whichever thread posts it.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /** A null text (e.g. a null exception message) shows nothing. */
    public static void showToast(Context context, String text, int duration) {
        if (text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showToastSafe(final String text) {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the work runs inline and synchronously; other threads must post,
        // since Toast and views need the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public static View inflate(int resId) {
        return View.inflate(BaseApplication.getContext(), resId, null);
    }

    public static Resources getResources() {
        return BaseApplication.getContext().getResources();
    }
}
