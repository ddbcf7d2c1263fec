/*
 * Tests the screen listing today's alarms per vehicle. After sign-in the list loads three vehicle
 * rows. A footer refresh that finds no further page leaves three rows and shows the no-more toast,
 * and a header refresh installs a new adapter of the same size. The second test makes no sign-in
 * call; its reply is an error, after which the loading dialog closes, no adapter is set and the
 * screen stays open.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TodayMileagActivityTest {
    @Test
    public void listsTodaysAlarmsPerVehicleAndPagesUntilEmpty() {
        SignIn.as(SignIn.PLAIN);
        TodayMileagActivity a = Robolectric.buildActivity(TodayMileagActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_todaymileage);
        // The adapter is set only when the reply arrives, so its presence marks the end of
        // loading.
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Advances the main looper clock by 1.1 s so posted work runs and the rows are laid out
        // before getChildAt(0) is read.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View row = list.getChildAt(0);
        // The first row shows the plate and its alarm count, 4, joined here by one space.
        assertEquals("沪C24680 4", ((TextView) row.findViewById(R.id.tv_vehicleNo)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_num)).getText());

        PullToRefreshView pull = a.findViewById(R.id.pulltorefresh_view);
        // Calls the refresh callbacks directly instead of dragging the pull view.
        a.onFooterRefresh(pull);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> a.getString(R.string.no_more_maintenance).equals(ShadowToast.getTextOfLatestToast()));
        // The count is unchanged, so the empty next page added no rows.
        assertEquals(3, list.getAdapter().getCount());

        // Kept so the wait below can tell that the header refresh installed a new adapter instead
        // of updating this one.
        ListAdapter before = list.getAdapter();
        a.onHeaderRefresh(pull);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until(() -> list.getAdapter() != before);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void anErrorReplyLeavesTheListEmptyAndHidesTheLoading() {
        TodayMileagActivity a = Robolectric.buildActivity(TodayMileagActivity.class).setup().get();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ((ListView) a.findViewById(R.id.lv_todaymileage)).getAdapter());
        assertFalse(a.isFinishing());
    }
}
