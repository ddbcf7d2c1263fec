/*
 * Tests the handled-alarms list signed in as ZF. It shows 20 rows per page with each day label
 * appearing once, pages through onFooterRefresh, filters by type and then by car, and opens a
 * row's detail. When the type list request fails, the chooser offers only 全部. Loading more must
 * work again after a type change that follows the last page.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.activity.AlarmActivityTest.pull;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.options;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.pickCar;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AlarmListHandleActivityTest {

    @Test
    public void handledAlarmsByDayPagedFilteredAndOpeningTheirDetail() {
        SignIn.as(SignIn.ZF);
        AlarmListHandleActivity screen = Robolectric.buildActivity(AlarmListHandleActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv_warm);
        settle();
        assertEquals(20, column(rows, R.id.tv_car_num).size());
        List<String> days = column(rows, R.id.tv_time_label);
        // No day label repeats: a set of the labels is the same size as the list.
        assertEquals(days.size(), new HashSet<>(days).size());
        // Calls the footer-refresh callback directly instead of dragging; after(1000) moves time
        // on 1 s before settle.
        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefresh_view));
        after(1000);
        settle();
        // The second page brings the list to 40 rows.
        assertEquals(40, column(rows, R.id.tv_car_num).size());

        screen.findViewById(R.id.btn_choose_type).performClick();
        choose("超速报警");
        settle();
        // Keeps the type-only row count so the car filter can be shown to narrow it.
        int speeding = column(rows, R.id.tv_alarm_type).size();
        assertEquals(Set.of("超速报警"), new HashSet<>(column(rows, R.id.tv_alarm_type)));
        // The car filter keeps the type filter: both columns hold a single value, and the row
        // count drops below the type-only count.
        pickCar(screen, "沪F44556");
        settle();
        assertEquals(Set.of("沪F44556"), new HashSet<>(column(rows, R.id.tv_car_num)));
        assertEquals(Set.of("超速报警"), new HashSet<>(column(rows, R.id.tv_alarm_type)));
        assertTrue(column(rows, R.id.tv_car_num).size() < speeding);

        // Row 1's detail click starts AlarmDetailHandleActivity with that row's bean as
        // alarmEntity.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmDetailHandleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("沪F44556", ((AlarmListYanPanBean) detail.getSerializableExtra("alarmEntity")).getVehicleNum());
    }

    @Test
    public void theTypeButtonOffersAllWhenTheTypeListFailed() {
        SignIn.as(SignIn.ZF);
        // The refused token makes the type list request fail, so the chooser offers only 全部.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        AlarmListHandleActivity screen = Robolectric.buildActivity(AlarmListHandleActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.btn_choose_type).performClick();
        assertEquals(List.of("全部"), options());
    }

    @Test
    public void aNewTypeAfterTheLastPageLetsTheListLoadMoreAgain() {
        SignIn.as(SignIn.ZF);
        AlarmListHandleActivity screen = Robolectric.buildActivity(AlarmListHandleActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.btn_choose_type).performClick();
        choose("超速报警");
        settle();
        // This pull runs past the speeding filter's last page. Choosing 全部 must then clear that
        // ended state, so the next pull loads a second page and 40 rows show.
        pull(screen, true);
        screen.findViewById(R.id.btn_choose_type).performClick();
        choose("全部");
        settle();
        pull(screen, true);
        assertEquals(40, column((ListView) screen.findViewById(R.id.lv_warm), R.id.tv_car_num).size());
    }
}
