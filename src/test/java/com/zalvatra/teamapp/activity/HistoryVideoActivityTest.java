/*
 * Opens HistoryVideoActivity for a plate and checks the recordings it lists as the channel, date,
 * start time and end time change. Each picker is an AlertDialog reached by tapping its button.
 * picker() returns that dialog's view, and time() sets the hour and confirms. Every change
 * triggers a new query, so each check waits with Wait.until for the expected row count or toast.
 * row() reads each row as text.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.service.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job 28: the recordings of a vehicle for a day, time span and channel. */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoActivityTest {

    /**
     * Signs in first, so the screen queries as that account. Video.open builds the Intent for
     * service entry my_service_14 and the plate.
     */
    static HistoryVideoActivity open(String plate) {
        SignIn.as(SignIn.ZF);
        return Robolectric.buildActivity(HistoryVideoActivity.class, Video.open(R.string.my_service_14, plate)).setup().get();
    }

    static ListAdapter rows(HistoryVideoActivity a) {
        return ((ListView) a.findViewById(R.id.lv_warm)).getAdapter();
    }

    /** "start-end channel" as the row shows it. */
    static String row(HistoryVideoActivity a, int i) {
        // Passing null for the convertView and parent builds a fresh row on each call.
        View v = rows(a).getView(i, null, null);
        return ((TextView) v.findViewById(R.id.tv_car_num)).getText() + "-" + ((TextView) v.findViewById(R.id.tv_alarm_type)).getText()
                + " " + ((TextView) v.findViewById(R.id.tv_time)).getText();
    }

    static ViewGroup picker(HistoryVideoActivity a, int button) {
        a.findViewById(button).performClick();
        // The latest AlertDialog is the one the button just opened.
        return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    static void time(HistoryVideoActivity a, int button, int hour) {
        // The picker's view holds a group whose first child is the hour NumberPicker; only that
        // value is changed.
        ViewGroup fields = (ViewGroup) picker(a, button).getChildAt(0);
        ((NumberPicker) fields.getChildAt(0)).setValue(hour);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void todaysMorningOnEveryChannelThenEachPickerAsksAgain() {
        HistoryVideoActivity a = open("沪F44556");
        // Today on every channel gives 8 rows, and the first is on channel 2.
        Wait.until(() -> rows(a).getCount() == 8);
        assertEquals("08:12:41-08:27:41 2", row(a, 0));

        picker(a, R.id.btn_choose_channel);
        // Item 1 selects channel 1, which leaves 2 rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Wait.until(() -> rows(a).getCount() == 2);
        assertEquals("10:42:47-10:52:47 1", row(a, 1));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) picker(a, R.id.btn_choose_date).getChildAt(0)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yesterday on the same channel still gives 2 rows, but with other times.
        Wait.until(() -> rows(a).getCount() == 2 && row(a, 0).equals("08:08:29-08:28:29 1"));

        time(a, R.id.btn_choose_endtime, 9);
        // An end hour of 9 leaves 1 row. The channel choice is kept, and the end button shows
        // 09:00:00.
        Wait.until(() -> rows(a).getCount() == 1);
        assertEquals("通道1", ((TextView) a.findViewById(R.id.btn_choose_channel)).getText().toString());
        assertEquals("09:00:00", ((TextView) a.findViewById(R.id.btn_choose_endtime)).getText().toString());
    }

    @Test
    public void aStartAfterTheEndFindsNothingAndARefusalKeepsTheRows() {
        HistoryVideoActivity a = open("沪E11223");
        Wait.until(() -> rows(a).getCount() == 6);
        time(a, R.id.btn_choose_starttime, 13);
        // A start of 13:00 with the end still earlier finds nothing, which shows as a toast and an
        // empty list.
        Wait.until(() -> "无历史视频".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(a).getCount());

        time(a, R.id.btn_choose_endtime, 23);
        Wait.until(() -> rows(a).getCount() == 2);
        picker(a, R.id.btn_choose_channel);
        // This plate has no channel 5, so a toast says so and the two earlier rows stay.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Wait.until(() -> "该车辆没有通道5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("14:06:04-14:21:04 1", row(a, 0));
        assertEquals(2, rows(a).getCount());
    }
}
