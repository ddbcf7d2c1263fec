/*
 * Drives the identity-check alarm list under Robolectric and checks its paging and filters against
 * fixed server data. The first test opens the list from home. It narrows the list by result and
 * then by plate, and follows one row into AlarmDetailIDActivity to check its title, type, time and
 * both photos. The other two tests check that paging can start again: once after a new filter
 * follows the last page, and once after a load that failed because USER_AUTH was bad. Each step
 * that triggers a load is followed by settle() or pull() before the rows are read.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.fromHome;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.pull;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.started;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.pickCar;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListIDBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmListIDActivityTest {

    @Test
    public void homeOpensIdentityChecksThatFilterByResultAndCarAndShowTheirPhotos() {
        // The screen starts with the Intent that fromHome builds for the ll_online entry instead
        // of an empty Intent.
        AlarmListIDActivity a = Robolectric.buildActivity(AlarmListIDActivity.class, fromHome(SignIn.ZF, R.id.ll_online, AlarmListIDActivity.class)).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_warm);
        // The first page holds 20 rows, and only 5 of them show the time label.
        assertEquals(20, column(list, R.id.tv_car_num).size());
        assertEquals(5, column(list, R.id.tv_time_label).size());

        a.findViewById(R.id.btn_choose_type).performClick();
        choose("匹配失败");
        settle();
        // The result filter reloads the list: 6 rows are left, and each one shows the chosen type.
        assertEquals(Collections.nCopies(6, "匹配失败"), column(list, R.id.tv_alarm_type));
        pickCar(a, "沪F44556");
        settle();
        // The plate filter applies on top of the result filter, leaving 2 rows, both for that
        // plate.
        assertEquals(Arrays.asList("沪F44556", "沪F44556"), column(list, R.id.tv_car_num));

        // getView builds a fresh row for position 1. Tapping its ll_detail starts the detail
        // screen, and the Intent carries the row's bean as alarmEntity.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_detail).performClick();
        Intent open = started(AlarmDetailIDActivity.class);
        AlarmListIDBean check = (AlarmListIDBean) open.getSerializableExtra("alarmEntity");
        AlarmDetailIDActivity detail = Robolectric.buildActivity(AlarmDetailIDActivity.class, open).setup().get();
        assertEquals("沪F44556", text(detail, R.id.headTitleTv));
        assertEquals("匹配失败", text(detail, R.id.tv_alarm_type));
        // The expected text is insertTime formatted in the test's default time zone, so the check
        // does not depend on where it runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(check.getInsertTime())), text(detail, R.id.tv_time));
        ImageView face = detail.findViewById(R.id.iv_face), id = detail.findViewById(R.id.iv_identify);
        // Polls every 250 ms until both the face photo and the identity photo have reached their
        // ImageViews.
        Wait.until(() -> {
            after(250);
            return face.getDrawable() != null && id.getDrawable() != null;
        });
    }

    @Test
    public void aNewFilterAfterTheLastPageLetsTheListLoadMoreAgain() {
        SignIn.as(SignIn.ZF);
        AlarmListIDActivity a = Robolectric.buildActivity(AlarmListIDActivity.class).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_warm);
        // Pulling up loads page two: 20 + 2 = 22 rows, and the list has no more.
        pull(a, true);
        assertEquals(22, column(list, R.id.tv_car_num).size());
        // This pull goes past the last page, so the filter below has to reset paging for loading
        // to work again.
        pull(a, true);
        a.findViewById(R.id.btn_choose_type).performClick();
        choose("全部");
        settle();
        // Choosing a filter reloads from page one, so the list drops back to 20 rows.
        assertEquals(20, column(list, R.id.tv_car_num).size());
        pull(a, true);
        // If the end-of-list state had survived the new filter, this pull would load nothing and
        // the count would stay at 20.
        assertEquals(22, column(list, R.id.tv_car_num).size());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainNextTime() {
        SignIn.as(SignIn.ZF);
        // The real token is kept so it can be restored after the failed load.
        String auth = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "");
        AlarmListIDActivity a = Robolectric.buildActivity(AlarmListIDActivity.class).setup().get();
        settle();
        // A bad token makes the next page request fail.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        pull(a, true);
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, auth).commit();
        pull(a, true);
        // 22 rows show that the failed pull neither advanced the page nor marked the list as
        // ended, so the retry fetched page two.
        assertEquals(22, column((ListView) a.findViewById(R.id.lv_warm), R.id.tv_car_num).size());
    }
}
