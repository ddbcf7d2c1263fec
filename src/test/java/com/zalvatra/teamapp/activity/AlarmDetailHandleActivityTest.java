/*
 * Opens the handled-alarms list as ZF, filters it to fatigue alarms, taps the second row, and
 * builds the detail screen from the started intent. Each detail field is compared with the bean
 * the list passed under alarmEntity, so the checks follow whatever the data holds. The media area
 * must hold one picture, and the video player must be shown.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailHandleActivityTest {

    @Test
    public void aHandledAlarmShowsItsFieldsPictureAndVideo() {
        SignIn.as(SignIn.ZF);
        AlarmListHandleActivity list = Robolectric.buildActivity(AlarmListHandleActivity.class).setup().get();
        settle();
        // The type button opens a chooser; choose picks the 疲劳驾驶 entry, and settle lets the
        // filtered reload finish.
        list.findViewById(R.id.btn_choose_type).performClick();
        choose("疲劳驾驶");
        settle();
        ListView rows = list.findViewById(R.id.lv_warm);
        // A fresh row view for position 1; clicking its ll_detail starts the detail screen.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_detail).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        AlarmListYanPanBean alarm = (AlarmListYanPanBean) open.getSerializableExtra("alarmEntity");

        AlarmDetailHandleActivity detail = Robolectric.buildActivity(AlarmDetailHandleActivity.class, open).setup().get();
        settle();
        assertEquals(alarm.getVehicleNum(), text(detail, R.id.headTitleTv));
        assertEquals("疲劳驾驶", text(detail, R.id.tv_alarm_type));
        // The speed is shown with km/h appended.
        assertEquals(alarm.getSpeed() + "km/h", text(detail, R.id.tv_v));
        assertEquals(alarm.getAlarmAddress(), text(detail, R.id.tv_location));
        assertEquals(alarm.getOperator(), text(detail, R.id.tv_operator));
        assertEquals(alarm.getHandle(), text(detail, R.id.tv_front_result));
        assertEquals(alarm.getHandleDetail(), text(detail, R.id.tv_back_result));
        // Rules out a trivial pass: if operator and handle were empty, the equality checks above
        // would prove little.
        assertTrue(!alarm.getOperator().isEmpty() && !alarm.getHandle().isEmpty());
        LinearLayout media = detail.findViewById(R.id.content_layout);
        assertEquals(1, media.getChildCount());
        assertTrue(media.getChildAt(0) instanceof ImageView);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_player).getVisibility());
    }
}
