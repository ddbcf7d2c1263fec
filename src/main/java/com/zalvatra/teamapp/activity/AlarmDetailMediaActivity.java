package com.zalvatra.teamapp.activity;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.AttachmentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the attachments of one alarm, passed as the extra "alarmEntity" (ArrayList of
 * AttachmentBean), in its own layout; images and video are shown as AlarmDetailHandleActivity does.
 */
public class AlarmDetailMediaActivity extends AlarmDetailHandleActivity {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void initData() {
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
}
