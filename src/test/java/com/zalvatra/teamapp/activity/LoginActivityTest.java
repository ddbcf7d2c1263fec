/*
 * Drives LoginActivity through signing in, the checks on empty fields, a wrong password and the
 * customer-service call. login() builds a new activity, types the account and password, and taps
 * login. Answers from sign-in arrive asynchronously and are awaited with Wait.until. The last test
 * signs in through SignIn.as and checks the disposal-statistics URL built from the chosen
 * BASE_URL.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 2 (sign in) and 3 (call customer service). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phoneNum)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signingInOpensTheMainTabs() {
        LoginActivity activity = login(SignIn.ZF, SignIn.PASSWORD);
        // Sign-in answers asynchronously, so the test waits for a started Intent before reading
        // it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful sign-in stores the account under LOGIN_ACCOUNT.
        assertEquals(SignIn.ZF, BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.LOGIN_ACCOUNT, ""));
    }

    @Test
    public void emptyFieldsAreAskedForAccountFirst() {
        LoginActivity activity = login("", "");
        // With both fields empty, the account is asked for first.
        assertEquals(activity.getString(R.string.please_complete_phoneNum), ShadowToast.getTextOfLatestToast());
        activity = login(SignIn.ZF, "");
        // Once the account is filled, the password is asked for next.
        assertEquals(activity.getString(R.string.please_complete_pwd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity activity = login(SignIn.ZF, "wrong");
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The toast text comes from the server's reply, and no screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void customerServiceDialsTheNumber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_retrieval).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
        // Only confirming the dialog starts the dial Intent.
        found.get(0).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from the customer_call string with a tel: scheme. ACTION_DIAL opens the
        // dialer without placing the call.
        assertEquals("tel:" + activity.getString(R.string.customer_call), dial.getDataString());
    }

    @Test
    public void signingInPointsDisposalStatisticsAtTheAccountsDataSource() {
        SignIn.as(SignIn.ZF);
        // HANDLESTATISTICS must share BASE_URL with the signed-in account, followed by the
        // statistics path.
        assertEquals(UrlConstants.BASE_URL + "index/alarm/detail/V1.2/", UrlConstants.HANDLESTATISTICS);
    }
}
