/*
 * Tests the password change screen against a server that keeps the password for the whole run.
 * submit fills the old, new and confirm fields and taps bt_update. A success finishes the screen,
 * shows the success toast and stores the new password under LOGIN_PWD. Local checks run in field
 * order and each shows one toast without closing the screen. A wrong old password leaves the
 * stored password as it was.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.fragment.FragmentMyCenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 34: change the password. The server keeps it for the whole run, so the change is put back. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    /**
     * Returns the same activity so callers can keep using it.
     */
    private static UpdatePwdActivity submit(UpdatePwdActivity a, String old, String neu, String again) {
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText(neu);
        ((EditText) a.findViewById(R.id.et_new_pwdag)).setText(again);
        a.findViewById(R.id.bt_update).performClick();
        return a;
    }

    private static UpdatePwdActivity screen() {
        return Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
    }

    @Test
    public void theServerKeepsTheNewPassword() {
        // All three tests use the GZ account.
        MainTabActivity tabs = FragmentMyCenterTest.myTab(SignIn.GZ);
        UpdatePwdActivity a = FragmentMyCenterTest.open(tabs, R.id.rl_changepwd, UpdatePwdActivity.class);
        submit(a, SignIn.PASSWORD, "654321", "654321");
        // The checks sit inside try so the finally block always restores SignIn.PASSWORD, even
        // when an assert fails; otherwise later sign-ins would use a password the server no longer
        // holds.
        try {
            Wait.until(a::isFinishing);
            assertEquals(a.getString(R.string.success_change), ShadowToast.getTextOfLatestToast());
            assertEquals("654321", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_PWD, ""));
        } finally {
            // Changes 654321 back to SignIn.PASSWORD from a fresh screen and waits until it
            // finishes, so the next test sees the restored password.
            UpdatePwdActivity back = submit(screen(), "654321", SignIn.PASSWORD, SignIn.PASSWORD);
            Wait.until(back::isFinishing);
        }
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeAnyRequest() {
        SignIn.as(SignIn.GZ);
        // Each row fails one check in turn: empty old field, empty new field, empty confirm field,
        // then new and confirm differing in the last digit. told[i] is the message expected for
        // row i.
        String[][] input = {{"", "", ""}, {"x", "", "a"}, {"x", "a", ""}, {"x", "654321", "654322"}};
        int[] told = {R.string.et_old_pwd, R.string.et_new_pwd, R.string.et_new_pwdag, R.string.pwd_not_same};
        for (int i = 0; i < input.length; i++) {
            UpdatePwdActivity a = submit(screen(), input[i][0], input[i][1], input[i][2]);
            assertEquals(a.getString(told[i]), ShadowToast.getTextOfLatestToast());
            // The screen stays open after each local refusal.
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void aWrongOldPasswordShowsTheServersRefusalAndStays() {
        SignIn.as(SignIn.GZ);
        UpdatePwdActivity a = submit(screen(), "999999", "654321", "654321");
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The stored password is unchanged after the server's refusal.
        assertEquals(SignIn.PASSWORD, BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_PWD, ""));
    }
}
