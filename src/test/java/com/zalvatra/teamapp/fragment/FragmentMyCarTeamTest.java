/*
 * Robolectric tests for the car team tab, at index 1 of the tab host, whose fragment has the tag
 * "tab2". openTab signs in, switches the tab, waits for the team list to hold a row and returns
 * that first row, and the tests click views inside it. markers and plates read ShadowAMap for the
 * map in the fragment's current view, so they follow the view even after it is rebuilt. The tests
 * check the row counts, the marker filters, the marker click that opens a vehicle, and the map
 * after the view is recreated.
 */
package com.zalvatra.teamapp.fragment;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.MainTabActivity;
import com.zalvatra.teamapp.activity.VehicleLocationActivity;
import com.zalvatra.teamapp.activity.VehicleTeamActivity;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 13: the Car team tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class)
public class FragmentMyCarTeamTest {
    /**
     * Activity from the latest openTab call, which tab() and the map helpers read.
     */
    private MainTabActivity tabs;

    private View openTab(String account) {
        SignIn.as(account);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The list view may not exist until the tab's fragment has its view, so it is null-checked
        // before the cast; a child count above zero means row views exist, not just an adapter.
        Wait.until(() -> tabs.findViewById(R.id.lv_catteam) != null && ((ListView) tabs.findViewById(R.id.lv_catteam)).getChildCount() > 0);
        return ((ListView) tabs.findViewById(R.id.lv_catteam)).getChildAt(0);
    }

    private FragmentMyCarTeam tab() {
        // Gives null before the fragment is added and throws ClassCastException if another
        // fragment holds the tag.
        return (FragmentMyCarTeam) tabs.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    private List<Marker> markers() {
        return ShadowAMap.markers(((TextureMapView) tab().getView().findViewById(R.id.map)).getMap());
    }

    /**
     * Titles in the order ShadowAMap returns the markers; the tests compare whole ordered lists.
     */
    private List<String> plates() {
        List<String> plates = new ArrayList<>();
        for (Marker marker : markers()) plates.add(marker.getTitle());
        return plates;
    }

    @Test
    public void teamRowsShowTheirCountsPutTheirVehiclesOnTheMapAndOpenTheTeam() {
        View team = openTab(SignIn.PLAIN);
        // First team row: name, two vehicles, one online, one alarm.
        assertEquals(Arrays.asList("一车队", "2", "1", "1"), Arrays.asList(text(team, R.id.tv_team_name),
                text(team, R.id.tv_car_number), text(team, R.id.tv_car_online), text(team, R.id.tv_warm_number)));
        // The map starts with four markers. The asserts right after the clicks do not wait, so the
        // row's filters must replace the markers during the click itself: all cars gives that
        // team's two plates, and online gives its single online plate.
        Wait.until(() -> plates().size() == 4);
        team.findViewById(R.id.ll_allcar).performClick();
        assertEquals(Arrays.asList("沪A12345", "沪B67890"), plates());
        team.findViewById(R.id.ll_online).performClick();
        assertEquals(Arrays.asList("沪A12345"), plates());
        team.findViewById(R.id.rl_title).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VehicleTeamActivity.class.getName(), open.getComponent().getClassName());
        // Default 0 makes a missing TradId fail rather than pass; the team's id is 11.
        assertEquals(11, open.getIntExtra(IConstants.mSpre_Constants.TradId, 0));
    }

    @Test
    public void alarmMarkerOpensThatVehiclesLocationWithPlateAndColour() {
        // The alarm filter of the ZF account's first row leaves exactly two plates, in this order.
        openTab(SignIn.ZF).findViewById(R.id.ll_warm).performClick();
        Wait.until(() -> plates().equals(Arrays.asList("沪E11223", "沪F44556")));
        // onMarkerClick is called directly on the second marker; the intent carries a
        // VehicleInfoZF with id 202, the plate and colour 2.
        tab().onMarkerClick(markers().get(1));
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VehicleLocationActivity.class.getName(), open.getComponent().getClassName());
        VehicleInfoZF vehicle = (VehicleInfoZF) open.getSerializableExtra(IConstants.mSpre_Constants.SEARCHINFO);
        assertEquals(Arrays.asList(202, "沪F44556", 2), Arrays.asList(vehicle.getVehicleId(), vehicle.getVehicleNum(), vehicle.getVehicleColor()));
    }

    @Test
    public void aRecreatedViewGetsTheVehiclesOnItsOwnMapAndTheOldMapIsDestroyed() throws Exception {
        openTab(SignIn.PLAIN);
        // Waits for the four markers before taking the old map, so the old view really held
        // markers before it was detached.
        Wait.until(() -> plates().size() == 4);
        TextureMapView old = tab().getView().findViewById(R.id.map);
        tabs.getSupportFragmentManager().beginTransaction().detach(tab()).commitNow();
        tabs.getSupportFragmentManager().beginTransaction().attach(tab()).commitNow();
        Wait.until(() -> plates().size() == 4);
        Field map = TextureMapView.class.getDeclaredField("aMap");
        map.setAccessible(true);
        assertNull(map.get(old));
    }
}
