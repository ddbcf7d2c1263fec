/*
 * Plays live video from one vehicle's on-board camera channels, using the vehicle number, colour
 * and registration number passed in the intent extras. A tap on a channel in the horizontal list
 * asks the server for a play URL for that channel. A good answer first moves the old stream into
 * lastVideoBean, then asks the server to close it, then hands the new URL to the SuperPlayerView.
 * liveVideoBean is the state that the tap handler, the error rollback, the heartbeat and onDestroy
 * all share. Full-screen callbacks from the player hide the header and the channel bar.
 */
package com.zalvatra.teamapp.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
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
public class RealTimeVideoTcActivity extends BaseActivity implements SuperPlayerView.OnSuperPlayerViewCallback {

    /**
     * Six fixed channels map to server channel numbers 1 to 6. The previous stream is closed
     * whenever a new one starts, and the current stream is kept alive by a 30 s heartbeat while
     * the screen is resumed or plays in the floating window.
     */
    private TextView headTitleTv;
    private HorizontalListView horizontallist;
    private ArrayList<String> channels;
    private RealTimeVideoChannelAdapter adapter;
    //当前选中的通道
    private int seletedpostion;
    /**
     * Set from the intent in onCreate. If the intent carries no vehicle they stay at null and 0,
     * and getVideo still sends them as they are.
     */
    private String vehicleNum;
    private int vehicleColor;
    private Context mContext;
    /**
     * Stream now playing. It stays null until the first request succeeds, and both the heartbeat
     * and the error rollback depend on it.
     */
    private LiveVideoBean liveVideoBean;
    /**
     * Stream being replaced. It is written just before liveVideoBean is overwritten, and only
     * turnOffLastStrean reads it.
     */
    private LiveVideoBean lastVideoBean;
    /**
     * Built by the activity on the main thread, so the heartbeat runnable and its network calls
     * are started from that thread.
     */
    private Handler handler = new Handler();
    private LinearLayout headerLayout;
    private RelativeLayout channelLayout;
    private OrientationUtils orientationUtils;

    private boolean isPause;
    private boolean isPlay;

    //腾讯播放器
    SuperPlayerView player;

    /**
     * Starts on list index 0, so the first request asks for channelNo 1.
     */
    public RealTimeVideoTcActivity() {
        this.seletedpostion = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_video_tc);
        mContext = this;
        headTitleTv = findTextViewById(R.id.headTitleTv);
        headerLayout = findLinearLayoutById(R.id.head_layout);
        channelLayout = findRelativeLayoutById(R.id.channel_layout);
        //腾讯的播放器
        player = (SuperPlayerView) findViewById(R.id.player);
        // Needed for the full-screen and floating-window callbacks below to reach this activity.
        player.setPlayerViewCallback(this);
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
                    // The title falls back to "-" when the vehicle has no registration number.
                    headTitleTv.setText(vehicleInfoZF.getRegistrationNo() != null ? vehicleInfoZF.getRegistrationNo() : "-");
                }
            }
        }
        // setView fills the channel list and also sends the first video request.
        setView();
    }

    private void setView() {
        initPlayer();
        // 初始化数据
        channels = new ArrayList<>();
        // A label's index in this list is what gets sent; index i asks for channelNo i + 1.
        channels.add("通道1");
        channels.add("通道2");
        channels.add("通道3");
        channels.add("通道4");
        channels.add("通道5");
        channels.add("通道6");
        // The adapter gets the starting index so it highlights channel 1 before any tap.
        adapter = new RealTimeVideoChannelAdapter(RealTimeVideoTcActivity.this, channels, seletedpostion);
        horizontallist.setAdapter(adapter);
        horizontallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap on the channel already selected does nothing, so no request is sent twice.
                // The index changes before getVideo runs because getVideo reads it.
                if (seletedpostion != position) {
                    adapter.mPosition = position;
                    adapter.notifyDataSetChanged();
                    seletedpostion = position;
                    getVideo();
                }
            }
        });
        // First request, for the channel at index 0.
        getVideo();
    }

    private void initPlayer() {
    }

    private void getVideo() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("vehicleNum", vehicleNum);
        mParams.put("vehicleColor", vehicleColor + "");
        // Turns the zero-based list index into the server's one-based channel number; for example,
        // index 2 sends "3".
        mParams.put("channelNo", (seletedpostion + 1) + "");
        // The auth header comes from shared preferences and is an empty string when nothing is
        // stored.
        GetBuilder getBuilder = OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "")).url(UrlConstants.GETREALTIMEVIDEO);
        getBuilder.params(mParams).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The old stream keeps playing, so the highlight moves back to its channel and the
                // user is told; nothing is closed.
                Log.d("fao;", "faskdfj");
                if (liveVideoBean != null) {
                    // The server's channel string goes back to a list index; for example, "4"
                    // becomes 3. It must parse as a decimal integer.
                    seletedpostion = adapter.mPosition = Integer.parseInt(liveVideoBean.getChannelNo()) - 1;
                    adapter.notifyDataSetChanged();
                }
                UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JSONUtils.fromJson(response, Result.class);
                    // Order matters here: the old bean is saved, the new one taken, the old stream
                    // closed, then the new one played. When code is not 0 nothing is closed or
                    // played and only the server message is shown.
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
        // A stream is closed by its SIM number and channel, not by vehicle number.
        mParams.put("simNo", lastVideoBean.getSimNo());
        mParams.put("channelNo", lastVideoBean.getChannelNo());
        GetBuilder getBuilder = OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.CLOSEREALTIMEVIDEO);
        getBuilder.params(mParams).build().execute(new StringCallback() {

            // A failed close is ignored without telling the user.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply is parsed but its code is not acted on; only a parse failure shows
                    // a toast.
                    Result result = JSONUtils.fromJson(response, Result.class);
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
        // The channel number string is used as the player title, and playWithModel replaces
        // whatever was playing.
        SuperPlayerModel superPlayerModel = new SuperPlayerModel();
        superPlayerModel.title = liveVideoBean.getChannelNo();
        superPlayerModel.url = liveVideoBean.getPlayUrl();
        player.playWithModel(superPlayerModel);
    }

    /**
     * 发送心跳
     */
    private void pushHeartBeat() {
        // Until the first stream arrives this returns early, while the runnable keeps rescheduling
        // itself.
        if (liveVideoBean == null) {
            return;
        }
        Map<String, String> mParams = new HashMap<String, String>();
        // The heartbeat names the current stream the same way a close does, by SIM number and
        // channel.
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
        super.onBackPressed();
    }


    /**
     * In floating-window mode the player keeps playing and the heartbeat keeps going after the
     * screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        // 暂停播放
        if (player.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            player.onPause();
            isPause=true;
            // Stops the heartbeat chain while not visible, unless playback goes on in the
            // floating window.
            handler.removeCallbacks(runnable);
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        // 恢复播放

        if (player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            // The player is resumed only when it reports the PLAYING state.
            player.onResume();
            isPause=false;
        }
        super.onResume();
        // Runs on the first start as well, so the first heartbeat goes out 30 s after the screen
        // appears. Any chain left running is removed first, so chains never stack.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 30000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The heartbeat stops before the player is released and the stream is closed.
        handler.removeCallbacks(runnable);
        // 释放播放器资源
        player.release();
        // Copying the current stream into lastVideoBean lets turnOffLastStrean close it. The close
        // reply can arrive after the activity is gone.
        lastVideoBean = liveVideoBean;
        turnOffLastStrean();
    }

    @Override
    public void onStartFullScreenPlay() {
        // Full screen hides the vehicle header and the channel bar so the video gets the whole
        // screen.
        headerLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        // Brings back the header and the channel bar that full-screen play hid.
        headerLayout.setVisibility(View.VISIBLE);
        channelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is done here, so the heartbeat chain started in onResume keeps running in the
     * floating window.
     */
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

    /**
     * 视频请求心跳
     */
    Runnable runnable = new Runnable() {
        // Re-posts itself every 30000 ms until onPause (outside the floating window), closing
        // the floating window or onDestroy removes it.
        public void run() {
            // Each run sends one heartbeat for whatever liveVideoBean holds at that moment.
            pushHeartBeat();
            handler.postDelayed(this, 30000);
        }
    };

}
