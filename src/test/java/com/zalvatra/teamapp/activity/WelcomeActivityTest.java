/*
 * Robolectric tests of the welcome screen's routing after its countdown. afterCountdown waits
 * until the screen starts something and returns that intent. Each test sets the stored WELCOME
 * flag and the signed-in account to a different state and checks which screen opens. The first
 * test also clicks the guide's button, which must set the flag and open login.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.SignIn;
import com.zalvatra.teamapp.Wait;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the countdown, the first-run guide and a stored account resumed. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static Intent afterCountdown() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // that follows still returns it.
        Wait.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideWhoseButtonOpensLogin() {
        assertEquals(AndyViewPagerActivity.class.getName(), afterCountdown().getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(AndyViewPagerActivity.class).setup().get();
        guide.findViewById(R.id.button).performClick();
        // The guide's button stores WELCOME as true, so later launches skip the guide.
        assertTrue(BaseApplication.mSpfProxy.getBoolean(IConstants.mSpre_Constants.WELCOME, false));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheGuideWithNoAccountLoginOpens() {
        BaseApplication.mSpfProxy.putBoolean(IConstants.mSpre_Constants.WELCOME, true).commit();
        assertEquals(LoginActivity.class.getName(), afterCountdown().getComponent().getClassName());
    }

    @Test
    public void storedAccountIsCheckedAgainAndResumedIntoTheMainTabs() {
        SignIn.as(SignIn.PLAIN);
        // With the guide already seen, a stored account is signed in again and lands in the main
        // tabs.
        BaseApplication.mSpfProxy.putBoolean(IConstants.mSpre_Constants.WELCOME, true).commit();
        assertEquals(MainTabActivity.class.getName(), afterCountdown().getComponent().getClassName());
    }

    @Test
    public void storedAccountThatNoLongerSignsInGoesToLogin() {
        SignIn.as(SignIn.PLAIN);
        BaseApplication.mSpfProxy.putBoolean(IConstants.mSpre_Constants.WELCOME, true).commit();
        // The stored password no longer signs in, so the repeated check fails and login opens.
        BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.LOGIN_PWD, "changed elsewhere").commit();
        assertEquals(LoginActivity.class.getName(), afterCountdown().getComponent().getClassName());
    }
}
