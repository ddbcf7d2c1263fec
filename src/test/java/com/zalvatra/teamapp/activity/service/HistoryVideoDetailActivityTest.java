/*
 * Starts the recording-playback screen directly, with the extras a list row would put in its
 * Intent, and follows the stream on the stub server. The heartbeat query for sim 013800000201
 * channel 2 must report code 0 once playback is open, and code 1 after the activity is torn down.
 */
package com.zalvatra.teamapp.activity.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.HistoryVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The GSY-player recording screen that nothing opens, started with the extras a list row sends. */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoDetailActivityTest {

    @Test
    public void opensTheRecordingPlaysOnTapAndClosesOnLeaving() {
        SignIn.as(SignIn.ZF);
        String day = HistoryVideoDetailTcActivityTest.TODAY;
        // The start and end times are the yyMMdd prefix from TODAY plus HHmmss, here 08:14:24 to
        // 08:29:24 today; Gson parses the unquoted keys and single quotes leniently.
        Intent play = new Intent().putExtra("carNum", "沪E11223").putExtra("simNo", "013800000201").putExtra("entity", new Gson().fromJson(
                "{channelNo:2,startTime:'" + day + "081424',endTime:'" + day + "082924'}", HistoryVideoBean.class));
        ActivityController<HistoryVideoDetailActivity> c = Robolectric.buildActivity(HistoryVideoDetailActivity.class, play).setup();
        HistoryVideoDetailActivity a = c.get();
        assertEquals("沪E11223", ((TextView) a.findViewById(R.id.headTitleTv)).getText().toString());
        Wait.until(() -> Video.beat(UrlConstants.GETHISTORYVIDEOSTATUS, "013800000201", "2").contains("\"code\":0"));
        // The play control may not exist yet, or a tap may not take. Each try taps it if it is
        // present and ends only once the pause control appears, that is, once playback has
        // started.
        Wait.until(() -> {
            View start = Video.control(a.player, "播放");
            if (start != null) start.performClick();
            return Video.control(a.player, "暂停") != null;
        });

        c.pause().stop().destroy();
        Wait.until(() -> Video.beat(UrlConstants.GETHISTORYVIDEOSTATUS, "013800000201", "2").contains("\"code\":1"));
    }
}
