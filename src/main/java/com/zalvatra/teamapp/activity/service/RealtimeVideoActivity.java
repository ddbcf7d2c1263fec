/*
 * Plays live video from one vehicle's camera channels using GSYVideoPlayer, with rotation and a
 * full-screen window. The vehicle comes from the intent extras, and each tap on a channel asks the
 * server for a play URL for that channel number. On success the previous stream is saved, then
 * closed on the server, then the new URL is built into the player and started. Rotation stays off
 * until the first stream is prepared, and onConfigurationChanged acts only while isPlay is set and
 * isPause is not. A heartbeat is sent every 30 s while the screen is resumed, and onDestroy closes
 * the stream left playing.
 */
package com.zalvatra.teamapp.activity.service;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.BaseActivity;
import com.zalvatra.teamapp.adapter.RealTimeVideoChannelAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.LiveVideoBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.widget.HorizontalListView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 实时视频
 */
public class RealtimeVideoActivity extends BaseActivity {

    private TextView headTitleTv;
    StandardGSYVideoPlayer player;
    /**
     * Created in initPlayer and disabled there, so device rotation is ignored until a stream has
     * been prepared.
     */
    private OrientationUtils orientationUtils;
    private HorizontalListView horizontallist;

    private ArrayList<String> channels;

    private RealTimeVideoChannelAdapter adapter;

    //当前选中的通道
    private int seletedpostion;
    /**
     * Set from the intent in onCreate. If there is no vehicle they stay at null and 0 and are
     * still sent.
     */
    private String vehicleNum;
    private int vehicleColor;
    private Context mContext;
    /**
     * Stream now playing. It is null until the first good response, and onDestroy uses it to
     * decide whether to release the player.
     */
    private LiveVideoBean liveVideoBean;
    /**
     * Previous stream, set just before liveVideoBean is replaced and read only by
     * turnOffLastStrean.
     */
    private LiveVideoBean lastVideoBean;
    private Handler handler = new Handler();
    /**
     * isPause is true between onPause and onResume. isPlay becomes true on the first onPrepared
     * and is not reset in this class. Both gate onConfigurationChanged.
     */
    private boolean isPause;
    private boolean isPlay;

    /**
     * Starts on list index 0, so the first request asks for channelNo 1.
     */
    public RealtimeVideoActivity() {
        this.seletedpostion = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_video);
        mContext = this;
        headTitleTv = findTextViewById(R.id.headTitleTv);
        GSYVideoManager.instance().getOptionModelList();
        // The player must be found before setView, because initPlayer uses it at once.
        player = (StandardGSYVideoPlayer) findViewById(R.id.player);
        horizontallist = (HorizontalListView) findViewById(R.id.horizontallist);
        setTitle(true, mContext.getString(R.string.my_service_13), false, null);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                VehicleInfoZF vehicleInfoZF = (VehicleInfoZF) bundle
                        .getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
                if (vehicleInfoZF != null) {
                    vehicleColor=vehicleInfoZF.getVehicleColor();
                    vehicleNum=vehicleInfoZF.getVehicleNum();
                    headTitleTv.setText(vehicleInfoZF.getRegistrationNo() != null ? vehicleInfoZF.getRegistrationNo() : "-");
                }
            }
        }
        setView();
    }

    private void setView() {
        // initPlayer runs before the first getVideo so that orientationUtils exists when
        // onPrepared or the lock callback fires.
        initPlayer();

        // 初始化数据
        channels = new ArrayList<>();
        channels.add("通道1");
        channels.add("通道2");
        channels.add("通道3");
        channels.add("通道4");
        channels.add("通道5");
        channels.add("通道6");
        adapter = new RealTimeVideoChannelAdapter(RealtimeVideoActivity.this, channels, seletedpostion);
        horizontallist.setAdapter(adapter);
        horizontallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap on the channel already selected sends nothing. The index is updated first
                // because getVideo reads it.
                if (seletedpostion != position) {
                    adapter.mPosition = position;
                    adapter.notifyDataSetChanged();
                    seletedpostion = position;
                    getVideo();
                }
            }
        });
        getVideo();
    }

    private void initPlayer() {
        // Ties rotation handling to this activity and the player view.
        orientationUtils = new OrientationUtils(this, player);

        orientationUtils.setEnable(false);
        //设置返回键
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's back button goes through onBackPressed, so a full-screen window is
                // left before the activity finishes.
                onBackPressed();
            }
        });
        //设置旋转
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                player.startWindowFullscreen(RealtimeVideoActivity.this, true, true);
            }
        });
    }

    private void getVideo() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("vehicleNum", vehicleNum);
        mParams.put("vehicleColor", vehicleColor + "");
        // The list index becomes the server's one-based channel number; for example, index 0 sends
        // "1".
        mParams.put("channelNo", (seletedpostion + 1) + "");
        GetBuilder getBuilder = OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETREALTIMEVIDEO);
        getBuilder.params(mParams).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The old stream keeps playing, so the highlight moves back to its channel and the
                // user is told; nothing is closed.
                Log.d("fao;", "faskdfj");
                if (liveVideoBean != null) {
                    // Puts the highlight back on the playing stream's channel; for example, "2"
                    // becomes index 1. The string must parse as a decimal integer.
                    seletedpostion = adapter.mPosition = Integer.parseInt(liveVideoBean.getChannelNo()) - 1;
                    adapter.notifyDataSetChanged();
                }
                UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JSONUtils.fromJson(response, Result.class);
                    // The old bean is saved before it is replaced so that turnOffLastStrean can
                    // close it before the new URL is played.
                    if (result.getCode() == 0) {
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

    /**
     * 关闭上一次的视频请求
     */
    private void turnOffLastStrean() {
        // On the first good response there is no earlier stream to close.
        if (lastVideoBean == null) {
            return;
        }
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("simNo", lastVideoBean.getSimNo());
        mParams.put("channelNo", lastVideoBean.getChannelNo());
        GetBuilder getBuilder = OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.CLOSEREALTIMEVIDEO);
        getBuilder.params(mParams).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JSONUtils.fromJson(response, Result.class);
                    // The server's message for the close is shown as a toast. This also happens
                    // for the close sent from onDestroy.
                    UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                }

            }
        });
    }

    /**
     * 设置视频
     */
    private void setVideo() {

        // A fresh option set is built for each new stream and applied to the same player view
        // through build(player).
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Caching while playing is turned off for the live stream.
        gsyVideoOption.setUrl(liveVideoBean.getPlayUrl())
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // isPlay gates rotation handling in onConfigurationChanged.
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving full screen returns the screen orientation to portrait.
                        if (orientationUtils != null)
                            orientationUtils.backToProtVideo();
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the screen is locked, orientation following is turned off, and unlocking
                // turns it back on.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        })
                .build(player);

        // This only starts loading; onPrepared fires later and turns rotation on.
        player.startPlayLogic();
    }

    /**
     * 发送心跳
     */
    private void pushHeartBeat() {
        // Before the first stream arrives this returns early, while the runnable keeps
        // rescheduling itself.
        if (liveVideoBean == null) {
            return;
        }
        Map<String, String> mParams = new HashMap<String, String>();
        // The heartbeat names the current stream by SIM number and channel, as the close request
        // does.
        mParams.put("simNo", liveVideoBean.getSimNo());
        mParams.put("channelNo", liveVideoBean.getChannelNo());
        GetBuilder getBuilder = OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.PUSHEREALTIMEVIDEO);
        getBuilder.params(mParams).build().execute(new StringCallback() {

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


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (player != null) {
            if (orientationUtils != null) {
                // Goes back to portrait first. When a full-screen window was open it is closed and
                // the back press is used up; otherwise the activity finishes.
                orientationUtils.backToProtVideo();
            }
            if (GSYVideoManager.backFromWindowFull(this)) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // getCurrentPlayer is used so the pause reaches the player instance now in use.
            player.getCurrentPlayer().onVideoPause();
            isPause = true;
        }
        super.onPause();
        // The heartbeat stops on every pause, including when the activity only goes into the
        // background.
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onResume() {
        if (player != null) {
            player.getCurrentPlayer().onVideoResume(false);
            isPause = false;
        }
        super.onResume();
        // One chain is posted per resume. It cannot stack, because every onPause removes it first.
        handler.postDelayed(runnable, 30000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A stream left in the player is released; the orientation listener is released whenever
        // the player exists.
        if (player != null) {
            // The player is released once a stream was set, prepared or not.
            if (liveVideoBean != null) {
                player.getCurrentPlayer().release();
            }
            if (orientationUtils != null)
                orientationUtils.releaseListener();
        }
        // Copying the current stream into lastVideoBean lets turnOffLastStrean close it on the
        // server as the screen goes away.
        lastVideoBean = liveVideoBean;
        turnOffLastStrean();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // A rotation enters or leaves full screen only after playback has been prepared and
            // while the screen is not paused. The two true flags hide the action bar and the
            // status bar.
            player.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * 视频请求心跳
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // Each run sends one heartbeat for whatever liveVideoBean holds at that moment.
            pushHeartBeat();
            // Reposts itself every 30000 ms until onPause removes it.
            handler.postDelayed(this, 30000);
        }
    };

}
