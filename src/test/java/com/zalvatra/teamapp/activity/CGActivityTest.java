/*
 * Checks the notice list in CGActivity: six notices with the newest first, the first notice's time
 * and text, and the end-of-list toast. Loads are triggered through onFooterRefresh and awaited
 * with after(1000) and settle(). The second test makes a load fail by storing an invalid
 * USER_AUTH. It reads pagenumber by reflection to see that the page did not advance.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.activity.service.ServiceScreens.after;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.column;
import static com.zalvatra.teamapp.activity.service.ServiceScreens.settle;
import static org.junit.Assert.assertEquals;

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

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CGActivityTest {

    @Test
    public void theUnitsNoticesNewestFirstThenNoMore() {
        SignIn.as(SignIn.PLAIN);
        CGActivity screen = Robolectric.buildActivity(CGActivity.class).setup().get();
        settle();
        ListView rows = screen.findViewById(R.id.lv_appeal);
        assertEquals(List.of("查岗通知", "督办通知", "督办通知", "查岗通知", "查岗通知", "督办通知"), column(rows, R.id.tv_title));
        // The server dates the newest notice today at 09:00:00, so the expected time is built from
        // LocalDate.now().
        assertEquals(LocalDate.now() + " 09:00:00", column(rows, R.id.tv_time).get(0));
        assertEquals("平台查岗：请回复本单位今日值班电话", column(rows, R.id.tv_content).get(0));

        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefresh_view));
        after(1000);
        settle();
        // There is no second page: the toast shows and the six rows stay.
        assertEquals(screen.getString(R.string.no_more_maintenance), ShadowToast.getTextOfLatestToast());
        assertEquals(6, column(rows, R.id.tv_title).size());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainNextTime() {
        SignIn.as(SignIn.PLAIN);
        CGActivity screen = Robolectric.buildActivity(CGActivity.class).setup().get();
        settle();
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        screen.onFooterRefresh((PullToRefreshView) screen.findViewById(R.id.pulltorefresh_view));
        after(1000);
        settle();
        // pagenumber is still 1 after the failed request, so the same page is requested next time.
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "pagenumber"));
    }
}
