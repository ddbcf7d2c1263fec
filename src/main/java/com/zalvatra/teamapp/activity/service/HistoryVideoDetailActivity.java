/*
 * Plays one recorded video segment for a vehicle channel. onCreate reads the HistoryVideoBean, car
 * number and SIM number from the intent extras; getVideo then asks the server for a play URL for
 * that channel and time range and, on success, builds the GSY player with it. Streams are closed
 * through turnOffLastStrean: the previous one when a new URL arrives, and the current one in
 * onDestroy. While the activity is resumed, a handler sends a status heartbeat for the current
 * stream every 30 seconds. Rotation and fullscreen stay disabled until playback is prepared.
 */
package com.zalvatra.teamapp.activity.service;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HistoryVideoDetailActivity extends BaseActivity {
    private Context mContext;

    private TextView headTitleTv;
    private HistoryVideoBean historyVideoBean;
    private String simNo;
    StandardGSYVideoPlayer player;
    private boolean isPlay;
    /**
     * True between onPause and onResume. While it is set, configuration changes are not forwarded
     * to the player.
     */
    private boolean isPause;
    private OrientationUtils orientationUtils;
    /**
     * Stream most recently returned by the server. lastVideoBean holds the one it replaced, so
     * that stream can be closed.
     */
    private LiveVideoBean liveVideoBean;
    private LiveVideoBean lastVideoBean;
    private int vehicleColor;
    private String vehicleNum;
    private Handler handler = new Handler();
    /**
     * Sends a heartbeat and reposts itself 30000 ms later, so it repeats every 30 seconds until
     * onPause removes it. onResume starts it with the same delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pushHeartBeat();
            handler.postDelayed(this, 30000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_video_detail);

        mContext = this;

        headTitleTv = findTextViewById(R.id.headTitleTv);

        player = (StandardGSYVideoPlayer) findViewById(R.id.player);

        setTitle(true, mContext.getString(R.string.my_service_14), false, null);

        // The extras must carry an entity HistoryVideoBean, since getVideo reads its channel and
        // times. carNum and simNo are read only when that bean is present.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                HistoryVideoBean hBean = (HistoryVideoBean) bundle.getSerializable("entity");
                if (hBean != null) {
                    historyVideoBean = hBean;
                    headTitleTv.setText(bundle.getString("carNum"));
                    simNo = bundle.getString("simNo");
                }
            }
        }
        setView();
    }


    private void setView() {
        // initPlayer creates orientationUtils, which setVideo's callbacks and
        // onConfigurationChanged use, so it runs before the video request.
        initPlayer();
        getVideo();
    }


    private void initPlayer() {
        orientationUtils = new OrientationUtils(this, player);
        // Rotation stays off until onPrepared turns it on.
        orientationUtils.setEnable(false);
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveByClick switches the orientation and startWindowFullscreen opens the
                // player in a fullscreen window; onBackPressed undoes both.
                orientationUtils.resolveByClick();
                player.startWindowFullscreen(HistoryVideoDetailActivity.this, true, true);

            }
        });
    }

    private void getVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("simNo", simNo);
        params.put("channelNo", "" + historyVideoBean.getChannelNo());
        // The bean's start and end strings get "20" prepended before parse_13 parses them, and
        // format_3 produces the form sent as query parameters.
        params.put("startTime", DateUtils.format_3(DateUtils.parse_13("20" + historyVideoBean.getStartTime())));
        params.put("endTime", DateUtils.format_3(DateUtils.parse_13("20" + historyVideoBean.getEndTime())));

        String url = UrlConstants.GETHISTORYVIDEO;
        // Sent as a GET with the stored USER_AUTH value in the auth header; an empty string is
        // sent if none is stored.
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("fao;", "faskdfj");
                        UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = JSONUtils.fromJson(response, Result.class);
                            if (result.getCode() == 0) {
                                // The current stream is kept as lastVideoBean before being
                                // replaced, so turnOffLastStrean closes it. On the first response
                                // it is null and nothing is closed.
                                lastVideoBean = liveVideoBean;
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

    private void turnOffLastStrean() {

        // Closes the stream in lastVideoBean by its SIM and channel. Network errors are ignored,
        // and the server's message is shown as a toast.
        if (lastVideoBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("simNo", lastVideoBean.getSimNo());
            params.put("channelNo", lastVideoBean.getChannelNo());
            String url = UrlConstants.GETHISTORYVIDEOCLOSE;
            OkHttpUtils.get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                Result result = JSONUtils.fromJson(response, Result.class);
                                UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                            } catch (Exception e) {
                                UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                            }
                        }
                    });
        }

    }


    private void setVideo() {
        // Built fresh for each URL; build(player) applies these options to the same player view.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Playback is not cached while playing, and the title is left empty.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setUrl(liveVideoBean.getPlayUrl())
                .setNeedLockFull(true)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // isPlay gates the rotation handling in onConfigurationChanged.
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(player);
    }

    private void pushHeartBeat() {
        // Skipped until the first URL has arrived. The response is only parsed, and a failed
        // request is ignored.
        if (liveVideoBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("simNo", liveVideoBean.getSimNo());
            params.put("channelNo", liveVideoBean.getChannelNo());
            String url = UrlConstants.GETHISTORYVIDEOSTATUS;
            OkHttpUtils.get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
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
        //先返回正常状态
        if (player != null) {
            if (orientationUtils != null) {
                orientationUtils.backToProtVideo();
            }
            // backFromWindowFull returns true when it closed a fullscreen window, and the back
            // press is then consumed instead of finishing the activity.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Pausing stops playback and sets isPause so rotation is ignored while paused. The
            // heartbeat is removed below so it does not keep running in the background.
            player.getCurrentPlayer().onVideoPause();
            isPause = true;
        }
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        if (player != null) {
            // onVideoResume(false) resumes playback. The heartbeat is then posted again with a
            // 30-second first delay, since onPause removed it.
            player.getCurrentPlayer().onVideoResume(false);
            isPause = false;
        }
        super.onResume();
        handler.postDelayed(runnable, 30000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player is released once a play URL was set, prepared or not.
            if (liveVideoBean != null){
                player.getCurrentPlayer().release();
            }
            if (orientationUtils != null){
                orientationUtils.releaseListener();
            }
        }
        // Copying the current stream into lastVideoBean makes turnOffLastStrean close the stream
        // still open when the activity goes away; if no URL ever arrived, nothing is sent.
        lastVideoBean = liveVideoBean;
        turnOffLastStrean();

    }


    /**
     * 设置旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏

        if (isPlay && !isPause) {
            // Before onPrepared or while paused, the change gets only the activity's default
            // handling from super.
            player.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }


}
