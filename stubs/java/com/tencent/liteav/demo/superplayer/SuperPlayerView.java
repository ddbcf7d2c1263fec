// Stand-in for the Tencent SuperPlayer demo's SuperPlayerView: a plain RelativeLayout with back/play/full-screen/float controls that keeps mode and play state and calls the host's callback; it decodes nothing.
package com.tencent.liteav.demo.superplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperPlayerView extends RelativeLayout {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView back, play, fullscreen, floatWindow;
    private final TextView title, status;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private SuperPlayerDef.PlayerMode mode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState state = SuperPlayerDef.PlayerState.INIT;
    private boolean hostPaused;
    private final Runnable started = new Runnable() {
        @Override
        public void run() {
            state = SuperPlayerDef.PlayerState.PLAYING;
            refresh();
        }
    };

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        title = text(ALIGN_PARENT_TOP, CENTER_HORIZONTAL);
        status = text(CENTER_IN_PARENT, CENTER_IN_PARENT);
        back = icon(android.R.drawable.ic_menu_revert, "返回", ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT);
        play = icon(android.R.drawable.ic_media_play, "播放", ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT);
        fullscreen = icon(android.R.drawable.ic_menu_zoom, "全屏", ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT);
        floatWindow = icon(android.R.drawable.ic_menu_crop, "悬浮窗", ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
        back.setOnClickListener(v -> clickBack());
        play.setOnClickListener(v -> clickPlay());
        fullscreen.setOnClickListener(v -> {
            if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) quitFullScreen(); else startFullScreen();
        });
        // In this stub this only records FLOAT mode and tells the host, whereas the demo's view
        // moves playback into a floating system window.
        floatWindow.setOnClickListener(v -> {
            mode = SuperPlayerDef.PlayerMode.FLOAT;
            refresh();
            if (callback != null) callback.onStartFloatWindowPlay();
        });
        refresh();
    }

    private TextView text(int rule1, int rule2) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        addView(view, params(rule1, rule2));
        return view;
    }

    private ImageView icon(int res, String description, int rule1, int rule2) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(res);
        view.setContentDescription(description);
        addView(view, params(rule1, rule2));
        return view;
    }

    private static LayoutParams params(int rule1, int rule2) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule1);
        params.addRule(rule2);
        return params;
    }

    private void refresh() {
        boolean playing = state == SuperPlayerDef.PlayerState.PLAYING;
        title.setText(model != null ? model.title : null);
        status.setText((playing && hostPaused ? SuperPlayerDef.PlayerState.PAUSE : state).name()
                + (model != null ? "\n" + model.url : ""));
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        play.setContentDescription(playing ? "暂停" : "播放");
        boolean window = mode == SuperPlayerDef.PlayerMode.WINDOW;
        fullscreen.setVisibility(mode != SuperPlayerDef.PlayerMode.FLOAT ? VISIBLE : GONE);
        floatWindow.setVisibility(window ? VISIBLE : GONE);
        back.setContentDescription(mode == SuperPlayerDef.PlayerMode.FLOAT ? "关闭" : "返回");
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    /**
     * In this stub the URL is never opened: the state passes from LOADING to PLAYING on the next
     * main-looper turn, whereas the demo's view starts a real player on the model.
     */
    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        handler.removeCallbacks(started);
        hostPaused = false;
        state = SuperPlayerDef.PlayerState.LOADING;
        refresh();
        handler.post(started);
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return mode;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return state;
    }

    // Host lifecycle pause: the play state is kept so the host can tell whether to resume.
    public void onPause() {
        hostPaused = true;
        refresh();
    }

    public void onResume() {
        hostPaused = false;
        refresh();
    }

    /**
     * In this stub this only cancels the fake start and marks END, and nothing is stopped or freed
     * as in the demo's view.
     */
    public void release() {
        handler.removeCallbacks(started);
        state = SuperPlayerDef.PlayerState.END;
        refresh();
    }

    private void clickPlay() {
        if (state == SuperPlayerDef.PlayerState.PLAYING) {
            state = SuperPlayerDef.PlayerState.PAUSE;
            refresh();
        } else if (state == SuperPlayerDef.PlayerState.PAUSE) {
            state = SuperPlayerDef.PlayerState.PLAYING;
            hostPaused = false;
            refresh();
        } else if (state != SuperPlayerDef.PlayerState.LOADING && model != null) {
            playWithModel(model);
        }
    }

    private void clickBack() {
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            quitFullScreen();
        } else if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            mode = SuperPlayerDef.PlayerMode.WINDOW;
            release();
            if (callback != null) callback.onClickFloatCloseBtn();
        } else if (callback != null) {
            callback.onClickSmallReturnBtn();
        }
    }

    private void startFullScreen() {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mode = SuperPlayerDef.PlayerMode.FULLSCREEN;
        refresh();
        if (callback != null) callback.onStartFullScreenPlay();
    }

    private void quitFullScreen() {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mode = SuperPlayerDef.PlayerMode.WINDOW;
        refresh();
        if (callback != null) callback.onStopFullScreenPlay();
    }
}
