/*
 * Exercises the alarm list screen through static helpers that the other alarm screen tests import.
 * started finds a given screen's launch intent, and fromHome signs in and taps a Home control.
 * rows waits for the list to reach an exact count, and pull drags the pull-to-refresh view to load
 * the next page or to refresh. The tests cover numbered rows and map markers, paging to the end
 * and back, a driver-behaviour alarm's picture and video, marking alarms read singly and all at
 * once, and an expired session. AMap is shadowed by ShadowAMap so its markers can be counted.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.drag;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.ShadowAMap;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class)
public class AlarmActivityTest {

    /** The next start of this screen (other starts, such as permission requests, are passed over). */
    static Intent started(Class<?> screen) {
        // An array lets the lambda store the match. The loop stops at the first match, but every
        // non-matching start it polls is consumed and lost.
        Intent[] found = {null};
        // Polling inside Wait.until idles the main looper between tries, so starts posted by HTTP
        // replies are seen.
        Wait.until(() -> {
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Signs in, opens Home and taps one of its controls; returns the start of the screen that tap opens. */
    static Intent fromHome(String account, int control, Class<?> screen) {
        SignIn.as(account);
        // The Home activity is built fresh; only the intent its control starts is used.
        Robolectric.buildActivity(MainTabActivity.class).setup().get().findViewById(control).performClick();
        return started(screen);
    }

    static ListView rows(Activity a, int count) {
        ListView list = a.findViewById(R.id.lv_warm);
        // Waits for an adapter holding exactly count rows. A count that overshoots or is never
        // reached fails after Wait's 15 s limit.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static AlarmListBean alarm(ListView list, String messId) {
        // Linear scan by message id. It returns the bean itself so callers can read fields that
        // change after an update. Returns null when no row has that id.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((AlarmListBean) list.getAdapter().getItem(i)).getMessId().equals(messId)) return (AlarmListBean) list.getAdapter().getItem(i);
        return null;
    }

    static View row(ListView list, int i) {
        // Builds a new row view with no convertView, so it shows the bean's current state rather
        // than a recycled view.
        return list.getAdapter().getView(i, null, list);
    }

    /** Scrolls the list to its end (or top) and drags the pull view up (or down), then lets the 1 s delay pass. */
    static void pull(Activity a, boolean up) {
        ListView list = a.findViewById(R.id.lv_warm);
        // Puts the list at the matching edge before the drag. A negative drag distance pulls up to
        // load more; a positive one pulls down to refresh.
        list.setSelection(up ? list.getCount() - 1 : 0);
        after(50);
        list.scrollListBy(up ? 5000 : -5000);
        drag(a.findViewById(R.id.pulltorefresh_view), up ? -600 : 600);
        // 1100 ms gets past the 1 s delay with room to spare; settle then runs the request that
        // follows.
        after(1100);
        settle();
    }

    /** Taps the dialog's button that shows this label. */
    static void tapButton(Dialog dialog, String label) {
        // Breadth-first walk from the decor view. views is both the queue and the visited list,
        // growing as each group's children are appended. The first Button whose text equals label
        // is clicked.
        List<View> views = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
            if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) views.add(((ViewGroup) v).getChildAt(k));
        }
        // Reaching the end of the view tree with no match fails the test.
        throw new AssertionError("no button " + label);
    }

    private static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    @Test
    public void homeMessageButtonListsAlarmsWithNumberedMarkersAndPages() {
        // GZ's Home menu button opens the alarm list with type 01.
        Intent open = fromHome(SignIn.GZ, R.id.bt_menu, AlarmActivity.class);
        assertEquals("01", open.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE));
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        ListView list = rows(a, 10);
        // Rows are numbered 1 to 10 in the iv_right column on the first page.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), column(list, R.id.iv_right));
        View first = row(list, 0);
        assertEquals("粤A10001", ((TextView) first.findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("疲劳驾驶", ((TextView) first.findViewById(R.id.tv_alarm_type)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.btn_wrapper).getVisibility());
        // One alarm on the page (90206) has no position, so 9 markers; rows after it still move the map.
        assertEquals(9, ShadowAMap.markers(map(a)).size());
        // Tapping a row adds one marker at index 9, after the nine existing ones, titled with
        // alarm 90185's plate. A later tap on another row still leaves 10 markers, so that marker
        // is reused rather than added again.
        row(list, 9).findViewById(R.id.ll_list).performClick();
        Marker moved = ShadowAMap.markers(map(a)).get(9);
        assertEquals(alarm(list, "90185").getRegistrationNo(), moved.getTitle());
        row(list, 4).findViewById(R.id.ll_list).performClick();
        assertEquals(10, ShadowAMap.markers(map(a)).size());

        // One pull up loads the second page: 20 rows, with numbering continuing at 11.
        pull(a, true);
        rows(a, 20);
        assertEquals("11", column(list, R.id.iv_right).get(10));
    }

    @Test
    public void loadingMoreWorksAgainAfterTheListEndedAndWasRefreshed() {
        SignIn.as(SignIn.ZF);
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "02").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        ListView list = rows(a, 10);
        // At 10 per page the list reaches 44 after four pulls (10, 20, 30, 40, 44). The extra
        // pulls hit the end and show the no_more_maintenance toast.
        for (int i = 0; i < 6; i++) pull(a, true);
        rows(a, 44);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_more_maintenance)));
        // Refreshing goes back to the first 10 rows. A pull up afterwards must load 20, which
        // shows the ended state was cleared by the refresh.
        pull(a, false);
        rows(a, 10);
        pull(a, true);
        rows(a, 20);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void dsmAlarmOpensItsPicturesAndVideo() {
        // ZF's ll_speeding control opens a list whose rows all carry one of the five
        // driver-behaviour types checked below.
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, fromHome(SignIn.ZF, R.id.ll_speeding, AlarmActivity.class)).setup().get();
        ListView list = rows(a, 10);
        List<String> types = column(list, R.id.tv_alarm_type);
        assertTrue(types.toString(), types.stream().allMatch(t -> Arrays.asList("疲劳驾驶", "分神驾驶", "接打电话", "抽烟报警", "车道偏离").contains(t)));
        View first = row(list, 0);
        // In this list the button wrapper is visible, unlike the type-01 list in the first test.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_wrapper).getVisibility());
        first.findViewById(R.id.btn_attachment).performClick();
        AlarmDetailMediaActivity detail = Robolectric.buildActivity(AlarmDetailMediaActivity.class, started(AlarmDetailMediaActivity.class)).setup().get();
        assertEquals(((AlarmListBean) list.getAdapter().getItem(0)).getRegistrationNo(), ((TextView) detail.findViewById(R.id.headTitleTv)).getText().toString());
        LinearLayout pictures = detail.findViewById(R.id.content_layout);
        assertEquals(1, pictures.getChildCount());
        ImageView picture = (ImageView) pictures.getChildAt(0);
        // The picture loads asynchronously, so each poll moves time on 250 ms until the ImageView
        // gets a drawable.
        Wait.until(() -> {
            after(250);
            return picture.getDrawable() != null;
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_player).getVisibility());
    }

    @Test
    public void markOneAndThenAllAsRead() {
        SignIn.as(SignIn.GZ);
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "01").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        ListView list = rows(a, 10);
        TextView edit = a.findViewById(R.id.bt_menu);
        // bt_menu toggles edit mode. Its label reads 取消 while editing and returns to 编辑 once the
        // mark-read has completed.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // Confirming with nothing checked only shows a toast.
        a.findViewById(R.id.tv_docheck).performClick();
        assertTrue(ShadowToast.showedToast("选择后再进行操作"));

        // iv_right shows each bean's id, so looking up 90217's id in that column gives its row
        // index.
        row(list, column(list, R.id.iv_right).indexOf("" + alarm(list, "90217").getId())).findViewById(R.id.rl_checkbox).performClick();
        a.findViewById(R.id.tv_docheck).performClick();
        tapButton(ShadowDialog.getLatestDialog(), a.getString(R.string.confirm));
        // Only the checked alarm turns read (messState 1); 90208 stays at 0.
        Wait.until(() -> alarm(list, "90217") != null && alarm(list, "90217").getMessState() == 1);
        assertEquals(0, alarm(list, "90208").getMessState());
        assertEquals("编辑", edit.getText().toString());

        edit.performClick();
        // checkbox_all checks every row, so this confirm marks 90208 and 90206 read as well.
        a.findViewById(R.id.checkbox_all).performClick();
        a.findViewById(R.id.tv_docheck).performClick();
        tapButton(ShadowDialog.getLatestDialog(), a.getString(R.string.confirm));
        Wait.until(() -> alarm(list, "90208") != null && alarm(list, "90208").getMessState() == 1 && alarm(list, "90206").getMessState() == 1);
    }

    @Test
    public void anExpiredSessionShowsTheNetworkMessage() {
        SignIn.as(SignIn.PLAIN);
        // A token the server refuses makes the list request fail. The screen then shows no_network
        // and leaves the list empty.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class, new Intent().putExtra(IConstants.mSpre_Constants.ALARMTYPE, "01")).setup().get();
        settle();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_network)));
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_warm)).getCount());
    }
}
