/*
 * Starts MainActivity and taps its bt_login button. It then checks that tv_test still reads "test"
 * and that no screen was started.
 */
package com.zalvatra.teamapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zalvatra.teamapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity, which nothing opens: it starts and its button does nothing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndItsButtonDoesNothing() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.bt_login).performClick();
        assertEquals("test", ((TextView) a.findViewById(R.id.tv_test)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
