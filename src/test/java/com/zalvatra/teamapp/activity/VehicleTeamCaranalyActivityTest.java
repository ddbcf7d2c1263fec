/*
 * Robolectric tests of the fleet alarm analysis screen. It draws two pie charts (alarm types and
 * handled alarms), a type list matching the first pie's slices, and a list of monthly combined
 * charts. tap turns an angle into a touch on the pie's ring, open starts the screen with the
 * launch intent built by VehicleCaranalysisActivityTest.tile, and selected reads the name shown
 * for the chosen slice. The tests cover a normal load, a hand-fed response whose smallest type is
 * too small for the pie, and a session the server refuses.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.zalvatra.teamapp.Presenter.ReportControlle.VehicleTeamAnaylsePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 22: the fleet's alarm types over 30 days, their last six months, and the last day's handled share. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTeamCaranalyActivityTest {

    /** Taps the ring of a pie at the given angle, in degrees clockwise from three o'clock. */
    static void tap(PieChart pie, double degrees) {
        // The radius is 0.4 of the shorter side, so the touch lands inside the ring rather than at
        // its centre or outside its edge.
        float r = Math.min(pie.getWidth(), pie.getHeight()) * 0.4f;
        float x = pie.getWidth() / 2f + (float) Math.cos(Math.toRadians(degrees)) * r;
        // Screen y grows downward, so a positive sine moves the point down and angles run
        // clockwise. For example, 90 degrees lands r pixels straight below the centre.
        float y = pie.getHeight() / 2f + (float) Math.sin(Math.toRadians(degrees)) * r;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and place are delivered as a tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    static VehicleTeamCaranalyActivity open() {
        return Robolectric.buildActivity(VehicleTeamCaranalyActivity.class,
                VehicleCaranalysisActivityTest.tile(R.string.my_service_8)).setup().get();
    }

    static String selected(VehicleTeamCaranalyActivity a) {
        return text(a, R.id.tv_selected_name);
    }

    @Test
    public void piesListsAndMonthChartsShowAndATappedSliceNamesItsType() {
        SignIn.as(SignIn.PLAIN);
        VehicleTeamCaranalyActivity a = open();
        PieChart pie = a.findViewById(R.id.piechart), handled = a.findViewById(R.id.handle_piechart);
        ListView types = a.findViewById(R.id.lv_mileageInfo), months = a.findViewById(R.id.lv_sixmileage);
        // Charts and lists fill after loading, so all four views are waited for before any check.
        Wait.until(() -> pie.getData() != null && handled.getData() != null && types.getChildCount() > 0 && months.getChildCount() > 0);

        IPieDataSet slices = pie.getData().getDataSet();
        // The type list has one row per slice, and each row's total is that slice's value as an
        // integer, in the same order.
        assertEquals(types.getChildCount(), slices.getEntryCount());
        for (int i = 0; i < slices.getEntryCount(); i++) {
            assertEquals("" + (int) slices.getEntryForIndex(i).getY(), text(types.getChildAt(i), R.id.tv_allmileage));
        }
        assertEquals(2, handled.getData().getDataSet().getEntryCount());
        // Slice values are hidden on both pies until something is selected.
        assertFalse(slices.isDrawValuesEnabled());
        assertFalse(handled.getData().getDataSet().isDrawValuesEnabled());
        // Five monthly rows each hold a combined chart with two data sets.
        assertEquals(5, months.getChildCount());
        assertEquals(2, ((CombinedChart) months.getChildAt(0).findViewById(R.id.chart)).getData().getDataSetCount());

        // A tap just past three o'clock must select the first slice, whose name equals the first
        // row's team name.
        tap(pie, 5);
        String first = text(types.getChildAt(0), R.id.tv_team_name);
        assertEquals(first, selected(a));
        // Selecting a slice turns its pie's values on.
        assertTrue(slices.isDrawValuesEnabled());
        // Tapping the handled pie must leave the selected type name unchanged.
        tap(handled, 355);
        assertEquals(first, selected(a));
        assertFalse(ShadowToast.showedToast(a.getString(R.string.no_network)));
        // A normal load leaves no no-network toast and closes the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTypeTooSmallForThePieStaysListedAndSlicesStillNameTheirOwnType() {
        SignIn.as(SignIn.PLAIN);
        VehicleTeamCaranalyActivity a = open();
        ListView types = a.findViewById(R.id.lv_mileageInfo);
        Wait.until(() -> types.getChildCount() > 0);
        // A response is fed straight into the presenter's callback with counts A 3000, B 1 and C
        // 1000.
        new VehicleTeamAnaylsePresenter(a, a).new MyStringCallback().onResponse("{\"code\":0,\"data\":{\"thirtyDayAlarmList\":["
                + "{\"alarmTypeName\":\"A\",\"alarmCount\":3000},{\"alarmTypeName\":\"B\",\"alarmCount\":1},"
                + "{\"alarmTypeName\":\"C\",\"alarmCount\":1000}],\"monthAlarmList\":[]}}", 0);
        Wait.until(() -> types.getChildCount() == 3);
        PieChart pie = a.findViewById(R.id.piechart);
        // B is 1 of 4001, about 0.025%, so it is left out of the pie and only A and C become
        // slices.
        assertEquals(2, pie.getData().getDataSet().getEntryCount());
        // B stays in the list at row 1, with its share rounded to 0.0%.
        assertEquals("0.0%", text(types.getChildAt(1), R.id.tv_proportion));
        // 315 degrees lands in the pie's second slice, which is C, while list row 1 is B. The
        // selected name therefore follows the slice's own type, not the list position.
        tap(pie, 315);
        assertEquals("C", selected(a));
    }

    @Test
    public void aRefusedSessionLeavesThePiesEmptyWithoutAToast() {
        SignIn.as(SignIn.PLAIN);
        // The stored auth token is replaced, so the server refuses the session.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "stale").commit();
        VehicleTeamCaranalyActivity a = open();
        // The dismissed loading dialog marks the end of the failed request.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((PieChart) a.findViewById(R.id.piechart)).getData());
        assertNull(((PieChart) a.findViewById(R.id.handle_piechart)).getData());
        // A refused session leaves both pies without data, and unlike a network failure it shows
        // no toast.
        assertFalse(ShadowToast.showedToast(a.getString(R.string.no_network)));
    }
}
