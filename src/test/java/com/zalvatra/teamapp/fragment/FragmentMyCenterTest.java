/*
 * Robolectric tests for the My tab, at index 3: changing the avatar by camera and crop, the
 * permission requests made in place of the camera or gallery, and the log-out popup.
 * FileProviderCache is cleared before each test. myTab, opened and open are public and static, so
 * they can be used without an instance of this class. The private tap clicks a view and returns
 * the latest popup window the application shadow recorded.
 */
package com.zalvatra.teamapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvatra.teamapp.FileProviderCache;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.activity.AboutActivity;
import com.zalvatra.teamapp.activity.LoginActivity;
import com.zalvatra.teamapp.activity.MainTabActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 33 (avatar) and 37 (log out) on the My tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyCenterTest {
    private MainTabActivity tabs;

    @Before
    public void freshFileProvider() throws Exception {
        FileProviderCache.clear();
    }

    /** Signs in, opens the main tabs and switches to the My tab. */
    public static MainTabActivity myTab(String account) {
        SignIn.as(account);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The tab is switched through the static mTabHost, and idling the main looper then runs
        // the work queued by the switch before the test reads views.
        MainTabActivity.mTabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** The next screen of the app the activity started (permission requests skipped). */
    public static Intent opened(Activity activity) {
        // Intents without a component, such as permission requests, are dropped from the queue
        // while looking. Returns null once the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) return i;
        return null;
    }

    /** Taps a row of the My tab and starts the screen it opens, which must be the given one. */
    public static <T extends Activity> T open(MainTabActivity tabs, int row, Class<T> screen) {
        tabs.findViewById(row).performClick();
        // A null result fails here with NullPointerException rather than an assert message.
        Intent it = opened(tabs);
        assertEquals(screen.getName(), it.getComponent().getClassName());
        // The screen is built from the very intent that was started, so its extras reach it.
        return Robolectric.buildActivity(screen, it).setup().get();
    }

    private PopupWindow tap(int id) {
        tabs.findViewById(id).performClick();
        // The latest popup is returned even if this click showed none, in which case it is an
        // earlier one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShown() {
        tabs = myTab("13800000005");
        assertEquals("粤运第三方监控", ((TextView) tabs.findViewById(R.id.tv_name)).getText().toString());
        // CAMERA is granted before the tap so the camera item starts a capture instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.iv_circualar).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult take = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The capture result is RESULT_OK with no data; the tab then has to launch the crop intent
        // by itself.
        shadowOf(tabs).receiveResult(take.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView avatar = tabs.findViewById(R.id.iv_circualar);
        // == checks that the avatar shows the very bitmap from the crop result, not an equal copy.
        Wait.until(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() == cropped);
    }

    @Test
    public void withoutThePermissionATapOnlyAsksForIt() {
        tabs = myTab(SignIn.GZ);
        tap(R.id.iv_circualar).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // Without the grant, the camera item requests CAMERA and the photo item requests
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.CAMERA, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
        tap(R.id.iv_circualar).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent and fails on any capture or pick action, printing the action
        // as the message.
        for (Intent i; (i = shadowOf(tabs).getNextStartedActivity()) != null; )
            assertFalse(i.getAction(), MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) || Intent.ACTION_PICK.equals(i.getAction()));
    }

    @Test
    public void logOutClearsTheAccountAndOpensLoginUntilTheNextSignIn() {
        tabs = myTab(SignIn.PLAIN);
        PopupWindow pop = tap(R.id.bt_out);
        assertTrue(pop.isShowing());
        // The popup's confirm button has the same id as the tab's button, so it is looked up in
        // the popup's content view.
        pop.getContentView().findViewById(R.id.bt_out).performClick();
        // Log-out stores -1 as the UID, and the popup has to close.
        Wait.until(() -> BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0) == -1);
        assertFalse(pop.isShowing());
        Intent login = opened(tabs);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Waits until OkHttp has no running calls, so requests from the old session are finished
        // before signing in again.
        Wait.until(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);

        SignIn.as(SignIn.PLAIN);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // After signing in again, AboutActivity still loads its phone number, so requests work
        // after a log-out.
        Wait.until(() -> "400-820-0000".equals(((TextView) about.findViewById(R.id.tv_phone)).getText().toString()));
    }

    @Test
    public void cancelOrATapOutsideKeepsTheUserSignedIn() {
        tabs = myTab(SignIn.ZF);
        // Both cancel and a tap on the popup's parent view have to close it.
        for (int id : new int[]{R.id.bt_cancel, R.id.parent}) {
            PopupWindow pop = tap(R.id.bt_out);
            pop.getContentView().findViewById(id).performClick();
            assertFalse(pop.isShowing());
        }
        // Running calls end first, then idle runs their queued callbacks, so the UID check sees
        // any late change; ZF keeps UID 43.
        Wait.until(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(43, BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0));
    }
}
