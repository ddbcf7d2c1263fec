/*
 * Checks the account screen for two account types. The first test seeds a stale user name in the
 * shared preference store, opens the screen through the My tab and waits until the shown name
 * changes to the server's value. The second test stores an invalid auth token and expects the
 * server's message as a toast, while the fields still show the details stored at sign-in.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/** Job 35: my account, as stored at sign-in, refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Test
    public void storedDetailsAreRefreshedFromTheServer() {
        // Each row holds the account, the expected name and the expected work unit. For the plain
        // account the name and unit differ; for the ZF account they are the same text.
        String[][] expect = {{SignIn.PLAIN, "沪通物流", "沪通物流有限公司"}, {SignIn.ZF, "沪运危险品运输有限公司", "沪运危险品运输有限公司"}};
        for (String[] e : expect) {
            MainTabActivity tabs = FragmentMyCenterTest.myTab(e[0]);
            // Overwrites the name stored at sign-in, so the wait below can only succeed once the
            // server reply has replaced it.
            BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_NAME, "旧名称").commit();
            MyInfoActivity a = FragmentMyCenterTest.open(tabs, R.id.rl_userinfo, MyInfoActivity.class);
            assertEquals(e[0], text(a, R.id.tv_account));
            Wait.until(() -> e[1].equals(text(a, R.id.tv_name)));
            assertEquals(e[2], text(a, R.id.tv_workUnitName));
            // Compares the two dates as plain strings, which orders them correctly only while both
            // share one fixed-width format.
            assertTrue(text(a, R.id.tv_create_time).compareTo(text(a, R.id.tv_over_time)) < 0);
        }
    }

    @Test
    public void anExpiredSessionShowsTheServersMessageOverTheStoredDetails() {
        SignIn.as(SignIn.PLAIN);
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Wait.until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Drains the main looper so pending UI work after the toast has run before the fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("沪通物流", text(a, R.id.tv_name));
        assertEquals("沪通物流有限公司", text(a, R.id.tv_workUnitName));
    }
}
