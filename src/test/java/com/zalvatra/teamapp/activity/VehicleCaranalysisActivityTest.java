/*
 * Tests the screen that shows a vehicle's alarms per day and month and its fleet rank. tile hosts
 * FragmentService in a bare FragmentActivity and clicks the first-page cell whose label matches a
 * string id. showsTheFiguresOf uses that Intent to open the vehicle picker, taps the plate, and
 * opens the analysis screen from the Intent the picker started. It checks the figures against one
 * another rather than against fixed numbers: the daily bars sum to the month total, which must
 * also be the last point of the six-month line and the vehicle's value in the ranking. Other tests
 * cover a missing vehicle, vehicle id -1 on a ZF account, and a vehicle switch through
 * onActivityResult.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.fragment.FragmentService;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job 21: a vehicle's alarms per day and month and its rank in the fleet. */
@RunWith(RobolectricTestRunner.class)
public class VehicleCaranalysisActivityTest {

    /** Taps the named tile of the Service tab; returns the Intent it starts. */
    static Intent tile(int name) {
        // A plain FragmentActivity is enough to host the fragment and to record the Intent the
        // tile starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be searched on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentService()).commitNow();
        // Only the first page of ScrollLayoutTest is searched, so the tile must sit on that page.
        GridView page = (GridView) ((ViewGroup) host.findViewById(R.id.ScrollLayoutTest)).getChildAt(0);
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            // Cells come straight from the adapter rather than from the grid's laid-out children.
            // Every matching cell is clicked, so a repeated label would start several Intents, and
            // only the first is returned.
            View cell = page.getAdapter().getView(i, null, page);
            if (host.getString(name).equals(((TextView) cell.findViewById(R.id.tv_item)).getText().toString())) {
                cell.findViewById(R.id.rl_item_menu).performClick();
            }
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /** Opens the screen from the Service tile and the vehicle picker, and checks its figures against one another. */
    static void showsTheFiguresOf(String account, String plate) {
        SignIn.as(account);
        // The picker is started with the tile's Intent as-is, so the mode that Intent carries
        // decides that a tap opens the analysis screen.
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, tile(R.string.my_service_7)).setup().get();
        ListView cars = search.findViewById(R.id.lv_search);
        for (int i = 0; i < cars.getAdapter().getCount(); i++) {
            if (plate.equals(((VehicleInfoZF) cars.getAdapter().getItem(i)).getRegistrationNo())) {
                cars.performItemClick(null, i, i);
            }
        }
        VehicleCaranalysisActivity a = Robolectric.buildActivity(VehicleCaranalysisActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ListView ranking = a.findViewById(R.id.lv_month_qian);
        BarChart bars = a.findViewById(R.id.mBarChart);
        LineChart months = a.findViewById(R.id.mlineChart1);
        // Waits for all three replies: the ranking rows, the daily bars and the monthly line.
        Wait.until(() -> ranking.getChildCount() > 0 && bars.getData() != null && months.getData() != null);

        assertEquals(plate, text(a, R.id.headTitleTv));
        assertEquals(DateUtils.getMonth(0), text(a, R.id.tv_month6));
        Calendar now = Calendar.getInstance();
        IBarDataSet days = bars.getData().getDataSetByIndex(0);
        // There is one bar per day of the current month, e.g. 31 entries in a 31-day month.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.getEntryCount());
        int month = 0;
        // Sums the daily bar heights into the month total used by the later checks.
        for (int i = 0; i < days.getEntryCount(); i++) {
            month += (int) days.getEntryForIndex(i).getY();
        }
        assertTrue(month > 0);
        // Today's bar sits at index day-of-month minus one; on the 5th that is index 4, and its
        // value is what tv_allmileage shows.
        assertEquals("" + (int) days.getEntryForIndex(now.get(Calendar.DAY_OF_MONTH) - 1).getY(), text(a, R.id.tv_allmileage));
        assertEquals("" + month, text(a, R.id.mileage_all_six));
        assertEquals(6, months.getData().getDataSetByIndex(0).getEntryCount());
        // Index 5, the last of the six monthly points, must equal the daily sum.
        assertEquals(month, (int) months.getData().getDataSetByIndex(0).getEntryForIndex(5).getY());

        int mine = 0;
        // Ranks are 1-based and follow row order. The row with this plate must appear exactly
        // once, with a rank equal to tv_online_number and a value equal to the month total.
        for (int i = 0; i < ranking.getChildCount(); i++) {
            View row = ranking.getChildAt(i);
            assertEquals("" + (i + 1), text(row, R.id.tv_id));
            if (plate.equals(text(row, R.id.tv_center))) {
                mine++;
                assertEquals(text(row, R.id.tv_id), text(a, R.id.tv_online_number));
                assertEquals("" + month, text(row, R.id.tv_right));
            }
        }
        assertEquals(1, mine);
        // The label is read as the first child of the rank field's parent.
        ViewGroup rankLine = (ViewGroup) a.findViewById(R.id.tv_online_number).getParent();
        assertEquals("本车告警排名：", ((TextView) rankLine.getChildAt(0)).getText().toString());
        // The loading dialog is closed once all the figures are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedVehicleShowsItsAlarmsByDayAndMonthAndItsRank() {
        showsTheFiguresOf(SignIn.PLAIN, "沪A12345");
    }

    @Test
    public void zfAccountsAskByPlateAndColourAndSeeTheSame() {
        showsTheFiguresOf(SignIn.ZF, "沪F44556");
    }

    @Test
    public void withoutAVehicleTheServerRefusesAndTheScreenSaysNoNetwork() {
        SignIn.as(SignIn.PLAIN);
        // With no Intent extras there is no vehicle. The wait needs both the no-network toast and
        // a closed dialog.
        VehicleCaranalysisActivity a = Robolectric.buildActivity(VehicleCaranalysisActivity.class).setup().get();
        Wait.until(() -> ShadowToast.showedToast(a.getString(R.string.no_network)) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((BarChart) a.findViewById(R.id.mBarChart)).getData());
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_month_qian)).getCount());
    }

    @Test
    public void zfFiguresWithNoRankingRequestStillCloseTheLoadingDialog() {
        SignIn.as(SignIn.ZF);
        VehicleInfoZF car = new VehicleInfoZF();
        // Only the plate and colour are usable with id -1; the bars still load and the dialog
        // still closes.
        car.setVehicleId(-1);
        car.setVehicleNum("沪F44556");
        car.setVehicleColor(2);
        VehicleCaranalysisActivity a = Robolectric.buildActivity(VehicleCaranalysisActivity.class,
                new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, car)).setup().get();
        Wait.until(() -> ((BarChart) a.findViewById(R.id.mBarChart)).getData() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void zfAccountsPickingAnotherVehicleAskByItsPlateAndColour() {
        SignIn.as(SignIn.ZF);
        // other has no vehicle id, only a plate, colour and registration number.
        VehicleInfoZF first = new VehicleInfoZF(), other = new VehicleInfoZF();
        first.setVehicleId(202);
        first.setVehicleNum("沪F44556");
        first.setVehicleColor(2);
        other.setVehicleNum("沪E11223");
        other.setVehicleColor(2);
        other.setRegistrationNo("沪E11223");
        VehicleCaranalysisActivity a = Robolectric.buildActivity(VehicleCaranalysisActivity.class,
                new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, first)).setup().get();
        BarChart bars = a.findViewById(R.id.mBarChart);
        Wait.until(() -> bars.getData() != null);
        // Keeps the first entry object so the wait can tell that the chart data was replaced.
        Object shown = bars.getData().getDataSetByIndex(0).getEntryForIndex(0);
        // Hands the second vehicle back as the picker would, with request code 1 and RESULT_OK.
        shadowOf(a).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINFO, other));
        Wait.until(() -> bars.getData().getDataSetByIndex(0).getEntryForIndex(0) != shown);
        // The title switches to the new plate.
        assertEquals("沪E11223", text(a, R.id.headTitleTv));
    }
}
