/*
 * Fills the four fields of ForgotPwdActivity and taps update, then checks which field is asked for
 * and the confirm dialog that follows. submit() builds a new activity on each call, so every case
 * starts from empty fields and no earlier dialog.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalvatra.teamapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** ForgotPwdActivity, which nothing opens: its checks and its confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

    /**
     * fields must hold at least four values, in the order of ids: phone, code, new password,
     * repeated password.
     */
    private static ForgotPwdActivity submit(String... fields) {
        ForgotPwdActivity a = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        int[] ids = {R.id.et_foght_phone, R.id.et_verification_code, R.id.et_new_pwd, R.id.et_new_pwdag};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(fields[i]);
        a.findViewById(R.id.bt_update).performClick();
        return a;
    }

    @Test
    public void theFirstEmptyFieldIsAskedForElseTheChangeIsConfirmed() {
        // The phone is filled and the code is empty, so the code is the field asked for and no
        // dialog opens.
        ForgotPwdActivity a = submit("13800000001", "", "", "x");
        assertEquals(a.getString(R.string.et_verification_code), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        a = submit("13800000001", "1234", "654321", "654321");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText appends to found, so after the second search the confirm button is at
        // index 1, behind the message view.
        dialog.getWindow().getDecorView().findViewsWithText(found, "确认要修改吗?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        dialog.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog and opens no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
