/*
 * Robolectric tests for the Service tab, at index 2, whose grid entries depend on the account.
 * serviceTab signs in, builds the tabs and records every cell of every page of ScrollLayoutTest
 * with its label. Entry numbers are turned into labels through the string resources my_service_N,
 * and tap finds a cell by that label. The tests check the entry list for each account kind, the
 * screen and search mode each entry opens, and the toasts for entries that are refused.
 */
package com.zalvatra.teamapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.AlarmListHandleActivity;
import com.zalvatra.teamapp.activity.CGActivity;
import com.zalvatra.teamapp.activity.MainTabActivity;
import com.zalvatra.teamapp.activity.SearchCarActivity;
import com.zalvatra.teamapp.activity.VehicleTeamCaranalyActivity;
import com.zalvatra.teamapp.activity.service.FengKongListActivity;
import com.zalvatra.teamapp.activity.service.FengKongMonthListActivity;
import com.zalvatra.teamapp.activity.service.LatestCgDbActivity;
import com.zalvatra.teamapp.app.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentServiceTest {
    /**
     * Two more accounts besides those in SignIn.
     */
    private static final String SH_ZF = "13800000004", GZ_DSF = "13800000005";
    /**
     * Entries listed for every account, in this order.
     */
    private static final int[] BASE = {12, 2, 3, 7, 8};
    /**
     * cells and shown are parallel lists: shown at index i is the label of cells at index i. Both
     * are rebuilt on each serviceTab call.
     */
    private final List<View> cells = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private MainTabActivity tabs;

    /** Signs in, opens the main tabs on the Service tab and returns the entries of its grid pages. */
    private List<String> serviceTab(String account) {
        SignIn.as(account);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MainTabActivity.mTabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = tabs.findViewById(R.id.ScrollLayoutTest);
        cells.clear();
        shown.clear();
        // Pages first, then the cells within each page, so shown follows the on-screen order that
        // the tests compare exactly.
        for (int p = 0; p < pages.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pages.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                cells.add(page.getChildAt(i));
                shown.add(((TextView) page.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
            }
        }
        // A copy is returned because shown is cleared by the next serviceTab call.
        return new ArrayList<>(shown);
    }

    private String name(int entry) {
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 for a missing name, and getString(0) then throws
        // Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier("my_service_" + entry, "string", app.getPackageName()));
    }

    /**
     * first is followed by more; for example entries(BASE, 15, 16) gives the names of 12, 2, 3, 7,
     * 8, 15 and 16.
     */
    private List<String> entries(int[] first, int... more) {
        List<String> names = new ArrayList<>();
        for (int[] part : new int[][]{first, more}) {
            for (int entry : part) {
                names.add(name(entry));
            }
        }
        return names;
    }

    private Intent tap(int entry) {
        while (shadowOf(tabs).getNextStartedActivity() != null) ;
        // An unknown label gives index -1 and an IndexOutOfBoundsException; if two cells share a
        // label, the first is used.
        cells.get(shown.indexOf(name(entry))).findViewById(R.id.rl_item_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(tabs).getNextStartedActivity();
    }

    private void opens(int entry, Class<?> screen, int searchMode) {
        Intent started = tap(entry);
        // A null means the start came later than the looper idle, so the test waits for it instead
        // of failing.
        if (started == null) {
            Wait.until(() -> shadowOf(tabs).peekNextStartedActivity() != null);
            started = shadowOf(tabs).getNextStartedActivity();
        }
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // A default of -1 means the search-mode extra is absent.
        assertEquals(searchMode, started.getIntExtra(IConstants.mSpre_Constants.SEARCHINTETN, -1));
    }

    @Test
    public void eachAccountKindGetsItsEntries() {
        assertEquals(entries(BASE), serviceTab(SignIn.PLAIN));
        // The plain account gets only BASE; the other ZF account adds 11, 13 and 14; ZF adds those
        // and 15 and 16; both GZ accounts add only 15 and 16.
        assertEquals(entries(BASE, 11, 13, 14), serviceTab(SH_ZF));
        assertEquals(entries(BASE, 11, 13, 14, 15, 16), serviceTab(SignIn.ZF));
        assertEquals(entries(BASE, 15, 16), serviceTab(SignIn.GZ));
        assertEquals(entries(BASE, 15, 16), serviceTab(GZ_DSF));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        serviceTab(SignIn.ZF);
        opens(12, LatestCgDbActivity.class, -1);
        // Entries 2, 3 and 7 open the same search screen and differ only in the search mode 1, 0
        // and 2; 13 and 14 pass their own number.
        opens(2, SearchCarActivity.class, 1);
        opens(3, SearchCarActivity.class, 0);
        opens(7, SearchCarActivity.class, 2);
        opens(8, VehicleTeamCaranalyActivity.class, -1);
        opens(11, AlarmListHandleActivity.class, -1);
        opens(13, SearchCarActivity.class, 13);
        opens(14, SearchCarActivity.class, 14);
        opens(15, FengKongListActivity.class, -1);
        opens(16, FengKongMonthListActivity.class, -1);

        serviceTab(SignIn.PLAIN);
        // For the plain account, entry 12 opens CGActivity instead of LatestCgDbActivity.
        opens(12, CGActivity.class, -1);

        serviceTab(SignIn.GZ);
        // For GZ, entry 12 starts nothing and only shows a toast.
        assertNull(tap(12));
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        opens(16, FengKongMonthListActivity.class, -1);
    }

    @Test
    public void riskReportsStayClosedToACompanyOffTheWhitelist() {
        serviceTab(GZ_DSF);
        for (int report : new int[]{15, 16}) {
            // The toast is reset so the wait only passes on a toast shown by this tap.
            ShadowToast.reset();
            assertNull(tap(report));
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("贵公司未开通该功能", ShadowToast.getTextOfLatestToast());
            // Checks again after the wait, so a screen started late also fails.
            assertNull(shadowOf(tabs).getNextStartedActivity());
        }
    }
}
