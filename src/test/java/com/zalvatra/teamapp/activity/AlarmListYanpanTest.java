/*
 * Exercises the judged-alarm list AlarmListYanpan and its detail screen against fixed server data.
 * The first test checks that the list URL sits under BASE_URL for the signed-in account and loads
 * two pages. It then filters by result and by plate, and opens a row in AlarmDetailYanPanActivity
 * to compare its fields with the bean passed in the Intent. The second test checks that choosing a
 * new type after the filtered list has ended lets the full list page again.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.pull;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.started;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.pickCar;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmListYanpanTest {

    @Test
    public void judgedAlarmsPageFilterByResultAndCarAndOpenTheirDetail() {
        SignIn.as(SignIn.ZF);
        // The message is the URL itself, so a failure shows which base was chosen at sign-in.
        assertTrue(UrlConstants.GETALARMLISTYANPAN, UrlConstants.GETALARMLISTYANPAN.startsWith(UrlConstants.BASE_URL));
        AlarmListYanpan a = Robolectric.buildActivity(AlarmListYanpan.class).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_warm);
        assertEquals(20, column(list, R.id.tv_car_num).size());
        pull(a, true);
        // Second page: 20 + 20 = 40 rows.
        assertEquals(40, column(list, R.id.tv_car_num).size());

        a.findViewById(R.id.btn_choose_type).performClick();
        choose("不一致");
        settle();
        // Filtering by result reloads the list: 19 rows, all with that result.
        assertEquals(Collections.nCopies(19, "不一致"), column(list, R.id.tv_alarm_type));
        pickCar(a, "沪F44556");
        settle();
        // The plate filter keeps the result filter: 11 of those rows belong to the plate.
        assertEquals(Collections.nCopies(11, "沪F44556"), column(list, R.id.tv_car_num));

        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_detail).performClick();
        Intent open = started(AlarmDetailYanPanActivity.class);
        AlarmListYanPanBean alarm = (AlarmListYanPanBean) open.getSerializableExtra("alarmEntity");
        AlarmDetailYanPanActivity detail = Robolectric.buildActivity(AlarmDetailYanPanActivity.class, open).setup().get();
        assertEquals("沪F44556", text(detail, R.id.headTitleTv));
        assertEquals("不一致", text(detail, R.id.tv_result));
        // Type, speed and address come from the bean carried as alarmEntity, and the speed gets a
        // km/h suffix.
        assertEquals(alarm.getAlarmContent(), text(detail, R.id.tv_alarm_type));
        assertEquals(alarm.getSpeed() + "km/h", text(detail, R.id.tv_v));
        assertEquals(alarm.getAlarmAddress(), text(detail, R.id.tv_location));
        // For this alarm the detail shows one child in content_layout and a visible player.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.content_layout)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_player).getVisibility());
    }

    @Test
    public void aNewTypeAfterTheLastPageLetsTheListLoadMoreAgain() {
        SignIn.as(SignIn.ZF);
        AlarmListYanpan a = Robolectric.buildActivity(AlarmListYanpan.class).setup().get();
        settle();
        a.findViewById(R.id.btn_choose_type).performClick();
        choose("不一致");
        settle();
        // 19 rows is less than a page, so this pull reaches the end of the filtered list.
        pull(a, true);
        a.findViewById(R.id.btn_choose_type).performClick();
        choose("全部");
        settle();
        pull(a, true);
        // 40 rows mean that switching back to all reset paging, so the pull after it loaded page
        // two.
        assertEquals(40, column((ListView) a.findViewById(R.id.lv_warm), R.id.tv_car_num).size());
    }
}
