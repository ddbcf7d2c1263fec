/*
 * Checks the About screen opened from the My Center tab. It fills phone, e-mail, address and
 * version from the server reply. It asks for CALL_PHONE before dialling and copies the e-mail to
 * the clipboard. A second test makes the contact request fail through a refused auth token, then
 * checks that the layout's own number is dialled and the e-mail stays empty.
 */
package com.zalvatra.teamapp.activity;

import static com.zalvatra.teamapp.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.fragment.FragmentMyCenterTest;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 36: the operator's contacts, calling the phone, copying the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Drains the queue of started activities and returns the data string of the first ACTION_CALL
     * intent. Other starts are consumed and skipped. Returns null if the queue runs out first.
     */
    private static String call(AboutActivity a) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (Intent.ACTION_CALL.equals(i.getAction())) return i.getDataString();
        return null;
    }

    @Test
    public void showsTheContactsCallsThePhoneAndCopiesTheMail() {
        MainTabActivity tabs = FragmentMyCenterTest.myTab(SignIn.PLAIN);
        AboutActivity a = FragmentMyCenterTest.open(tabs, R.id.rl_about, AboutActivity.class);
        // The texts arrive with the HTTP reply, so this waits for the phone field before reading
        // the others.
        Wait.until(() -> "400-820-0000".equals(text(a, R.id.tv_phone)));
        assertEquals("service@teamapp.example", text(a, R.id.tv_email));
        assertEquals("上海市浦东新区示例路1号", text(a, R.id.tv_address));
        assertTrue(text(a, R.id.tv_version).startsWith("版本:"));

        a.findViewById(R.id.ll_phoneNum).performClick();
        // The click only requests CALL_PHONE. The call is placed from onRequestPermissionsResult,
        // which the test invokes itself, after granting the permission, using the screen's
        // PHONECALLRC request code.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(AboutActivity.PHONECALLRC, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:400-820-0000", call(a));

        a.findViewById(R.id.rl_emalie).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@teamapp.example", clip.getText().toString());
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedRequestKeepsTheLayoutsNumberForTheCall() {
        SignIn.as(SignIn.ZF);
        // Overwrites the stored auth token after a real sign-in with a value the server refuses,
        // so the screen's contact request fails.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.USER_AUTH, "expired").commit();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Waits until no OkHttp call is running, then idles the looper so the failed reply is
        // handled before the click.
        Wait.until(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.ll_phoneNum).performClick();
        // With no reply, the dial uses the number already in the layout.
        assertEquals("tel:02100000000", call(a));
        assertEquals("", text(a, R.id.tv_email));
    }
}
