/*
 * A broadcast receiver for push intents. isActivityRunning checks the running tasks for this app's
 * package and stores the answer in a static flag that every instance shares.
 */
package com.zalvatra.teamapp.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private static boolean isAppRunning = false;

    private static final String MY_PKG_NAME = "com.zalvatra.teamapp";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();

        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    private boolean isActivityRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);

        // Asks for at most 100 tasks. A task matches only when both its top and its base activity
        // belong to MY_PKG_NAME.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) && info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
            }
        }
        // The flag is only ever set to true, so after any call finds a match, every later call in
        // the process returns true.
        return isAppRunning;
    }

}
