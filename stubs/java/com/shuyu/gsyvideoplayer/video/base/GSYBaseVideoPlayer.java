// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: the player operations the app calls through this type; StandardGSYVideoPlayer implements them.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Extends FrameLayout directly, unlike the library's class, which reaches FrameLayout through
 * GSYVideoPlayer's own chain of view classes.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract ImageView getBackButton();

    public abstract ImageView getFullscreenButton();

    public abstract GSYBaseVideoPlayer getCurrentPlayer();

    public abstract GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                                boolean hideActionBar, boolean hideStatusBar);

    public abstract void onVideoPause();

    public abstract void onVideoResume(boolean seek);

    public abstract void release();
}
