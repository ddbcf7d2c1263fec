/*
 * Checks a unit's appeal list: its rows, its end-of-list toast, and the portal link that each
 * row's appeal button opens. Both tests call onFooterRefresh directly, then wait with after(1000)
 * and settle() before reading the toast or the page counter. The second test makes the next page
 * request fail by storing a bad USER_AUTH, and checks that pagenumber stays at 1.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppealListActivityTest {

    @Test
    public void appealsOfTheUnitWithThePortalLinkSignedInAsTheAccount() {
        SignIn.as(SignIn.PLAIN);
        AppealListActivity screen = Robolectric.buildActivity(AppealListActivity.class).setup().get();
        settle();
        ListView rows = screen.findViewById(R.id.lv_appeal);
        // Three appeals, in the order the server returns them.
        assertEquals(List.of("沪C24680", "沪A12345", "沪D13579"), column(rows, R.id.tv_team_name));
        assertEquals(List.of("抽烟报警", "疲劳驾驶", "超速报警"), column(rows, R.id.tv_alarm_type));

        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefresh_view));
        after(1000);
        settle();
        // There are only three rows, so asking for more shows the no_more_maintenance toast.
        assertEquals(screen.getString(R.string.no_more_maintenance), ShadowToast.getTextOfLatestToast());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_appeal).performClick();
        Intent portal = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        // The portal link carries the signed-in account and its password as userCode and userPwd,
        // so the browser opens already signed in as that account.
        assertEquals("http://portal.example/user/lg.do?code=1&userCode=13800000001&userPwd=123456", portal.getDataString());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainNextTime() {
        SignIn.as(SignIn.PLAIN);
        AppealListActivity screen = Robolectric.buildActivity(AppealListActivity.class).setup().get();
        settle();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefresh_view));
        after(1000);
        settle();
        // A pagenumber of 1 means the failed request did not count as a loaded page, so the same
        // page is asked for again next time.
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "pagenumber"));
    }
}
