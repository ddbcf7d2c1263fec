/*
 * Tests the alarm list titled 身份识别 using AlarmActivityTest's helpers. It lists alarms without a
 * map and keeps its own static selection flags apart from AlarmActivity's. Marking an alarm read
 * from the second page must reload page one. Loading more must work again after the list reached
 * its end and was refreshed. Type 3 has 17 alarms in total: one page of 10 plus 7.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.activity.AlarmActivityTest.alarm;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.pull;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.row;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.rows;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.tapButton;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.drag;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmListFaceActivityTest {

    @Test
    public void startedWithItsExtrasItListsAlarmsWithoutAMapAndKeepsItsOwnSelection() {
        SignIn.as(SignIn.PLAIN);
        AlarmActivity.checkbox_all = null; // the alarm list with the map was never opened in this process
        AlarmListFaceActivity a = Robolectric.buildActivity(AlarmListFaceActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "01").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        ListView list = rows(a, 10);
        assertEquals("身份识别", ((TextView) a.findViewById(R.id.headTitleTv)).getText().toString());
        // There is no map for a row tap to move on this screen; the tap only has to complete.
        row(list, 0).findViewById(R.id.ll_list).performClick();

        a.findViewById(R.id.bt_menu).performClick();
        a.findViewById(R.id.tv_docheck).performClick();
        assertTrue(ShadowToast.showedToast("选择后再进行操作"));
        int unread = 0;
        while (((AlarmListBean) list.getAdapter().getItem(unread)).getMessState() != 0) unread++;
        View box = row(list, unread).findViewById(R.id.rl_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Two taps check and then uncheck the row, so checkbox ends false and the select-all box
        // shows the unselected drawable.
        box.performClick();
        box.performClick();
        assertFalse(AlarmListFaceActivity.checkbox);
        // Reads, through the shadow, which resource the select-all box's background was created
        // from.
        assertEquals(R.drawable.unselected, shadowOf(AlarmListFaceActivity.checkbox_all.getBackground()).getCreatedFromResId());
    }

    @Test
    public void markingAsReadFromTheSecondPageReloadsTheFirstAndTheListScrollsMeanwhile() {
        SignIn.as(SignIn.PLAIN);
        AlarmListFaceActivity a = Robolectric.buildActivity(AlarmListFaceActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "3").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        ListView list = rows(a, 10);
        String first = ((AlarmListBean) list.getAdapter().getItem(0)).getMessId();
        // One pull adds the remaining 7 rows, for 17 in all.
        pull(a, true);
        rows(a, 17);
        a.findViewById(R.id.bt_menu).performClick();
        int unread = 0;
        while (list.getAdapter().getItem(unread) != alarm(list, "90204")) unread++;
        // Checks alarm 90204, found by identity among the 17 rows.
        row(list, unread).findViewById(R.id.rl_checkbox).performClick();
        a.findViewById(R.id.tv_docheck).performClick();
        after(50);
        tapButton(ShadowDialog.getLatestDialog(), a.getString(R.string.confirm));
        // Dragging during the request makes the list scroll while it runs.
        drag(list, -600);
        settle();
        // The list drops back to 10 rows with the same first alarm, which shows page one was
        // reloaded rather than the 17 kept.
        rows(a, 10);
        assertEquals(first, ((AlarmListBean) list.getAdapter().getItem(0)).getMessId());
    }

    @Test
    public void loadingMoreWorksAgainAfterTheListEndedAndWasRefreshed() {
        SignIn.as(SignIn.PLAIN);
        AlarmListFaceActivity a = Robolectric.buildActivity(AlarmListFaceActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "3")).setup().get();
        rows(a, 10);
        // Three pulls go past the end: 10 + 7 = 17, and the later pulls add nothing.
        for (int i = 0; i < 3; i++) pull(a, true);
        rows(a, 17);
        // Refresh returns to 10 rows; the next pull must add the remaining 7 again.
        pull(a, false);
        rows(a, 10);
        pull(a, true);
        rows(a, 17);
    }
}
