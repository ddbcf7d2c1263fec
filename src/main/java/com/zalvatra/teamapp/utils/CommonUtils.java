package com.zalvatra.teamapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class CommonUtils {
    /** Day pattern of TrajectoryActivity's day, the one DateUtils.getLastDays parses. */
    public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * True when the top activity of this app's task is the named class. If the system reports no
     * task, it answers true, so navigation is never blocked by a missing answer.
     */
    public static boolean isTopActivy(Context context, String activityClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return true;
        }
        return activityClassName.equals(tasks.get(0).topActivity.getClassName());
    }
}
