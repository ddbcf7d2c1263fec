/*
 * Tests the playback screen for the track around one alarm, opened by tapping bt_tackvideo on the
 * second segment row of a loaded TrajectoryActivity. fromRow waits until tv_gpstime holds an
 * eight-character time. The tests then check the alarm header, the first point's time and speed,
 * the chart, and how play, stop and replay move the shown time under the looper's virtual clock.
 * Screens started directly with vehicle 201 cover the error reply and buttons tapped before any
 * data. A German-locale run checks playback where the decimal separator is a comma.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.github.mikephil.charting.charts.LineChart;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

/** Job 20: the track around one alarm, opened from a segment row. */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryVideoActivityTest {

    private static TrajectoryVideoActivity fromRow(String account, String plate) {
        TrajectoryActivity trajectory = TrajectoryActivityTest.loaded(account, plate);
        // Lays out the segment rows so child 1 can be found.
        shadowOf(Looper.getMainLooper()).idle();
        TrajectoryActivityTest.rows(trajectory).getChildAt(1).findViewById(R.id.bt_tackvideo).performClick();
        Intent intent = shadowOf(trajectory).getNextStartedActivity();
        TrajectoryVideoActivity activity = Robolectric.buildActivity(TrajectoryVideoActivity.class, intent).setup().get();
        // An eight-character value such as "13:09:06" means the first track point has been shown.
        Wait.until(() -> text(activity, R.id.tv_gpstime).length() == 8);
        return activity;
    }

    /**
     * Clicks, then advances the main looper clock by thenMillis so timed playback steps due in
     * that span run. A value of 0 runs only work that is already due.
     */
    private static void tap(TrajectoryVideoActivity activity, int id, long thenMillis) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMillis));
    }

    @Test
    public void theTrackAroundAnAlarmIsDrawnAndPlayed() {
        TrajectoryVideoActivity activity = fromRow(SignIn.PLAIN, "沪A12345");
        // The header combines today's date from the alarm row with the alarm's clock time.
        assertEquals("报警时间:(" + LocalDate.now() + " 13:11:06)", text(activity, R.id.tv_time));
        assertEquals("13:09:06", text(activity, R.id.tv_gpstime));
        assertEquals("0.0", text(activity, R.id.tv_gpsspeed));
        // The line chart holds one entry per track point, 25 here.
        assertEquals(25, ((LineChart) activity.findViewById(R.id.mlineChart1)).getData().getDataSetByIndex(0).getEntryCount());

        // The ids and labels differ: bt_stop carries the 暂停 label and bt_pause the 重播 label. The
        // steps below use bt_stop to stop and bt_pause to replay.
        assertEquals("暂停", text(activity, R.id.bt_stop));
        assertEquals("重播", text(activity, R.id.bt_pause));
        // One second of play moves past the first point. Stopping then freezes the time, as three
        // more idle seconds leave it unchanged.
        tap(activity, R.id.bt_play, 1000);
        tap(activity, R.id.bt_stop, 0);
        String stoppedAt = text(activity, R.id.tv_gpstime);
        assertFalse("13:09:06".equals(stoppedAt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stoppedAt, text(activity, R.id.tv_gpstime));
        // Ten seconds reach the last point, 13:13:06. The track spans two minutes either side of
        // the 13:11:06 alarm, from 13:09:06 to 13:13:06.
        tap(activity, R.id.bt_play, 10000);
        assertEquals("13:13:06", text(activity, R.id.tv_gpstime));
        tap(activity, R.id.bt_play, 1000);
        assertFalse("13:09:06".equals(text(activity, R.id.tv_gpstime)));
        // After another play tap, bt_pause puts the screen back on the first point, 13:09:06, with
        // speed 0.0.
        tap(activity, R.id.bt_pause, 0);
        assertEquals("13:09:06", text(activity, R.id.tv_gpstime));
        assertEquals("0.0", text(activity, R.id.tv_gpsspeed));
    }

    @Test
    public void zfAccountAsksByPlateAndColour() {
        TrajectoryVideoActivity activity = fromRow(SignIn.ZF, "沪E11223");
        assertEquals("08:44:56", text(activity, R.id.tv_gpstime));
    }

    @Test
    public void anErrorReplyLeavesTheScreenEmpty() {
        SignIn.as(SignIn.PLAIN);
        // Vehicle 201 with an alarm at 08:46:56 today gets an error reply, so the time field stays
        // empty.
        Intent intent = new Intent().putExtra(IConstants.mSpre_Constants.TRACK_VIDEOId, 201)
                .putExtra(IConstants.mSpre_Constants.Track_AlarmTime, LocalDate.now() + " 08:46:56");
        TrajectoryVideoActivity activity = Robolectric.buildActivity(TrajectoryVideoActivity.class, intent).setup().get();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(activity, R.id.tv_gpstime));
    }

    @Test
    public void theButtonsDoNothingBeforeATrackArrives() {
        SignIn.as(SignIn.PLAIN);
        Intent intent = new Intent().putExtra(IConstants.mSpre_Constants.TRACK_VIDEOId, 201)
                .putExtra(IConstants.mSpre_Constants.Track_AlarmTime, LocalDate.now() + " 08:46:56");
        TrajectoryVideoActivity activity = Robolectric.buildActivity(TrajectoryVideoActivity.class, intent).setup().get();
        // Taps each button and idles a second after each before any track exists; none of them may
        // fill in the time.
        for (int id : new int[]{R.id.bt_pause, R.id.bt_play, R.id.bt_stop}) {
            tap(activity, id, 1000);
        }
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(activity, R.id.tv_gpstime));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void playsWhereTheDecimalSeparatorIsAComma() {
        TrajectoryVideoActivity activity = fromRow(SignIn.PLAIN, "沪A12345");
        tap(activity, R.id.bt_play, 1000);
        assertFalse("13:09:06".equals(text(activity, R.id.tv_gpstime)));
    }
}
