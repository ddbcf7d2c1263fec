/*
 * Drives the vehicle picker that other screens open with a mode number in the SEARCHINTETN extra.
 * One test checks the list filter on the registration number. The other taps the second row in
 * each mode and checks the outcome: a named screen started with the vehicle as a Serializable
 * extra, a result handed back to the caller, or nothing at all.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.activity.service.RealTimeVideoTcActivity;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 15's vehicle picker: the plate filter and what a tap does in each mode its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class SearchCarActivityTest {

    /**
     * Builds and sets up the picker with the mode as its only extra. The rows are read right after
     * with no wait, so they are expected to be ready once setup returns.
     */
    private static SearchCarActivity picker(int mode) {
        return Robolectric.buildActivity(SearchCarActivity.class, new Intent().putExtra(IConstants.mSpre_Constants.SEARCHINTETN, mode)).setup().get();
    }

    private static ListView rows(Activity activity) {
        return activity.findViewById(R.id.lv_search);
    }

    @Test
    public void filterIsACaseSensitivePlateMatchThatTheDeleteButtonClears() {
        SignIn.as(SignIn.PLAIN);
        SearchCarActivity activity = picker(0);
        // The plain account sees four vehicles before any filter is typed.
        assertEquals(4, rows(activity).getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("d1");
        assertEquals(0, rows(activity).getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("D1");
        assertEquals("沪D13579", ((VehicleInfoZF) rows(activity).getAdapter().getItem(0)).getRegistrationNo());
        // The delete button empties the field, and the full list of four comes back.
        activity.findViewById(R.id.bt_search_delete).performClick();
        assertEquals(4, rows(activity).getAdapter().getCount());
    }

    @Test
    public void eachModeOpensItsScreenWithTheVehicle() {
        SignIn.as(SignIn.ZF);
        Class<?>[] screens = {VehicleLocationActivity.class, TrajectoryActivity.class, VehicleCaranalysisActivity.class,
                RealTimeVideoTcActivity.class, HistoryVideoActivity.class};
        // Each modes[i] pairs with screens[i]: mode 0 opens VehicleLocationActivity, 1
        // TrajectoryActivity, 2 VehicleCaranalysisActivity, 13 RealTimeVideoTcActivity and 14
        // HistoryVideoActivity.
        int[] modes = {0, 1, 2, 13, 14};
        for (int i = 0; i < modes.length; i++) {
            SearchCarActivity activity = picker(modes[i]);
            // For the ZF account, row 1 holds vehicle 202 with plate 沪F44556 and colour 2, so
            // every started screen should receive that same vehicle.
            shadowOf(rows(activity)).performItemClick(1);
            Intent open = shadowOf(activity).getNextStartedActivity();
            VehicleInfoZF vehicle = (VehicleInfoZF) open.getSerializableExtra(IConstants.mSpre_Constants.SEARCHINFO);
            assertEquals(Arrays.asList(screens[i].getName(), 202, "沪F44556", 2), Arrays.asList(open.getComponent().getClassName(),
                    vehicle.getVehicleId(), vehicle.getVehicleNum(), vehicle.getVehicleColor()));
        }
        // Mode -2 starts no screen; it returns the plate as "carNum" with RESULT_OK and finishes.
        SearchCarActivity chooser = picker(-2);
        shadowOf(rows(chooser)).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("沪F44556", shadowOf(chooser).getResultIntent().getStringExtra("carNum"));
        assertTrue(chooser.isFinishing());
        // Mode -1 starts nothing when a row is tapped.
        SearchCarActivity none = picker(-1);
        shadowOf(rows(none)).performItemClick(1);
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
