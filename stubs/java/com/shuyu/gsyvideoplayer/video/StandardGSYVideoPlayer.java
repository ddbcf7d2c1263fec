// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain FrameLayout with back/start/full-screen/lock controls that keeps the play state and window-full-screen copy and calls the app's callbacks; it decodes nothing.
package com.shuyu.gsyvideoplayer.video;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private static final String FULL_TAG = "gsy_window_full";
    private static final int NORMAL = 0, PREPARING = 1, PLAYING = 2, PAUSE = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView back, start, fullscreen, lock;
    private final TextView title;
    private String url, videoTitle;
    private VideoAllCallBack callBack;
    private LockClickListener lockClickListener;
    private boolean needLockFull, locked, restoreActionBar, restoreStatusBar;
    private int state = NORMAL;
    private StandardGSYVideoPlayer origin, full;
    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            state = PLAYING;
            refresh();
            if (callBack != null) callBack.onPrepared(url, videoTitle, StandardGSYVideoPlayer.this);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        back = icon(android.R.drawable.ic_menu_revert, "返回", Gravity.TOP | Gravity.START);
        start = icon(android.R.drawable.ic_media_play, "播放", Gravity.CENTER);
        fullscreen = icon(android.R.drawable.ic_menu_zoom, "全屏", Gravity.BOTTOM | Gravity.END);
        lock = icon(android.R.drawable.ic_lock_lock, "锁定", Gravity.CENTER_VERTICAL | Gravity.START);
        lock.setVisibility(GONE);
        start.setOnClickListener(v -> clickStart());
        lock.setOnClickListener(v -> toggleLock());
    }

    private ImageView icon(int res, String description, int gravity) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(res);
        view.setContentDescription(description);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setUp(String url, String videoTitle, VideoAllCallBack callBack, LockClickListener lockClickListener, boolean needLockFull) {
        this.url = url;
        this.videoTitle = videoTitle;
        this.callBack = callBack;
        this.lockClickListener = lockClickListener;
        this.needLockFull = needLockFull;
        refresh();
    }

    private void refresh() {
        title.setText(videoTitle);
        start.setImageResource(state == PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        start.setContentDescription(state == PLAYING ? "暂停" : "播放");
    }

    private void clickStart() {
        if (state == PLAYING) {
            onVideoPause();
        } else if (state == PAUSE) {
            onVideoResume(false);
        } else if (state == NORMAL) {
            if (TextUtils.isEmpty(url)) {
                if (callBack != null) callBack.onClickStartError(url, videoTitle, this);
            } else {
                startPlayLogic();
            }
        }
    }

    private void toggleLock() {
        locked = !locked;
        int visibility = locked ? GONE : VISIBLE;
        back.setVisibility(visibility);
        start.setVisibility(visibility);
        fullscreen.setVisibility(visibility);
        lock.setAlpha(locked ? 1f : 0.5f);
        if (lockClickListener != null) lockClickListener.onClick(lock, locked);
    }

    /**
     * In this stub nothing is fetched or decoded: the state becomes PLAYING on the next
     * main-looper turn, and onPrepared fires then. The library prepares the media first and
     * reports prepared only when that finishes.
     */
    public void startPlayLogic() {
        handler.removeCallbacks(prepared);
        state = PREPARING;
        refresh();
        handler.post(prepared);
    }

    @Override
    public void onVideoPause() {
        if (state != PLAYING) return;
        state = PAUSE;
        refresh();
    }

    // Nothing is decoded, so there is no position to seek back to.
    @Override
    public void onVideoResume(boolean seek) {
        if (state != PAUSE) return;
        state = PLAYING;
        refresh();
    }

    /**
     * In this stub this only cancels a pending fake prepare and resets the state to NORMAL,
     * whereas the library also stops and frees the media player.
     */
    @Override
    public void release() {
        handler.removeCallbacks(prepared);
        state = NORMAL;
        refresh();
    }

    @Override
    public ImageView getBackButton() {
        return back;
    }

    @Override
    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    @Override
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return full != null ? full : this;
    }

    private void takeOver(StandardGSYVideoPlayer from) {
        setUp(from.url, from.videoTitle, from.callBack, from.lockClickListener, from.needLockFull);
        state = from.state;
        refresh();
        if (state == PREPARING) {
            from.handler.removeCallbacks(from.prepared);
            handler.post(prepared);
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (full != null) return full;
        Activity activity = (Activity) context;
        final StandardGSYVideoPlayer copy = new StandardGSYVideoPlayer(activity);
        copy.origin = this;
        copy.setTag(FULL_TAG);
        copy.takeOver(this);
        ActionBar bar = activity.getActionBar();
        copy.restoreActionBar = actionBar && bar != null && bar.isShowing();
        if (copy.restoreActionBar) bar.hide();
        copy.restoreStatusBar = statusBar
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        if (copy.restoreStatusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        OnClickListener quit = v -> copy.quitFullscreen();
        copy.back.setOnClickListener(quit);
        copy.fullscreen.setOnClickListener(quit);
        copy.lock.setVisibility(needLockFull ? VISIBLE : GONE);
        copy.lock.setAlpha(0.5f);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(copy,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full = copy;
        if (callBack != null) callBack.onEnterFullscreen(url, videoTitle, copy);
        return copy;
    }

    private void quitFullscreen() {
        Activity activity = (Activity) getContext();
        ((ViewGroup) getParent()).removeView(this);
        if (restoreActionBar) activity.getActionBar().show();
        if (restoreStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        origin.full = null;
        origin.takeOver(this);
        if (callBack != null) callBack.onQuitFullscreen(url, videoTitle, origin);
    }

    /** Closes the window-full-screen player shown in the activity; false if there is none. */
    public static boolean quitWindowFull(Activity activity) {
        View view = activity.findViewById(android.R.id.content).findViewWithTag(FULL_TAG);
        if (view == null) return false;
        ((StandardGSYVideoPlayer) view).quitFullscreen();
        return true;
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (!orientationUtils.isEnable()) return;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (full != null) {
            full.quitFullscreen();
        }
    }
}
