/*
 * Tests the alarm handling screen. A private pay check on the Service grid adapter is invoked by
 * reflection to show that an unpaid company is turned away. The screen itself is then started
 * directly with an empty alarm type. Handling needs non-empty text in an AlertDialog and turns the
 * row's button into a disabled 已处理. A reply must mark the row it was sent for even if a second
 * row's dialog opened meanwhile. Marking a row read must leave edit mode while the list is
 * dragged.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.row;
import static com.zalvatra.teamapp.activity.AlarmActivityTest.tapButton;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.drag;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.adapter.HomeScrollGridViewAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlarmHandleActivityTest {

    /** The Service grid's pay check, which nothing calls (it is private): the handling screen's only opener. */
    private static void checkIsVip() throws Exception {
        // A bare Activity is enough as the adapter's host; the adapter gets an empty list only so
        // the method can be reached.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The method is private, so getDeclaredMethod plus setAccessible is needed. Anything it
        // throws comes out wrapped in InvocationTargetException and passes through throws
        // Exception.
        Method check = HomeScrollGridViewAdapter.class.getDeclaredMethod("checkIsVip");
        check.setAccessible(true);
        check.invoke(new HomeScrollGridViewAdapter(host, new ArrayList<>(), 0, null));
        settle();
    }

    @Test
    public void anUnpaidCompanyDoesNotGetTheHandlingScreen() throws Exception {
        SignIn.as(SignIn.PLAIN);
        checkIsVip();
        assertTrue(ShadowToast.showedToast("此功能只对付费用户开放"));
    }

    @Test
    public void handlingAnAlarmNeedsTextAndMarksItsRowHandled() {
        SignIn.as(SignIn.PLAIN);
        AlarmHandleActivity a = Robolectric.buildActivity(AlarmHandleActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_warm);
        int i = 0;
        while (!((AlarmListBean) list.getAdapter().getItem(i)).getMessId().equals("90214")) i++;
        Button handle = row(list, i).findViewById(R.id.btn_appeal);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals("处理", handle.getText().toString());

        handle.performClick();
        // Pressing the positive button with empty input shows 输入不能为空 instead of sending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("输入不能为空"));
        handle.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("已电话提醒驾驶员");
        // With text filled in, the request is sent; the 处理成功 toast marks the reply's arrival.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> ShadowToast.showedToast("处理成功"));
        // Rebuilding the row reads the updated bean: the label is 已处理 and the button is disabled.
        Button handled = row(list, i).findViewById(R.id.btn_appeal);
        assertEquals("已处理", handled.getText().toString());
        assertFalse(handled.isEnabled());

        TextView edit = a.findViewById(R.id.bt_menu);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_check).getVisibility());
        a.findViewById(R.id.tv_docheck).performClick();
        assertTrue(ShadowToast.showedToast("选择后再进行操作"));
    }

    @Test
    public void aHandleReplyMarksTheRowItWasSentForNotALaterOpenedOne() {
        SignIn.as(SignIn.PLAIN);
        AlarmHandleActivity a = Robolectric.buildActivity(AlarmHandleActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_warm);
        ArrayList<Integer> open = new ArrayList<>(); // unhandled rows; 90214 is the test above's
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            AlarmListBean b = (AlarmListBean) list.getAdapter().getItem(k);
            if (b.getStatus() == 0 && !b.getMessId().equals("90214")) open.add(k);
        }
        // The first two unhandled rows other than 90214. i is sent first, and j's dialog is opened
        // while i's request is still pending.
        int i = open.get(0), j = open.get(1);
        row(list, i).findViewById(R.id.btn_appeal).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("已电话提醒驾驶员");
        // 确定 runs here and now (a tap posts it), so the reply cannot arrive before row j's dialog opens.
        Message ok = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mButtonPositiveMessage");
        ((DialogInterface.OnClickListener) ok.obj).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        // Opening row j's dialog before i's reply lands is the case under test; the reply must
        // still update row i.
        row(list, j).findViewById(R.id.btn_appeal).performClick();
        Wait.until(() -> ShadowToast.showedToast("处理成功"));
        // Status 1 goes to the row whose text was sent; the row whose dialog was only opened stays
        // at 0.
        assertEquals(1, ((AlarmListBean) list.getAdapter().getItem(i)).getStatus());
        assertEquals(0, ((AlarmListBean) list.getAdapter().getItem(j)).getStatus());
    }

    @Test
    public void markingAnAlarmAsReadLeavesEditModeAndTheListScrollsMeanwhile() {
        SignIn.as(SignIn.PLAIN);
        AlarmHandleActivity a = Robolectric.buildActivity(AlarmHandleActivity.class, new Intent()
                .putExtra(IConstants.mSpre_Constants.ALARMTYPE, "").putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123")).setup().get();
        settle();
        ListView list = a.findViewById(R.id.lv_warm);
        a.findViewById(R.id.bt_menu).performClick();
        int unread = 0;
        while (((AlarmListBean) list.getAdapter().getItem(unread)).getMessState() != 0) unread++;
        // Checks the first unread row (messState 0) so the mark-read has something to change.
        row(list, unread).findViewById(R.id.rl_checkbox).performClick();
        a.findViewById(R.id.tv_docheck).performClick();
        after(50);
        tapButton(ShadowDialog.getLatestDialog(), a.getString(R.string.confirm));
        // Dragging right after confirming makes the list scroll while the mark-read request runs;
        // afterwards the screen must still be out of edit mode.
        drag(list, -600);
        settle();
        assertEquals("编辑", text(a, R.id.bt_menu));
        assertEquals(View.GONE, a.findViewById(R.id.rl_check).getVisibility());
    }
}
