/*
 * Tests the track screen by reaching it the way a user does. It signs in, opens the vehicle picker
 * in mode 1, taps the plate, then builds TrajectoryActivity from the Intent the picker started.
 * open, loaded and rows are public static so TrajectoryVideoActivityTest can reuse them. loaded
 * treats a visible segment list as the sign that the day's data has arrived. The tests then check
 * the three alarm counts, the segment rows, the day strip, a day with no track, the server's error
 * text, and the map markers after a vehicle switch.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the day's track with its alarm segments. */
@RunWith(RobolectricTestRunner.class)
public class TrajectoryActivityTest {

    /** Signs in, picks the plate in the vehicle search (mode 1) and opens the screen that starts. */
    public static TrajectoryActivity open(String account, String plate) {
        SignIn.as(account);
        Intent search = new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 1);
        SearchCarActivity searchCar = Robolectric.buildActivity(SearchCarActivity.class, search).setup().get();
        ListView list = searchCar.findViewById(R.id.lv_search);
        // Clicks every row whose plate matches. If none matches, no Intent is started and the
        // Intent passed to the build below would be null.
        for (int i = 0; i < list.getCount(); i++) {
            if (plate.equals(((VehicleInfoZF) list.getAdapter().getItem(i)).getRegistrationNo())) {
                // A null view is passed; position and id are both i.
                list.performItemClick(null, i, i);
            }
        }
        // getNextStartedActivity takes the Intent off the queue, so this is the one the click
        // produced.
        return Robolectric.buildActivity(TrajectoryActivity.class, shadowOf(searchCar).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen and waits for the segment list of the last day. */
    public static TrajectoryActivity loaded(String account, String plate) {
        TrajectoryActivity activity = open(account, plate);
        // The list stays GONE while a day is loading, so VISIBLE marks the arrival of the reply.
        Wait.until(() -> rows(activity).getVisibility() == View.VISIBLE);
        return activity;
    }

    public static ListView rows(TrajectoryActivity activity) {
        return activity.findViewById(R.id.lv_list);
    }

    private static String counts(TrajectoryActivity activity) {
        // Joins tv_speed, tv_tired and tv_other with slashes, e.g. "1/0/1".
        return text(activity, R.id.tv_speed) + "/" + text(activity, R.id.tv_tired) + "/" + text(activity, R.id.tv_other);
    }

    @Test
    public void todaysTrackListsItsAlarmSegmentsAndCounts() {
        TrajectoryActivity activity = loaded(SignIn.PLAIN, "沪A12345");
        // Two segments, one counted in tv_speed and one in tv_other, give "1/0/1" and two rows.
        assertEquals("1/0/1", counts(activity));
        assertEquals(2, rows(activity).getAdapter().getCount());
        // Lets the list lay out its rows so that getChildAt(1) exists.
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows(activity).getChildAt(1);
        assertEquals("超速报警", ((TextView) row.findViewById(R.id.txt_number)).getText().toString());
        assertEquals("上海市青浦区沪青平公路79号", ((TextView) row.findViewById(R.id.tv_starAdress)).getText().toString());
    }

    @Test
    public void zfAccountAsksByPlateAndColour() {
        // The ZF account's vehicle yields the same counts and row total as the plain account's.
        TrajectoryActivity activity = loaded(SignIn.ZF, "沪E11223");
        assertEquals("1/0/1", counts(activity));
        assertEquals(2, rows(activity).getAdapter().getCount());
    }

    @Test
    public void anotherDayReloadsTheSameDayDoesNothing() {
        TrajectoryActivity activity = loaded(SignIn.PLAIN, "沪A12345");
        HorizontalListView days = activity.findViewById(R.id.horizontallist);
        // Child 29 is the day already shown, so clicking it changes nothing.
        days.performItemClick(days.getChildAt(29), 29, 29);
        assertEquals("1/0/1", counts(activity));
        // Child 28 is another day. The counts reset to "0/0/0" and the list hides at once; the
        // reply then brings "0/2/2" and four rows.
        days.performItemClick(days.getChildAt(28), 28, 28);
        assertEquals("0/0/0", counts(activity));
        assertEquals(View.GONE, rows(activity).getVisibility());
        Wait.until(() -> counts(activity).equals("0/2/2"));
        assertEquals(4, rows(activity).getAdapter().getCount());
        activity.findViewById(R.id.bt_date_left).performClick();
        // Idles so the strip redraws before the date_line markers of children 28 and 29 are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, days.getChildAt(28).findViewById(R.id.date_line).getVisibility());
        assertEquals(View.GONE, days.getChildAt(29).findViewById(R.id.date_line).getVisibility());
    }

    @Test
    public void aDayWithoutTrackSaysSoAndLeavesNothingOfTheDayBefore() {
        TrajectoryActivity activity = loaded(SignIn.PLAIN, "沪A12345");
        HorizontalListView days = activity.findViewById(R.id.horizontallist);
        // Child 20 is a day with no track.
        days.performItemClick(days.getChildAt(20), 20, 20);
        Wait.until(() -> activity.getString(R.string.trajectory_nothing).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, rows(activity).getVisibility());
        // With the previous day's track cleared, play only shows a toast and starts no activity.
        activity.findViewById(R.id.track_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有轨迹", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anErrorReplyShowsTheServersMessage() {
        SignIn.as(SignIn.PLAIN);
        // Without the picker's Intent the screen has no vehicle, and the server's error text
        // appears as a toast.
        Robolectric.buildActivity(TrajectoryActivity.class).setup();
        Wait.until(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = ShadowAMap.class)
    public void anotherVehicleReplacesTheTrackOfTheFirst() {
        TrajectoryActivity activity = loaded(SignIn.PLAIN, "沪A12345");
        AMap map = ((TextureMapView) activity.findViewById(R.id.map)).getMap();
        // The first track puts two markers on the map.
        assertEquals(2, ShadowAMap.markers(map).size());
        Object first = rows(activity).getAdapter();
        VehicleInfoZF other = new VehicleInfoZF();
        other.setVehicleId(103);
        other.setRegistrationNo("沪C24680");
        // Hands a second vehicle back as the picker would, with request code 1 and RESULT_OK.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, other));
        Wait.until(() -> rows(activity).getAdapter() != first);
        // Still two markers after the reload, so the first track's markers were removed rather
        // than added to.
        assertEquals(2, ShadowAMap.markers(map).size());
    }
}
