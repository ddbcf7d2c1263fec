// Stand-in for GSYVideoPlayer's GSYVideoManager: shared manager; Back closes a window-full-screen player if one is open.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager instance;
    private final List<VideoOptionModel> optionModelList = new ArrayList<>();

    public static GSYVideoManager instance() {
        if (instance == null) instance = new GSYVideoManager();
        return instance;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    /**
     * This stub casts the context straight to Activity, so a context that only wraps an activity
     * throws ClassCastException; the library finds the activity behind the context instead.
     */
    public static boolean backFromWindowFull(Context context) {
        return StandardGSYVideoPlayer.quitWindowFull((Activity) context);
    }
}
