/*
 * Robolectric tests of the handled-alarm list, narrowed by day, alarm type and car with the
 * ServiceScreens helpers. choose, options and pickCar work the pickers, column reads one text
 * field from every row, and settle and after let pending work finish. Every change of filter is
 * followed by settle before the rows are read. The second test makes the type list request fail
 * and checks what the type picker then offers.
 */
package com.zalvatra.teamapp.activity.service;

import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.options;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.pickCar;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.activity.AlarmDetailHandleActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FengKongListActivityTest {

    @Test
    public void aDaysHandledAlarmsNarrowedByTypeAndCar() {
        SignIn.as(SignIn.ZF);
        FengKongListActivity screen = Robolectric.buildActivity(FengKongListActivity.class).setup().get();
        ListView rows = screen.findViewById(R.id.lv_warm);
        // The first load must finish before the date button is used, or its result could overwrite
        // the filtered rows.
        settle();
        screen.findViewById(R.id.btn_choose_date).performClick();
        // The day chosen is three days before today, and it holds eight handled alarms for this
        // account.
        choose(LocalDate.now().minusDays(3).toString());
        settle();
        assertEquals(8, column(rows, R.id.tv_car_num).size());

        screen.findViewById(R.id.btn_choose_type).performClick();
        // Narrowing by 疲劳驾驶 leaves three rows, all of that type.
        choose("疲劳驾驶");
        settle();
        assertEquals(List.of("疲劳驾驶", "疲劳驾驶", "疲劳驾驶"), column(rows, R.id.tv_alarm_type));

        // Adding a car narrows the rows to that one plate.
        pickCar(screen, "沪F44556");
        settle();
        assertEquals(List.of("沪F44556"), column(rows, R.id.tv_car_num));
        // The footer refresh asks for another page, and after one second the no_more_maintenance
        // toast reports that none exists.
        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefresh_view));
        after(1000);
        assertEquals(screen.getString(R.string.no_more_maintenance), ShadowToast.getTextOfLatestToast());

        // The adapter builds the view for position 1 directly, and that row's detail link is
        // clicked.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmDetailHandleActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the alarm under the alarmEntity extra, here alarm id 90132.
        assertEquals("90132", ((AlarmListYanPanBean) detail.getSerializableExtra("alarmEntity")).getAlarmId());
    }

    @Test
    public void theTypeButtonOffersAllWhenTheTypeListFailed() {
        SignIn.as(SignIn.ZF);
        // The expired auth makes the alarm type request fail.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        FengKongListActivity screen = Robolectric.buildActivity(FengKongListActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.btn_choose_type).performClick();
        // With no types loaded, the picker offers just 全部.
        assertEquals(List.of("全部"), options());
    }
}
