/*
 * Tests MainTabActivity across update checks, push messages and tab switching, with system
 * properties choosing what version the server reports. The update tests wait for a showing dialog
 * that holds tv_version. The install test prepares the package manager so the downloaded archive
 * reads as this app, then waits for the install Intent. Push tests call the Umeng handlers
 * registered on BaseApplication.pushAgent directly. The tab test backdates private reload
 * timestamps by reflection to cross the 15 s reload threshold.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zalvatra.teamapp.FileProviderCache;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.service.ServiceScreens;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * Used to read started activities and permissions and to reach the package manager at
     * application level.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshFileProvider() throws Exception {
        // Each test starts with an empty FileProviderCache.
        FileProviderCache.clear();
    }

    @After
    public void sameVersionAgain() {
        // Without this, a raised version or a forced flag would make later tests see an update
        // dialog.
        System.clearProperty("stubserver.version");
        System.clearProperty("stubserver.force");
    }

    private static MainTabActivity open() {
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_homelist);
        // The home list gets its adapter once its first load has answered, so the returned screen
        // has finished that load.
        Wait.until(() -> list.getAdapter() != null);
        return a;
    }

    private static Dialog updateDialog() {
        // Only a showing dialog with tv_version counts, because getShownDialogs also keeps closed
        // dialogs, such as an earlier screen's update dialog.
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_version) != null));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_version) != null).findFirst().get();
    }

    @Test
    public void newerVersionDownloadsThePackageAndSendsTheInstallIntent() {
        SignIn.as(SignIn.GZ);
        System.setProperty("stubserver.version", "2");
        MainTabActivity a = open();
        Dialog dialog = updateDialog();
        assertEquals("1. 修复已知问题\n2. 优化轨迹回放", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());

        // What a device reads from the downloaded archive: this app's package, signed as the installed app.
        File apk = new File(Environment.getExternalStorageDirectory(), "anquanba/anquanba.apk");
        // The same signature array goes on the installed package and on the archive, so the two
        // match.
        Signature[] signed = {new Signature("0a0b0c")};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signed;
        // The archive info is keyed by the path the download writes to.
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        pm.setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        dialog.findViewById(R.id.bt_update).performClick();
        Intent[] install = {null};
        // Waits for both the install Intent and UID set to -1 in preferences. The one-element
        // array lets the lambda hand back the Intent it found.
        Wait.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0) == -1);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file has the length of stubs/server/files/apk/teamapp.apk, so the whole
        // file was written.
        assertEquals(new File("stubs/server/files/apk/teamapp.apk").length(), apk.length());
        SignIn.as(SignIn.GZ); // the download signed the account out on the server
    }

    @Test
    public void sameVersionShowsNoDialog() {
        SignIn.as(SignIn.PLAIN);
        open();
        // With no version property set, no update dialog is ever created.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_version) != null));
    }

    @Test
    public void backClosesAnOptionalUpdateAndLeavesTheAppOnAForcedOne() {
        SignIn.as(SignIn.PLAIN);
        System.setProperty("stubserver.version", "2");
        MainTabActivity optional = open();
        Dialog dialog = updateDialog();
        optional.onBackPressed();
        // For an optional update, back closes only the dialog and the screen stays.
        assertFalse(dialog.isShowing());
        assertFalse(optional.isFinishing());

        System.setProperty("stubserver.force", "1");
        MainTabActivity forced = open();
        updateDialog();
        forced.onBackPressed();
        // With force set, back finishes the activity instead.
        assertTrue(forced.isFinishing());
    }

    private static UMessage push(String title, String text) throws Exception {
        // msg_id comes from the title's hashCode, so the two pushes below carry different ids.
        return new UMessage(new JSONObject().put("msg_id", "m-" + title.hashCode()).put("display_type", "notification")
                .put("body", new JSONObject().put("title", title).put("text", text).put("ticker", title).put("after_open", "go_app")));
    }

    @Test
    public void spotCheckAndSupervisionPushesShareOneDialog() throws Exception {
        SignIn.as(SignIn.PLAIN);
        MainTabActivity a = open();
        UmengMessageHandler handler = (UmengMessageHandler) BaseApplication.pushAgent.getMessageHandler();

        handler.handleMessage(a, push("查岗通知", "请立即回复查岗"));
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The push's text becomes the dialog's message.
        assertEquals("请立即回复查岗", shadowOf(dialog).getMessage().toString());

        handler.handleMessage(a, push("督办通知", "沪A12345 超速待处理"));
        Wait.until(() -> "沪A12345 超速待处理".equals(shadowOf(dialog).getMessage().toString()));
        // The second push rewrites the same dialog's title and message instead of opening another
        // dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("督办通知", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void alarmPushOpensTheAlarmList() throws Exception {
        SignIn.as(SignIn.PLAIN);
        ((UmengNotificationClickHandler) BaseApplication.pushAgent.getNotificationClickHandler()).launchApp(app, push("报警通知", "沪A12345 超速报警"));
        // Tapping an alarm push starts WelcomeActivity with ALARMMESSAGE set to true.
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra(IConstants.mSpre_Constants.ALARMMESSAGE, false));

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra(IConstants.mSpre_Constants.ALARMMESSAGE, true)).setup().get();
        // When started with ALARMMESSAGE, the tabs go straight on to AlarmActivity.
        Intent alarms = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class, alarms).setup().get();
        ListView rows = list.findViewById(R.id.lv_warm);
        // The alarm list has loaded at least one row.
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertNotNull(rows.getAdapter().getView(0, null, rows));
    }

    private static void moreThan15sAgo(MainTabActivity a, String field) throws Exception {
        Field f = MainTabActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        // Setting the field 16000 ms back puts it just past the 15 s threshold, so the next switch
        // to that tab reloads.
        f.setLong(a, System.currentTimeMillis() - 16000);
    }

    @Test
    public void tabsSwitchAndHomeAndCarTeamReloadOnlyAfter15s() throws Exception {
        SignIn.as(SignIn.PLAIN);
        MainTabActivity a = open();
        TabHost host = a.findViewById(android.R.id.tabhost);
        for (int tab : new int[]{1, 2, 3, 0}) {
            host.setCurrentTab(tab);
            // Idling the main looper lets the tab's fragment create its view.
            shadowOf(a.getMainLooper()).idle();
            assertNotNull(a.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag()).getView());
        }
        // The number of shown dialogs marks a home reload, because each reload adds one dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        host.setCurrentTab(1);
        host.setCurrentTab(0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // home sent nothing within 15 s

        ListView teams = a.findViewById(R.id.lv_catteam);
        // Clearing the adapter lets the wait below see the team list being filled again.
        teams.setAdapter(null);
        moreThan15sAgo(a, "myteamlongtime");
        host.setCurrentTab(1);
        Wait.until(() -> teams.getAdapter() != null);
        moreThan15sAgo(a, "homelongtime");
        host.setCurrentTab(0);
        // With its timestamp backdated, home reloads on return and adds exactly one dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ServiceScreens.settle(); // the home reload answers here, not in the next test
    }

    @Test
    public void aPushAfterClosingTheTabsOpensNoDialog() throws Exception {
        SignIn.as(SignIn.PLAIN);
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        ServiceScreens.settle();
        // The screen is destroyed before the push arrives.
        c.pause().stop().destroy();
        ((UmengMessageHandler) BaseApplication.pushAgent.getMessageHandler()).handleMessage(app, push("查岗通知", "请立即回复查岗"));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the tabs are destroyed, the push handler shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
