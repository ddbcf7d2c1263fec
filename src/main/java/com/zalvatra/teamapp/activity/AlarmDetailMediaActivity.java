package com.zalvatra.teamapp.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.AttachmentBean;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the attachments of one alarm, passed as the extra "alarmEntity" (ArrayList of
 * AttachmentBean): fileType "00" images go into content_layout, a "02" video into detail_player.
 */
public class AlarmDetailMediaActivity extends BaseActivity {
    StandardGSYVideoPlayer detailPlayer;
    LinearLayout contentLayout;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean isPlay;
    private boolean isPause;
    private OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail_media);
        contentLayout = findViewById(R.id.content_layout);
        detailPlayer = findViewById(R.id.detail_player);
        initView();
    }

    protected void initView() {
        ArrayList<AttachmentBean> attachments = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("alarmEntity");
        if (attachments == null) {
            return;
        }
        setTitle(true, attachments.get(0).getVehicleNum(), false, null);
        findTextViewById(R.id.tv_time).setText(sdf.format(new Date((long) attachments.get(0).getAlarmTime())));
        addImageAndVideo(attachments);
    }

    protected void addImageAndVideo(ArrayList<AttachmentBean> attachmentBeans) {
        LinearLayout.LayoutParams paramImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramImg.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (AttachmentBean attachment : attachmentBeans) {
            if ("00".equals(attachment.getFileType())) {
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                contentLayout.addView(image, paramImg);
                Picasso.with(this).load(attachment.getFullFileUrl()).into(image);
            } else if ("02".equals(attachment.getFileType())) {
                detailPlayer.setVisibility(View.VISIBLE);
                orientationUtils = new OrientationUtils(this, detailPlayer);
                orientationUtils.setEnable(false);
                detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                new GSYVideoOptionBuilder().setIsTouchWiget(true)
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
                                orientationUtils.setEnable(true);
                                isPlay = true;
                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                if (orientationUtils != null) {
                                    orientationUtils.backToProtVideo();
                                }
                            }
                        }).setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(detailPlayer);
                detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orientationUtils.resolveByClick();
                        detailPlayer.startWindowFullscreen(AlarmDetailMediaActivity.this, true, true);
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        detailPlayer.getCurrentPlayer().onVideoPause();
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        isPause = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPlay) {
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }
}
