/*
 * Fills the identity-check detail screen from the record in the launching intent. The plate
 * becomes the title, the insert time is formatted as text, and Picasso loads both photos from the
 * record's full URLs.
 */
package com.zalvatra.teamapp.activity;

import android.os.Bundle;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.AlarmListIDBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one identity-check record passed as the Serializable extra "alarmEntity": plate, time,
 * result, and the captured face next to the reference photo.
 */
public class AlarmDetailIDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail_id);
        AlarmListIDBean alarmEntity = (AlarmListIDBean) getIntent().getSerializableExtra("alarmEntity");
        // Without the extra the layout stays as inflated, because the method returns before any
        // view is filled.
        if (alarmEntity == null) {
            return;
        }
        setTitle(true, alarmEntity.getVechleNum(), false, null);
        // insertTime is read as epoch milliseconds and shown in the device's time zone; 0 would
        // show as the start of 1970 there.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        findTextViewById(R.id.tv_time).setText(sdf.format(new Date(alarmEntity.getInsertTime())));
        findTextViewById(R.id.tv_alarm_type).setText(alarmEntity.getResult());
        // Only the full URL fields are loaded, never faceUrl or identifyUrl, so they must be set
        // on the bean before it is passed in.
        Picasso.with(this).load(alarmEntity.getFullFaceUrl()).into(findImageViewById(R.id.iv_face));
        Picasso.with(this).load(alarmEntity.getFullIdentifyUrl()).into(findImageViewById(R.id.iv_identify));
    }
}
