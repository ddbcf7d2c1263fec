/*
 * Shows one handled alarm, taken from a serialized AlarmListYanPanBean under the extra
 * "alarmEntity", then loads its attachments below the details. initData reads the extra, and
 * initView fills the text fields and calls getAttachments. That method runs an OkHttp GET with the
 * stored auth header and, when the result code is 0 and the list is non-empty, passes it to
 * addImageAndVideo. Images are scaled to screen width by mTransformation; a type "02" attachment
 * sets up the GSY player. isPlay, isPause and orientationUtils, set from player callbacks, govern
 * rotation, back handling, pause and resume, and release.
 */
package com.zalvatra.teamapp.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AttachmentBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

public class AlarmDetailHandleActivity extends BaseActivity {
    private AlarmListYanPanBean alarmEntitiy;
    StandardGSYVideoPlayer detailPlayer;
    LinearLayout contentLayout;
    /**
     * Set true once a video is prepared. It gates the player release in onDestroy and the
     * fullscreen switch in onConfigurationChanged.
     */
    private boolean isPlay;
    private boolean isPause;
    /**
     * Stays null until a video attachment is added, so every use checks it or runs only after a
     * video exists.
     */
    private OrientationUtils orientationUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail_handle);
        contentLayout = findViewById(R.id.content_layout);
        detailPlayer = findViewById(R.id.detail_player);
        setTitle("报警详情");
        initData();
    }

    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, only the bare layout is shown and no request is made.
        if (bundle != null) {
            alarmEntitiy = (AlarmListYanPanBean) bundle.getSerializable("alarmEntity");
            initView();
        }
    }

    private void initView() {
        setTitle(true, alarmEntitiy.getVehicleNum(), false, null);
        // getHandleTime is treated as milliseconds since the epoch and formatted in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long handleTime = alarmEntitiy.getHandleTime();
        String res = sdf.format(new Date(handleTime));
        findTextViewById(R.id.tv_time).setText(res);
        findTextViewById(R.id.tv_alarm_type).setText(alarmEntitiy.getAlarmContent());
        findTextViewById(R.id.tv_v).setText(alarmEntitiy.getSpeed() + "km/h");
        findTextViewById(R.id.tv_location).setText(alarmEntitiy.getAlarmAddress());
        findTextViewById(R.id.tv_operator).setText(alarmEntitiy.getOperator());
        findTextViewById(R.id.tv_device).setText(alarmEntitiy.getVendors());
        findTextViewById(R.id.tv_front_result).setText(alarmEntitiy.getHandle());
        findTextViewById(R.id.tv_back_result).setText(alarmEntitiy.getHandleDetail());
        getAttachments();

    }

    //    "fileType": "00",//文件类型 00图片 02视频
    public void getAttachments() {

        // Sends the saved auth value, or an empty string if none is stored, and appends the alarm
        // id to the attachment URL.
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETATTACHMENT + alarmEntitiy.getAlarmId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            Log.d("asd", "response:" + response);
                            Result result = JSONUtils.fromJson(response, Result.class);
                            if (result.getCode() == 0) {
                                // getData turns the data payload into a list of AttachmentBean
                                // through the TypeToken.
                                ArrayList<AttachmentBean> attachments = result.getData(new TypeToken<ArrayList<AttachmentBean>>() {
                                });
                                if (attachments.size() != 0) {
                                    addImageAndVideo(attachments);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }


                });
    }

    protected void addImageAndVideo(ArrayList<AttachmentBean> attachmentBeans) {
        Resources r = getResources();
        // Gives a 16:9 video height from the screen width; for example, a 1080 px width gives 9 *
        // 1080 / 16 = 607.5, stored as 607.
        int videoHeight = (int) (9f * getWindowManager().getDefaultDisplay().getWidth() / 16f);
        final LinearLayout.LayoutParams videoParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10 dp top margin converted to pixels; at density 3 this is 30 px.
        paramImg.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        for (AttachmentBean attachment : attachmentBeans) {
            String fileType = attachment.getFileType();
            // Attachments of any other fileType are skipped.
            if (fileType.equals("00")) {
                ImageView image = new ImageView(this);
                // Each image gets its own ImageView, added to the end of contentLayout in list
                // order.
                contentLayout.addView(image, paramImg);
                Picasso.with(this).load(attachment.getFullFileUrl()).transform(mTransformation).into(image);
            } else if (fileType.equals("02")) {
                // Every video attachment configures the same detailPlayer, so when there are
                // several, the last one's URL is the one played.
                detailPlayer.setVisibility(View.VISIBLE);
                orientationUtils = new OrientationUtils(this, detailPlayer);
                // Rotation stays off until onPrepared switches it on, so the screen does not turn
                // before playback starts.
                orientationUtils.setEnable(false);
                // The player's back button goes through onBackPressed, so fullscreen and
                // orientation are unwound first.
                detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
                gsyVideoOption.setIsTouchWiget(true)
                        .setRotateViewAuto(false)
                        .setLockLand(false)
                        .setAutoFullWithSize(false)
                        .setShowFullAnimation(false)
                        .setNeedLockFull(true)
                        .setUrl(attachment.getFullFileUrl())
                        .setCacheWithPlay(false)
                        .setVideoTitle("视频")
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                //开始播放了才能旋转和全屏
                                orientationUtils.setEnable(true);
                                isPlay = true;
                            }

                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {
                                super.onEnterFullscreen(url, objects);
                                Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                                Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                            }

                            @Override
                            public void onAutoComplete(String url, Object... objects) {
                                super.onAutoComplete(url, objects);
                            }

                            @Override
                            public void onClickStartError(String url, Object... objects) {
                                super.onClickStartError(url, objects);
                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                // Returns the screen to portrait when fullscreen is left.
                                if (orientationUtils != null) {
                                    orientationUtils.backToProtVideo();
                                }
                            }
                        }).setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        // While the controls are locked, orientation sensing is off; unlocking
                        // turns it back on.
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(detailPlayer);

                detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接横屏
                        orientationUtils.resolveByClick();
                        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar

                        detailPlayer.startWindowFullscreen(AlarmDetailHandleActivity.this, true, true);

                    }
                });
            }
        }
    }

    /**
     * Scales each image to the screen width while keeping its aspect ratio; for example, an
     * 800x600 source on a 1080 px screen becomes 1080x810. Picasso uses key() to tell transformed
     * results apart in its cache.
     */
    private Transformation mTransformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            //获取屏幕的宽度
            int desiredWidth = getWindowManager().getDefaultDisplay().getWidth();
            // A zero width would make the height ratio meaningless, so the source is returned
            // unchanged.
            if (source.getWidth() == 0) {
                return source;
            }

            //等比例缩放图片到屏幕宽度
            int desiredHeight = (int) (desiredWidth * ((double) source.getHeight() / (double) source.getWidth()));
            if (desiredHeight == 0 || desiredWidth == 0) {
                return source;
            }
            Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth,
                    desiredHeight, false);
            // Picasso expects the source to be recycled when a different bitmap is returned. It is
            // kept when createScaledBitmap hands back the same bitmap.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;

        }

        @Override
        public String key() {
            return "transformation desiredWidth";
        }
    };

    @Override
    public void onBackPressed() {
        // Orientation goes back to portrait first. If backFromWindowFull then reports that
        // fullscreen was closed, the back press ends there and the activity stays open.
        if (detailPlayer != null && orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (detailPlayer != null && GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (detailPlayer != null) {
            // The player is paused and the flag recorded, so onConfigurationChanged will not
            // switch to fullscreen while paused.
            detailPlayer.getCurrentPlayer().onVideoPause();
            isPause = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (detailPlayer != null) {
            detailPlayer.getCurrentPlayer().onVideoResume(false);
            isPause = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailPlayer != null) {
            // The player is released only if a video was prepared, and the orientation listener
            // only if a video was set up.
            if (isPlay) {
                detailPlayer.getCurrentPlayer().release();
            }
            if (orientationUtils != null) {
                orientationUtils.releaseListener();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }
}
