/*
 * Drives the month alarm-list screen under the ZF sign-in through the shared ServiceScreens steps.
 * open builds the activity, waits for its first load to settle and returns the row list, and the
 * tests then filter by car and month or pull up for more. The first test checks each row's total
 * against the sum of its per-type detail lines, and checks that a month change keeps the car
 * filter. The second checks that a pull-up refused once is served again after the month changes.
 */
package com.zalvatra.teamapp.activity.service;

import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.drag;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.pickCar;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FengKongMonthListActivityTest {
    private FengKongMonthListActivity screen;

    /**
     * Signing in must come before the build, because setup runs the activity's create and its
     * first load; settle then waits for that load's replies, so the list is filled when it is
     * returned.
     */
    private ListView open() {
        SignIn.as(SignIn.ZF);
        screen = Robolectric.buildActivity(FengKongMonthListActivity.class).setup().get();
        settle();
        return screen.findViewById(R.id.lv_warm);
    }

    @Test
    public void aMonthsAlarmCountsPerVehicleByCarAndMonth() {
        ListView rows = open();
        assertTrue(column(rows, R.id.car_num).contains("车牌号：沪F44556"));
        pickCar(screen, "沪F44556");
        settle();
        assertEquals(List.of("车牌号：沪F44556"), column(rows, R.id.car_num));
        View row = rows.getAdapter().getView(0, null, rows);
        ViewGroup details = row.findViewById(R.id.detail_container);
        int total = 0;
        for (int i = 0; i < details.getChildCount(); i++) {
            String detail = ((TextView) details.getChildAt(i)).getText().toString();
            // Each detail line reads 'label: N', so the text after the first ': ' is the count;
            // e.g. lines ending ': 3' and ': 4' give a total of 7, which the alarm_num field must
            // show.
            total += Integer.parseInt(detail.substring(detail.indexOf(": ") + 2));
        }
        assertTrue(total > 0);
        assertEquals("报警总数：" + total, ((TextView) row.findViewById(R.id.alarm_num)).getText().toString());

        // YearMonth prints as year-month, e.g. 2024-03, and the date button must show that same
        // text once it is chosen; every row must still carry the picked plate.
        String month = YearMonth.now().minusMonths(3).toString();
        screen.findViewById(R.id.btn_choose_date).performClick();
        choose(month);
        settle();
        assertEquals(month, ((Button) screen.findViewById(R.id.btn_choose_date)).getText().toString());
        for (String plate : column(rows, R.id.car_num)) {
            assertEquals("车牌号：沪F44556", plate);
        }
    }

    @Test
    public void pullingUpWorksAgainAfterAFilterChange() {
        open();
        pickCar(screen, "沪F44556");
        settle();
        // Reset here, so the counts below only include toasts raised by the pulls.
        ShadowToast.reset();
        View pull = screen.findViewById(R.id.pulltorefresh_view);
        // Two pulls in a row: the first raises one toast and the second adds none, so the count is
        // 1 after each.
        for (int expected : new int[]{1, 1}) {
            drag(pull, -400);
            // Runs the delayed reload that the drag schedules.
            after(1000);
            assertEquals(expected, ShadowToast.shownToastCount());
        }
        screen.findViewById(R.id.btn_choose_date).performClick();
        choose(YearMonth.now().minusMonths(1).toString());
        settle();
        drag(pull, -400);
        after(1000);
        // After the month change a pull is served again and raises one more toast, the screen's
        // no-more message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.no_more_maintenance), ShadowToast.getTextOfLatestToast());
    }
}
