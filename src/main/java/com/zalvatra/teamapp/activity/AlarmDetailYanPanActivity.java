/*
 * Reuses the media detail screen for a smart-analysis alarm by overriding initView, which the
 * parent's initData calls after inflating the layout. It reads an AlarmListYanPanBean in place of
 * an attachment list. Image and video paths are wrapped as AttachmentBean objects tagged "00" or
 * "02" and handed to the inherited addImageAndVideo.
 */
package com.zalvatra.teamapp.activity;

import android.view.View;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AttachmentBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one 智能研判 alarm passed as the Serializable extra "alarmEntity", with its images and
 * video, whose full URLs the list presenter already built.
 */
public class AlarmDetailYanPanActivity extends AlarmDetailMediaActivity {

    @Override
    protected void initView() {
        AlarmListYanPanBean alarmEntity = (AlarmListYanPanBean) getIntent().getSerializableExtra("alarmEntity");
        if (alarmEntity == null) {
            return;
        }
        setTitle(true, alarmEntity.getVehicleNum(), false, null);
        // The extra info block is made visible only by this subclass; the parent's initView leaves
        // it as inflated.
        findLinearLayoutById(R.id.ll_info).setVisibility(View.VISIBLE);
        findTextViewById(R.id.tv_time).setText(sdf.format(new Date(alarmEntity.getAlarmTime())));
        findTextViewById(R.id.tv_alarm_type).setText(alarmEntity.getAlarmContent());
        // The speed is shown with a unit suffix, so 60 becomes "60km/h".
        findTextViewById(R.id.tv_v).setText(alarmEntity.getSpeed() + "km/h");
        findTextViewById(R.id.tv_location).setText(alarmEntity.getAlarmAddress());
        findTextViewById(R.id.tv_result).setText(alarmEntity.getIsConsistent());
        // Images are added before videos, so the list passed on keeps that order.
        ArrayList<AttachmentBean> attachments = new ArrayList<>();
        addAttachments(attachments, alarmEntity.getImgPaths(), "00");
        addAttachments(attachments, alarmEntity.getVideoPaths(), "02");
        addImageAndVideo(attachments);
    }

    private void addAttachments(ArrayList<AttachmentBean> attachments, ArrayList<String> paths, String fileType) {
        // A null path list adds nothing, so a record with images but no videos still shows its
        // images.
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            AttachmentBean attachment = new AttachmentBean();
            attachment.setFileType(fileType);
            attachment.setFullFileUrl(path);
            attachments.add(attachment);
        }
    }
}
