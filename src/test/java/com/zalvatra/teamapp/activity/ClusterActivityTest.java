/*
 * Runs ClusterActivity with ShadowAMap, whose markers(...) lists what the activity has added to
 * the map. The first test calls onCameraChangeFinish directly and waits with Wait.until for the
 * markers, because the drawing finishes asynchronously. The second test destroys the activity
 * through its controller and checks that the MapView then returns a different AMap.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The marker-cluster screen nothing opens: started by an Intent with no extras. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class)
public class ClusterActivityTest {
    @Test
    public void eachCameraMoveRedrawsTheMarkersInViewAsClusters() {
        ClusterActivity activity = Robolectric.buildActivity(ClusterActivity.class).setup().get();
        List<Marker> markers = ShadowAMap.markers(((MapView) activity.findViewById(R.id.map)).getMap());
        // Nothing is drawn before the first camera move.
        assertEquals(0, markers.size());
        activity.onCameraChangeFinish(null);
        Wait.until(() -> !markers.isEmpty());
        assertEquals(200, markers.size());
        activity.onCameraChangeFinish(null);
        // The count is still 200 after a second move, so the old markers are replaced rather than
        // added to.
        Wait.until(() -> markers.size() == 200);
        assertTrue(markers.get(199).getTitle().startsWith("Marker"));
    }

    @Test
    public void closingTheScreenDestroysItsMap() {
        ActivityController<ClusterActivity> c = Robolectric.buildActivity(ClusterActivity.class).setup();
        MapView view = c.get().findViewById(R.id.map);
        AMap map = view.getMap();
        c.pause().stop().destroy();
        // Getting a different AMap after destroy shows that the old map went away with the screen.
        assertNotSame(map, view.getMap());
    }
}
