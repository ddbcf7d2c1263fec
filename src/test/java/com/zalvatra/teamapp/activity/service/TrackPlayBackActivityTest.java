/*
 * Replays a day's track from the points the trajectory screen puts in the trackList extra,
 * checking the shown GPS time against the point that should be current.
 * TrajectoryActivityTest.loaded returns the loaded trajectory screen, and tapping its play button
 * yields the Intent that is handed to the playback activity. Playback moves one point per second:
 * play starts it, pause freezes it, play resumes it and stop returns to the first point. The speed
 * chart has one entry per point, and an Intent with no points or an empty list leaves every button
 * without effect.
 */
package com.zalvatra.teamapp.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.activity.TrajectoryActivity;
import com.zalvatra.teamapp.activity.TrajectoryActivityTest;
import com.zalvatra.teamapp.model.VehicleLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Job 19: replay of the day's track. */
@RunWith(RobolectricTestRunner.class)
public class TrackPlayBackActivityTest {

    @Test
    public void playPauseAndStopStepThroughTheDaysPoints() {
        TrajectoryActivity trajectory = TrajectoryActivityTest.loaded(SignIn.PLAIN, "沪A12345");
        trajectory.findViewById(R.id.track_play).performClick();
        Intent intent = shadowOf(trajectory).getNextStartedActivity();
        ArrayList<VehicleLocation> points = (ArrayList<VehicleLocation>) intent.getSerializableExtra("trackList");
        // Point 1's speed in the list taken from the Intent is set to 180 before the activity is
        // built, and the chart must draw that point at 150.
        points.get(1).setGpsSpeed(180);
        TrackPlayBackActivity activity = Robolectric.buildActivity(TrackPlayBackActivity.class, intent).setup().get();
        TextView time = activity.findViewById(R.id.tv_gpstime);
        assertEquals("沪A12345", ((TextView) activity.findViewById(R.id.headTitleTv)).getText().toString());
        // Before play the time field shows point 0. tail keeps the last 8 characters of gpsTime,
        // the part the field shows.
        assertEquals(tail(points.get(0)), time.getText().toString());
        LineChart chart = activity.findViewById(R.id.mlineChart1);
        assertEquals(points.size(), chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(150f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);

        activity.findViewById(R.id.bt_play).performClick();
        // 2.5 s at one point a second moves playback from point 0 to point 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(tail(points.get(2)), time.getText().toString());
        activity.findViewById(R.id.bt_pause).performClick();
        // While paused, 3 s of clock time change nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(tail(points.get(2)), time.getText().toString());
        activity.findViewById(R.id.bt_play).performClick();
        // idle runs pending work without moving the clock, yet the resume has already advanced one
        // point, to point 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tail(points.get(3)), time.getText().toString());
        activity.findViewById(R.id.bt_stop).performClick();
        // Stop resets to point 0 at once, for both the time and the speed fields.
        assertEquals(tail(points.get(0)), time.getText().toString());
        assertEquals(points.get(0).getGpsSpeed() + "", ((TextView) activity.findViewById(R.id.tv_gpsspeed)).getText().toString());
    }

    private static String tail(VehicleLocation point) {
        return point.getGpsTime().substring(point.getGpsTime().length() - 8);
    }

    @Test
    public void playWhilePlayingKeepsToOnePointASecond() {
        TrajectoryActivity trajectory = TrajectoryActivityTest.loaded(SignIn.PLAIN, "沪A12345");
        trajectory.findViewById(R.id.track_play).performClick();
        Intent intent = shadowOf(trajectory).getNextStartedActivity();
        ArrayList<VehicleLocation> points = (ArrayList<VehicleLocation>) intent.getSerializableExtra("trackList");
        TrackPlayBackActivity activity = Robolectric.buildActivity(TrackPlayBackActivity.class, intent).setup().get();
        activity.findViewById(R.id.bt_play).performClick();
        // Play is tapped again at 500 ms; after 1.7 s in all the field must show point 2, so the
        // second tap has not sped up playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.bt_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(tail(points.get(2)), ((TextView) activity.findViewById(R.id.tv_gpstime)).getText().toString());
    }

    @Test
    public void withoutPointsTheButtonsDoNothing() {
        // One Intent has no extras at all, the other an empty trackList with a date. Both must
        // leave the time field empty after every button and 2 s of clock time.
        Intent empty = new Intent().putExtra("trackList", new ArrayList<VehicleLocation>()).putExtra("date", "2026-01-01 00:00:00");
        for (Intent intent : new Intent[]{new Intent(), empty}) {
            TrackPlayBackActivity activity = Robolectric.buildActivity(TrackPlayBackActivity.class, intent).setup().get();
            for (int id : new int[]{R.id.bt_play, R.id.bt_pause, R.id.bt_stop}) {
                activity.findViewById(id).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("", ((TextView) activity.findViewById(R.id.tv_gpstime)).getText().toString());
        }
    }
}
