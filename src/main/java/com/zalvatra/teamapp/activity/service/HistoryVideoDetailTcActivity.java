/*
 * Plays one recorded video clip from a vehicle channel. onCreate reads the clip, plate and SIM
 * number from the launching intent's extras, and getVideo asks the server for a stream with them;
 * a successful reply's LiveVideoBean gives the URL handed to SuperPlayerView. liveVideoBean is the
 * shared state: the heartbeat runnable reports it every 30 seconds while the screen is active. The
 * previous stream, held in lastVideoBean, gets a close request whenever a new one arrives or the
 * activity is destroyed. Every request carries the auth value stored in BaseApplication.mSpfProxy.
 */
package com.zalvatra.teamapp.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.BaseActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.HistoryVideoBean;
import com.zalvatra.teamapp.model.LiveVideoBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Implementing the player callback lets SuperPlayerView report full-screen and floating-window
 * events back here, once onCreate registers this activity with setPlayerViewCallback.
 */
public class HistoryVideoDetailTcActivity extends BaseActivity implements SuperPlayerView.OnSuperPlayerViewCallback {
    private Context mContext;
    /**
     * Set only when the extras carry an "entity"; getVideo reads it without a null check, so the
     * launching intent must supply one.
     */
    private HistoryVideoBean historyVideoBean;
    private String simNo;
    private TextView headTitleTv;
    private LinearLayout headerLayout;
    private boolean isPause, isPlay;
    private int vehicleColor;
    private String vehicleNum;
    /**
     * The stream currently playing, and the one whose SIM and channel the heartbeat sends; null
     * until the first successful reply.
     */
    private LiveVideoBean liveVideoBean;
    /**
     * The stream to close next: the one just replaced in getVideo, or the current one in
     * onDestroy.
     */
    private LiveVideoBean lastVideoBean;
    SuperPlayerView player;
    /**
     * Created while the activity is constructed on the main thread, so the heartbeat runnable runs
     * on that thread's looper.
     */
    private Handler handler = new Handler();   //操作runnable方法

    // 每30秒发送一次心跳，保持历史视频流
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pushHeartBeat();
            // The runnable reposts itself, so one post keeps a 30-second loop running until
            // removeCallbacks stops it: in onPause unless playback goes on in the floating window,
            // when the floating window is closed, and in onDestroy.
            handler.postDelayed(this, 30 * 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_video_detail_tc);
        mContext = this;
        headTitleTv = findTextViewById(R.id.headTitleTv);
        headerLayout = findLinearLayoutById(R.id.head_layout);
        player = (SuperPlayerView) findViewById(R.id.player);
        player.setPlayerViewCallback(this);
        setTitle(true, mContext.getString(R.string.my_service_14), false, null);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Title and simNo are read only inside this branch, so without an entity both keep
                // their defaults.
                HistoryVideoBean entity = (HistoryVideoBean) bundle.getSerializable("entity");
                if (entity != null) {
                    this.historyVideoBean = entity;
                    headTitleTv.setText(bundle.getString("carNum"));
                    simNo = bundle.getString("simNo");
                }
            }
        }
        setView();
    }

    private void setView() {
        initPlayer();
        getVideo();
    }

    private void getVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("simNo", simNo);
        params.put("channelNo", historyVideoBean.getChannelNo() + "");
        // "20" is prepended to each stored time before parse_13 parses it, and format_3 re-renders
        // the parsed date for the query string.
        params.put("startTime", DateUtils.format_3(DateUtils.parse_13("20" + historyVideoBean.getStartTime())));
        params.put("endTime", DateUtils.format_3(DateUtils.parse_13("20" + historyVideoBean.getEndTime())));

        GetBuilder builder = OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETHISTORYVIDEO);

        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("fao;", "faskdfj");
                UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JSONUtils.fromJson(response, Result.class);
                    // A code of 0 marks success; any other code shows the server's message and
                    // leaves the current stream playing.
                    if (result.getCode() == 0) {
                        // The old stream must be saved before liveVideoBean is replaced, or
                        // turnOffLastStrean would close the new stream. On the first load both are
                        // null, so nothing is closed.
                        lastVideoBean = liveVideoBean;
                        // The TypeToken tells the generic result how to turn its data into a
                        // LiveVideoBean.
                        liveVideoBean = result.getData(new TypeToken<LiveVideoBean>() {
                        });
                        turnOffLastStrean();
                        setVideo();
                    } else {
                        UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                }
            }
        });

    }

    /**
     * Sends a close request for lastVideoBean's SIM and channel, and does nothing while it is
     * null. The reply is parsed but its result is not used, and network errors are ignored.
     */
    private void turnOffLastStrean() {
        if (lastVideoBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("simNo", lastVideoBean.getSimNo());
            params.put("channelNo", lastVideoBean.getChannelNo());
            GetBuilder builder = OkHttpUtils.get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(UrlConstants.GETHISTORYVIDEOCLOSE);
            builder.params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        Result result = JSONUtils.fromJson(response, Result.class);
                    } catch (Exception e) {
                        UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }

    /**
     * The model carries only the play URL, so each new reply restarts the player on the new
     * stream.
     */
    private void setVideo() {
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = liveVideoBean.getPlayUrl();
        player.playWithModel(model);
    }

    /**
     * Skipped until a stream has arrived. Like the close request, it ignores the reply and network
     * errors, so a failed heartbeat is not retried before the next 30-second tick.
     */
    private void pushHeartBeat() {
        if (liveVideoBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("simNo", liveVideoBean.getSimNo());
            params.put("channelNo", liveVideoBean.getChannelNo());
            GetBuilder builder = OkHttpUtils.get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(UrlConstants.GETHISTORYVIDEOSTATUS);
            builder.params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        Result result = JSONUtils.fromJson(response, Result.class);
                    } catch (Exception e) {
                        UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    @Override
    public void onClickFloatCloseBtn() {
        // Playback in the floating window has ended, so its heartbeats stop until onResume.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClickSmallReturnBtn() {

    }

    private void initPlayer() {
    }

    @Override
    protected void onPause() {
        // 非悬浮窗模式下暂停播放，并停止心跳
        if (player.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            player.onPause();
            isPause = true;
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 正在播放时恢复播放，并重新开始心跳

        if (player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            player.onResume();
            isPause = false;
        }
        super.onResume();
        // The first heartbeat fires 30 seconds after resuming, not at once; removing the callback
        // first keeps repeated resumes from stacking loops, also when onPause left it running.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 30 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Stopping the heartbeat first means no status request follows the close request sent
        // below.
        super.onDestroy();
        handler.removeCallbacks(runnable);
        player.release();
        // Copying the current stream into lastVideoBean lets turnOffLastStrean close it.
        lastVideoBean = liveVideoBean;
        turnOffLastStrean();
    }

    @Override
    public void onStartFullScreenPlay() {
        // Hiding the header gives the full-screen player the whole window; onStopFullScreenPlay
        // shows it again.
        headerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        headerLayout.setVisibility(View.VISIBLE);
    }
}
