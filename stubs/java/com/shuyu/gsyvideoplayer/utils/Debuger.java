// Stand-in for GSYVideoPlayer's Debuger: writes error messages to the log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfError(String info) {
        Log.e("GSYVideoPlayer", info);
    }
}
