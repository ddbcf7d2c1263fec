/*
 * Robolectric tests for the home tab of MainTabActivity, with AMap calls going to ShadowAMap. Each
 * test signs in with a SignIn account, builds the activity through open and keeps it in the shared
 * home field, which the text, tap and plates helpers all read, so open has to run first. Tests
 * check the count tiles and their labels for each account kind, the marker filters and the intents
 * each tile starts. Markers are read back by reflection on the fragment's private clustersMarker
 * list, or through ShadowAMap when the test works on a map directly.
 */
package com.zalvatra.teamapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.AlarmActivity;
import com.zalvatra.teamapp.activity.AlarmListIDActivity;
import com.zalvatra.teamapp.activity.MainTabActivity;
import com.zalvatra.teamapp.activity.TodayMileagActivity;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.adapter.Marker.MyMarkerCluster;
import com.zalvatra.teamapp.app.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class)
public class FragmentHomeTest {
    /**
     * Activity from the most recent open call; a second open in one test replaces it, and the
     * earlier activity is left as it is.
     */
    private MainTabActivity home;

    /**
     * SignIn.as runs before buildActivity so the activity is created under that account. The
     * Wait.until condition needs both an adapter on the home list and a total other than "0", so
     * the count asserts do not run while the total still reads "0". An account whose real total is
     * 0 would never meet it.
     */
    private MainTabActivity open(String account) {
        SignIn.as(account);
        home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView list = home.findViewById(R.id.lv_homelist);
        // The lambda calls text() on every check, so it reads the view's current text rather than
        // a copy taken once.
        Wait.until(() -> list.getAdapter() != null && !"0".contentEquals(text(R.id.tv_total)));
        return home;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the id is
     * not in the current layout.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so consecutive
     * taps each get their own intent; it gives null if the click started nothing.
     */
    private Intent tap(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Plates of the markers the fragment last put on the map (the SDK draws nothing here, so it lists none). */
    private String plates() throws Exception {
        // Fails with NoSuchFieldException if the fragment's field is renamed; the fragment is
        // looked up by its tag "tab1".
        Field clusters = FragmentHome.class.getDeclaredField("clustersMarker");
        clusters.setAccessible(true);
        StringBuilder plates = new StringBuilder();
        // The cast is unchecked, so a list holding another element type only fails inside the
        // loop.
        for (MyMarkerCluster c : (List<MyMarkerCluster>) clusters.get(home.getSupportFragmentManager().findFragmentByTag("tab1")))
            plates.append(c.getOptions().getTitle()).append(' ');
        // trim removes the trailing space, and an empty cluster list gives "".
        return plates.toString().trim();
    }

    @Test
    public void plainHomeShowsCountsMarkersAndTodaysAlarms() throws Exception {
        open(SignIn.PLAIN);
        assertEquals("4", text(R.id.tv_total));
        assertEquals("3", text(R.id.tv_online));
        // Labels and values are joined into one string so a single assert checks both the label
        // texts and which value sits under which label.
        assertEquals("超速报警 1 疲劳驾驶 2 其他报警 6", text(R.id.label3) + " " + text(R.id.tv_speeding) + " " + text(R.id.label4)
                + " " + text(R.id.tv_fatigue) + " " + text(R.id.label5) + " " + text(R.id.tv_other));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_alarm_num).getVisibility());
        ListView list = home.findViewById(R.id.lv_homelist);
        // The list has three rows, while the map shows four plates.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("沪A12345 沪B67890 沪C24680 沪D13579", plates());
        // Clicking the online tile leaves three of the four plates, the same number as tv_online
        // shows; idle runs work queued on the main looper before the list is read.
        home.findViewById(R.id.ll_online).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals("沪A12345 沪C24680 沪D13579", plates());

        // Enlarging the map hides the mileage block.
        home.findViewById(R.id.bt_enlarge).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ll_mileage).getVisibility());
        // For this account the speeding tile passes alarm type "1" to AlarmActivity.
        Intent alarms = tap(R.id.ll_speeding);
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals("1", alarms.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE));
        assertEquals(TodayMileagActivity.class.getName(), tap(R.id.tv_more).getComponent().getClassName());
    }

    @Test
    public void zfHomeShowsItsFourTypesAndTheUnreadBadge() throws Exception {
        open(SignIn.ZF);
        // The ZF account relabels the same tiles, so tv_total and the other value views hold
        // different counts than for the plain account.
        assertEquals("当前在线", text(R.id.label1));
        assertEquals("2", text(R.id.tv_total));
        assertEquals("身份识别 主动安全报警 今日报警 超速报警", text(R.id.label2) + " " + text(R.id.label3) + " " + text(R.id.label4) + " " + text(R.id.label5));
        assertEquals("4 2 5 2", text(R.id.tv_online) + " " + text(R.id.tv_speeding) + " " + text(R.id.tv_fatigue) + " " + text(R.id.tv_other));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_alarm_num).getVisibility());
        // The badge must be one or two digits with no leading zero, so "0" or a count of 100 or
        // more fails.
        assertTrue(text(R.id.tv_alarm_num).matches("[1-9][0-9]?"));
        // The same speeding tile passes "02" here, not the "1" used by the plain account.
        assertEquals("02", tap(R.id.ll_speeding).getStringExtra(IConstants.mSpre_Constants.ALARMTYPE));
        // For ZF the online tile opens AlarmListIDActivity instead of filtering the map.
        assertEquals(AlarmListIDActivity.class.getName(), tap(R.id.ll_online).getComponent().getClassName());
        assertEquals("沪E11223 沪F44556 沪G77889", plates());
        // ll_allcar toggles: the first click narrows the markers to two plates and the second
        // brings all three back.
        home.findViewById(R.id.ll_allcar).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals("沪E11223 沪F44556", plates());
        home.findViewById(R.id.ll_allcar).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals("沪E11223 沪F44556 沪G77889", plates());
    }

    @Test
    public void infoWindowNavigationHandsThePositionToTheAMapApp() {
        open(SignIn.PLAIN);
        // The marker is added to the shadowed map and the window is built straight from
        // HomeInfoWinAdapter, without a marker tap.
        AMap map = ((TextureMapView) home.findViewById(R.id.map)).getMap();
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(31.23, 121.47)).title("沪A12345"));
        View window = new HomeInfoWinAdapter(home).getInfoWindow(marker);
        assertEquals("沪A12345", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());

        // With no map app installed the navigation click only shows a toast.
        window.findViewById(R.id.tv_navigation).performClick();
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());

        // Registering a PackageInfo under the package name the code checks makes the same click
        // start an intent aimed at that package.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(home.getPackageManager()).installPackage(amap);
        window.findViewById(R.id.tv_navigation).performClick();
        Intent navigate = shadowOf(home).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        // The data string is also the assert message, so a failure prints the URI; its lat and lon
        // come from the marker position 31.23, 121.47.
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("lat=31.23&lon=121.47"));
    }

    @Test
    public void eachAlarmTileOpensTheListOfItsOwnType() {
        open(SignIn.PLAIN);
        // The plain account maps fatigue to "2" and other to "99".
        assertEquals("2", tap(R.id.ll_fatigue).getStringExtra(IConstants.mSpre_Constants.ALARMTYPE));
        assertEquals("99", tap(R.id.ll_other).getStringExtra(IConstants.mSpre_Constants.ALARMTYPE));
        // A second open replaces home with a ZF activity, whose other tile passes "1".
        open(SignIn.ZF);
        assertEquals("1", tap(R.id.ll_other).getStringExtra(IConstants.mSpre_Constants.ALARMTYPE));
    }

    @Test
    public void aRecreatedViewClustersOntoItsOwnMapAndTheOldMapIsDestroyed() throws Exception {
        open(SignIn.PLAIN);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab1");
        TextureMapView old = tab.getView().findViewById(R.id.map);
        // commitNow on detach and then attach destroys and rebuilds the fragment's view at once,
        // before the next line runs.
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // tab.getView() is read again on every check, so the wait follows the new view's map until
        // ShadowAMap reports its four markers.
        Wait.until(() -> ShadowAMap.markers(((TextureMapView) tab.getView().findViewById(R.id.map)).getMap()).size() == 4);
        // Reads the SDK's private aMap field on the old view; the test requires it to be null once
        // that view has gone.
        Field map = TextureMapView.class.getDeclaredField("aMap");
        map.setAccessible(true);
        assertNull(map.get(old));
    }
}
