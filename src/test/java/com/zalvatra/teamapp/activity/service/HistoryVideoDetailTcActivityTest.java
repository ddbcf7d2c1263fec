/*
 * Covers the playback screen reached from the recording list. A row tap yields the Intent, the
 * activity is built from it, and the test waits on the player state and on the stub server's
 * heartbeat reply for that sim and channel. Other cases build the Intent by hand. One uses a span
 * with no recording, where the server's message is toasted and the player stays in INIT. The other
 * checks that heartbeats still go out while the activity is paused with the player in its floating
 * window.
 */
package com.zalvatra.teamapp.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.HistoryVideoActivity;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.HistoryVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 29: playing a recording picked from the list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoDetailTcActivityTest {
    /**
     * Two-digit year, month and day of the current date. The extras' times and the stream URL are
     * this prefix followed by HHmmss, and the other playback test reuses it.
     */
    static final String TODAY = new SimpleDateFormat("yyMMdd").format(new Date());

    @Test
    public void aRowPlaysItsRecordingAndLeavingClosesTheStream() {
        SignIn.as(SignIn.ZF);
        HistoryVideoActivity list = Robolectric.buildActivity(HistoryVideoActivity.class,
                Video.open(R.string.my_service_14, "沪F44556")).setup().get();
        ListAdapter rows = ((ListView) list.findViewById(R.id.lv_warm)).getAdapter();
        // The list fills asynchronously; the test waits for all eight rows the stub returns for
        // this car before it uses row 1.
        Wait.until(() -> rows.getCount() == 8);
        // Tapping the detail area of the second row starts the playback screen. Robolectric does
        // not launch it, so the Intent is read from the list's shadow.
        rows.getView(1, null, null).findViewById(R.id.ll_detail).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(HistoryVideoDetailTcActivity.class.getName(), play.getComponent().getClassName());

        ActivityController<HistoryVideoDetailTcActivity> c = Robolectric.buildActivity(HistoryVideoDetailTcActivity.class, play).setup();
        HistoryVideoDetailTcActivity a = c.get();
        Wait.until(() -> a.player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
        assertEquals("沪F44556", ((TextView) a.findViewById(R.id.headTitleTv)).getText().toString());
        // The player shows its source URL, which must carry the row's sim, channel 1 and a start
        // of 08:13:15 today.
        assertTrue(Video.shows(a.player, "sim=013800000202&channel=1&start=" + TODAY + "081315"));
        assertTrue(Video.beat(UrlConstants.GETHISTORYVIDEOSTATUS, "013800000202", "1").contains("\"code\":0"));

        // Destroying the activity must close the stream, which the server then reports as code 1;
        // the test polls because the close goes out asynchronously.
        c.pause().stop().destroy();
        Wait.until(() -> Video.beat(UrlConstants.GETHISTORYVIDEOSTATUS, "013800000202", "1").contains("\"code\":1"));
    }

    @Test
    public void aSpanWithoutRecordingShowsTheServersMessage() {
        SignIn.as(SignIn.ZF);
        Intent play = new Intent().putExtra("carNum", "沪F44556").putExtra("simNo", "013800000202").putExtra("entity", new Gson().fromJson(
                "{channelNo:3,startTime:'" + TODAY + "120000',endTime:'" + TODAY + "121000'}", HistoryVideoBean.class));
        HistoryVideoDetailTcActivity a = Robolectric.buildActivity(HistoryVideoDetailTcActivity.class, play).setup().get();
        // The stub has no recording for channel 3 from 12:00:00 to 12:10:00, so the server's
        // message is toasted and the player never leaves INIT.
        Wait.until(() -> "未找到该时段的录像".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SuperPlayerDef.PlayerState.INIT, a.player.getPlayerState());
    }

    @Test
    public void heartbeatsGoOnWhilePlayingInTheFloatingWindow() {
        SignIn.as(SignIn.ZF);
        Intent play = new Intent().putExtra("carNum", "沪F44556").putExtra("simNo", "013800000202").putExtra("entity", new Gson().fromJson(
                "{channelNo:1,startTime:'" + TODAY + "081315',endTime:'" + TODAY + "082815'}", HistoryVideoBean.class));
        ActivityController<HistoryVideoDetailTcActivity> c = Robolectric.buildActivity(HistoryVideoDetailTcActivity.class, play).setup();
        Wait.until(() -> c.get().player.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
        // The player is moved to the floating window before the pause, so playback goes on;
        // sendsWithin then runs the clock 30 s and requires a request to go out in that time.
        Video.control(c.get().player, "悬浮窗").performClick();
        c.pause();
        Video.sendsWithin(30000);
        c.stop().destroy();
        // Waits for the requests sent on destroy, so they do not run into the next test.
        ServiceScreens.settle();
    }
}
