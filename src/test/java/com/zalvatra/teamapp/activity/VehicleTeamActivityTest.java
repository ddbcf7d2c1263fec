/*
 * Robolectric tests of one team's vehicle screen: its vehicle list, its single map marker, each
 * row's swipe buttons, and the plate filter on ScreenTeamActivity. team opens the screen for a
 * trade id with a fixed team name, and every test waits for the list or a toast because loading
 * finishes after setup. swipeButton presses a button inside a list row and returns the activity it
 * started. The filter test launches the filter screen from the intent this screen started for a
 * result, then delivers that screen's result back by hand.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zalvatra.teamapp.Presenter.vehiclecontroller.VehicleTeamPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 14: one team's vehicles, the swipe buttons and the plate filter (ScreenTeamActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class)
public class VehicleTeamActivityTest {

    /**
     * The team name and trade id travel as intent extras; the trade id decides which team's
     * vehicles load.
     */
    private static VehicleTeamActivity team(int tradeId) {
        return Robolectric.buildActivity(VehicleTeamActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.CARTEAMNAME, "危运一队").putExtra(IConstants.mSpre_Constants.TradId, tradeId)).setup().get();
    }

    private static ListView rows(Activity activity) {
        return activity.findViewById(R.id.lv_carteam);
    }

    private static List<Marker> markers(Activity activity) {
        return ShadowAMap.markers(((MapView) activity.findViewById(R.id.map)).getMap());
    }

    /**
     * A row's child 0 is passed over and the buttons follow it. Button 0 opens the location screen
     * and button 1 opens the track screen, as the first test checks.
     */
    private static Intent swipeButton(VehicleTeamActivity activity, int row, int button) {
        ((ViewGroup) rows(activity).getChildAt(row)).getChildAt(1 + button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void teamVehiclesAreListedAndTheirButtonsOpenLocationAndTrack() {
        SignIn.as(SignIn.ZF);
        VehicleTeamActivity activity = team(21);
        // Two rows but a single marker: the map shows one vehicle at a time.
        Wait.until(() -> rows(activity).getChildCount() == 2 && markers(activity).size() == 1);
        View row = rows(activity).getChildAt(1);
        assertEquals(Arrays.asList("沪F44556", "在线", "上海市松江区沪松公路302号"),
                Arrays.asList(text(row, R.id.tv_title), text(row, R.id.tv_online), text(row, R.id.tv_current_location)));
        // Before any row is chosen, the marker shows 沪E11223. Clicking row 1 moves it to 沪F44556.
        assertEquals("沪E11223", markers(activity).get(0).getTitle());
        shadowOf(rows(activity)).performItemClick(1);
        assertEquals("沪F44556", markers(activity).get(0).getTitle());

        Intent location = swipeButton(activity, 1, 0);
        Intent track = swipeButton(activity, 1, 1);
        assertEquals(VehicleLocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(TrajectoryActivity.class.getName(), track.getComponent().getClassName());
        for (Intent open : Arrays.asList(location, track)) {
            VehicleInfoZF vehicle = (VehicleInfoZF) open.getSerializableExtra(IConstants.mSpre_Constants.SEARCHINFO);
            // Both screens receive the same vehicle: id 202, plate 沪F44556 as both registration
            // and vehicle number, and colour code 2.
            assertEquals(Arrays.asList(202, "沪F44556", "沪F44556", 2),
                    Arrays.asList(vehicle.getVehicleId(), vehicle.getRegistrationNo(), vehicle.getVehicleNum(), vehicle.getVehicleColor()));
        }
    }

    @Test
    public void filteredPlateIsCentredOnTheTeamMap() {
        SignIn.as(SignIn.ZF);
        VehicleTeamActivity activity = team(21);
        Wait.until(() -> markers(activity).size() == 1);
        activity.findViewById(R.id.bt_menu).performClick();
        // The menu button starts the filter screen for a result, and that same intent is used to
        // build the filter screen.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        ScreenTeamActivity screen = Robolectric.buildActivity(ScreenTeamActivity.class, forResult.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText("f44");
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_search)).getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.et_search)).setText("F44");
        shadowOf((ListView) screen.findViewById(R.id.lv_search)).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not link the two activities, so the filter screen's result intent is
        // fed back into the team screen here.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("沪F44556", markers(activity).get(0).getTitle());
    }

    @Test
    public void teamOfAnotherUnitIsRefusedWithNoNetworkAndNoRows() {
        SignIn.as(SignIn.ZF);
        // Trade id 11 belongs to another unit for this account, so loading fails with the
        // no_network toast.
        VehicleTeamActivity activity = team(11);
        Wait.until(() -> activity.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        // The list never receives an adapter.
        assertEquals(null, rows(activity).getAdapter());
    }

    @Test
    public void fetchingTheTeamAgainListsEachVehicleOnce() {
        SignIn.as(SignIn.ZF);
        VehicleTeamActivity activity = team(21);
        Wait.until(() -> rows(activity).getChildCount() == 2);
        // A second presenter drives the already-open screen, asking for team 21 again, with 10 and
        // 1 as the other arguments.
        VehicleTeamPresenter presenter = new VehicleTeamPresenter(activity, activity);
        for (int i = 0; i < 2; i++) {
            // The adapter is captured before each request, so the wait ends only after the screen
            // has swapped in a new one.
            Object shown = rows(activity).getAdapter();
            presenter.getOneTeamList(21, 10, 1);
            Wait.until(() -> rows(activity).getAdapter() != shown);
        }
        // After two more fetches there are still two rows, so each fetch replaces the list instead
        // of appending to it.
        assertEquals(2, rows(activity).getAdapter().getCount());
    }
}
