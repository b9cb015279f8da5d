/*
 * Checks where the splash leads: on a fresh run it should start WalkthroughActivity, and once the
 * walkthrough flag is stored it should start MainActivity. Each test resets Host first, then calls
 * nextAfterSplash, which launches the splash, advances the main looper and reads the intent it
 * fired.
 */
package com.jalvilia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Job 1: the splash leads to the walkthrough on a first run, else to main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private String nextAfterSplash() {
        Activity splash = Host.start(SplashActivity.class, null);
        // Running the main looper's tasks for two seconds of clock time lets the splash move on;
        // isFinishing is asserted only after that.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // Robolectric records each started intent, and its component names the target class that
        // the test compares.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheWalkthrough() {
        assertEquals(WalkthroughActivity.class.getName(), nextAfterSplash());
    }

    @Test
    public void laterRunGoesToMain() {
        // commit writes the flag synchronously, so it is stored before the splash is created and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(Costanti.SHARED_WALKTHROUGH, true).commit();
        assertEquals(MainActivity.class.getName(), nextAfterSplash());
    }
}
