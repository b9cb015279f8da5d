/*
 * Robolectric tests of MainActivity's right-hand profile panel and its tabs. The header icon opens
 * the panel for a logged-in user and starts LoginActivity otherwise. A fling replayed on the panel
 * closes it, logging out clears the user and its stored token, and each activity keeps its own
 * panel. Host.login runs before the activity starts, so the activity finds a user already set. The
 * last test checks that switching tabs leaves one fragment in Costanti.myFragList.
 */
package com.jalvilia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 and 9: the profile side menu (open, swipe closed, login gate) and logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        // Only the reset: each test starts its own activity, some after logging in.
        Host.reset();
    }

    /** A right fling over the view, as a finger makes it: down, two moves, up. */
    private static void swipeRight(View v) {
        // The listener is read from the view's shadow and called directly, so the events skip
        // normal touch dispatch.
        View.OnTouchListener listener = shadowOf(v).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        // Four x positions 100 px apart at a fixed y of 200, 300 px to the right overall.
        float[] xs = {20, 120, 220, 320};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last UP, and the two between MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the down time t and are 20 ms apart, so the fling lasts 60 ms.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20L, action, xs[i], 200, 0);
            listener.onTouch(v, e);
            // Each obtained event goes back to the pool once the listener has had it.
            e.recycle();
        }
    }

    @Test
    public void profileIconOpensThePanelAndARightSwipeClosesIt() {
        Host.login();
        MainActivity a = Host.start(MainActivity.class, null);
        ViewGroup panel = a.findViewById(R.id.right_menu_container);
        // The panel starts INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        a.findViewById(R.id.imgHeaderProfile).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The swipe goes to the panel's first child, which holds the touch listener.
        swipeRight(panel.getChildAt(0));
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void profileIconWhenLoggedOutOpensLogin() {
        MainActivity a = Host.start(MainActivity.class, null);
        a.findViewById(R.id.imgHeaderProfile).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.right_menu_container).getVisibility());
    }

    @Test
    public void logoutAfterConfirmingForgetsTheUser() {
        Host.login();
        MainActivity a = Host.start(MainActivity.class, null);
        View panel = a.findViewById(R.id.right_menu_container);
        a.findViewById(R.id.imgHeaderProfile).performClick();
        // The logout item opens a confirmation dialog instead of logging out at once.
        panel.findViewById(R.id.rMenuLogout).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.profile_dialog_logout_descr), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted before the state is checked.
        shadowOf(getMainLooper()).idle();

        assertNull(Costanti.USER_AUTH);
        // The token key itself must be gone from the preferences, not only emptied.
        assertFalse(a.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).contains(Costanti.SHARED_USER_TOKEN));
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void eachMainActivityOpensItsOwnPanel() {
        Host.login();
        MainActivity first = Host.start(MainActivity.class, null);
        // A second activity in the same process; its panel must not follow the first one's.
        MainActivity second = Host.start(MainActivity.class, null);
        first.findViewById(R.id.imgHeaderProfile).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.right_menu_container).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.right_menu_container).getVisibility());
    }

    @Test
    public void watchlistShowsInPlaceOfAnOpenPanelScreen() {
        Host.login();
        MainActivity a = Host.start(MainActivity.class, null);
        a.findViewById(R.id.imgHeaderProfile).performClick();
        a.findViewById(R.id.rMenuMyOrders).performClick();
        Host.waitUntil(() -> "No orders found".equals(PackTest.shownText(a, R.id.tvMyOrdersError)));
        a.findViewById(R.id.menuWatchlist).performClick();
        Host.waitUntil(() -> "No results found".equals(PackTest.shownText(a, R.id.tvWatchlistError)));
        // The screen opened from the panel sits in frameViewRight, which the watchlist tab hides.
        assertEquals(View.GONE, a.findViewById(R.id.frameViewRight).getVisibility());
    }

    @Test
    public void tabsKeepOnlyTheScreenShownInTheFragmentList() {
        MainActivity a = Host.start(MainActivity.class, null);
        // Each tab in turn, the header filter included, ending on home; the idle commits each
        // switch.
        for (int tab : new int[]{R.id.menuNowPlaying, R.id.rHeaderFilter, R.id.menuFilmPacks, R.id.menuOther, R.id.menuHome}) {
            a.findViewById(tab).performClick();
            shadowOf(getMainLooper()).idle();
        }
        // Only the home fragment remains listed, so earlier screens are dropped from the list as
        // the tabs change.
        assertEquals(1, Costanti.myFragList.size());
        assertTrue(Costanti.myFragList.get(0) instanceof FragmentHome);
    }
}
