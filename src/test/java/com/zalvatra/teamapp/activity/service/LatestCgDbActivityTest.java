/*
 * Exercises the screen that shows the newest supervision order and the newest spot check, and lets
 * each be answered. Helpers type straight into fields, and each tap resets the toast record and
 * settles the network, so every assertion reads the toast from that tap alone. A successful answer
 * brings up the next item with its inputs cleared. The spot-check responder is stored in shared
 * preferences under CGPEOPLE, then filled back in and offered in the picker when the screen
 * reopens. Incomplete input and a malformed ID number are refused with a toast, leaving the shown
 * items and the stored responders as they were.
 */
package com.zalvatra.teamapp.activity.service;

import static com.zalvatra.teamapp.activity.service.ServiceScreens.choose;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.options;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LatestCgDbActivityTest {
    private LatestCgDbActivity screen;

    /**
     * Sign-in is not done here; each test must call SignIn.as before open.
     */
    private void open() {
        screen = Robolectric.buildActivity(LatestCgDbActivity.class).setup().get();
        settle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Resetting first makes getTextOfLatestToast afterwards reflect only this tap; settle waits
     * for any load or submit the tap started.
     */
    private void tap(int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        settle();
    }

    /**
     * Fills all four spot-check fields with a fixed responder and the given ID number, then
     * submits. Only the ID number varies, so a test can pass a valid or a malformed one.
     */
    private void spotCheckReply(String idNo) {
        type(R.id.cg_name_tv, "周敏");
        type(R.id.cg_phone_tv, "13912345678");
        type(R.id.cg_inNo_tv, idNo);
        type(R.id.cg_response_tv, "监控员周敏在岗");
        tap(R.id.submit_cg_btn);
    }

    @Test
    public void theLatestSupervisionOrderIsAnsweredThenTheNextShown() {
        SignIn.as(SignIn.ZF);
        open();
        assertEquals("沪F44556", text(R.id.vehicle_tv));
        assertEquals("疲劳驾驶", text(R.id.alarm_type_tv));
        type(R.id.driver_et, "刘国平");
        type(R.id.carray_et, "钱明");
        type(R.id.goods_et, "汽油");
        // The deal-type button opens a picker, and choose taps the option with that label in the
        // latest dialog.
        tap(R.id.deal_type_btn);
        choose("驾驶员及时纠正");
        tap(R.id.submit_db);
        assertEquals("提交成功～", ShadowToast.getTextOfLatestToast());
        assertEquals("沪E11223", text(R.id.vehicle_tv));
        // After a successful submit the next order is shown, its inputs are cleared and the deal
        // type is back at its prompt.
        assertEquals("", text(R.id.driver_et));
        assertEquals("请选择", text(R.id.deal_type_btn));
    }

    @Test
    public void theLatestSpotCheckIsAnsweredAndTheResponderKept() {
        SignIn.as(SignIn.ZF);
        open();
        assertEquals("平台查岗：请回复监控员姓名及联系方式", text(R.id.cg_content_tv));
        // No responder is stored yet, so the picker button only toasts a prompt to type one in.
        tap(R.id.cg_select_btn);
        assertEquals("没有人员记录，请输入", ShadowToast.getTextOfLatestToast());
        spotCheckReply("310101199001011234");
        assertEquals("提交成功～", ShadowToast.getTextOfLatestToast());
        assertEquals("平台查岗：请回复当前值班人员", text(R.id.cg_content_tv));
        assertEquals("", text(R.id.cg_response_tv));
        assertTrue(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.CGPEOPLE, "").contains("310101199001011234"));

        // A freshly built activity reads the stored responder back: name and phone fill the
        // fields, and the picker lists exactly that one name.
        open();
        assertEquals("周敏", text(R.id.cg_name_tv));
        assertEquals("13912345678", text(R.id.cg_phone_tv));
        tap(R.id.cg_select_btn);
        assertEquals(List.of("周敏"), options());
    }

    @Test
    public void incompleteOrMalformedRepliesAreRefused() {
        SignIn.as(SignIn.ZF);
        open();
        String order = text(R.id.vehicle_tv);
        type(R.id.driver_et, "刘国平");
        tap(R.id.deal_type_btn);
        // The carrier is still empty, so this submit is refused with the incomplete-input toast.
        choose("误报");
        tap(R.id.submit_db);
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        type(R.id.carray_et, "钱明");
        tap(R.id.deal_type_btn);
        choose("其他说明");
        // The other-explanation type reveals an extra reason field; left empty, it again makes the
        // submit fail and the order stays.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.other_reason_wrap).getVisibility());
        tap(R.id.submit_db);
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(order, text(R.id.vehicle_tv));

        String check = text(R.id.cg_content_tv);
        type(R.id.cg_name_tv, "周敏");
        tap(R.id.submit_cg_btn);
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        // Every field is filled but the ID number has five digits: the format check refuses it,
        // the spot check stays and nothing is stored.
        spotCheckReply("12345");
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(check, text(R.id.cg_content_tv));
        assertEquals("", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.CGPEOPLE, ""));
    }
}
