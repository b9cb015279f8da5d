/*
 * Drives WalkthroughActivity under Robolectric. One test checks the four pager pages: each of the
 * first three shows one text, the last shows the push text and the start text, and only the
 * current page's dot is green. The other test works on the last page. It turns the push switch on
 * and off, checking both the stored flag and the FirebaseMessaging topics, then taps continue.
 * After that it expects the walkthrough flag, an intent to MainActivity with checkLogin, and a
 * finishing activity. The page helper jumps the pager to a position and returns that page's bound
 * view.
 */
package com.jalvilia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 2: the walkthrough's slides, its push opt-in and the way on to main. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /** Swipes the pager to a page and returns that page's view. */
    private static View page(WalkthroughActivity a, int position) {
        ViewPager2 pager = a.findViewById(R.id.walkthroughViewPager);
        // Passing false jumps straight to the page without a scroll animation, so the page is
        // current as soon as the looper is idle.
        pager.setCurrentItem(position, false);
        // Idling runs the posted layout pass; until then the page's view holder may not be bound
        // and findViewHolderForAdapterPosition would return null.
        shadowOf(getMainLooper()).idle();
        // ViewPager2's first child is its internal RecyclerView, which is the only place the page
        // views can be reached.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void fourSlidesShowTheirTexts() {
        WalkthroughActivity a = Host.start(WalkthroughActivity.class, null);
        ViewPager2 pager = a.findViewById(R.id.walkthroughViewPager);
        assertEquals(4, pager.getAdapter().getItemCount());
        int[] texts = {R.string.walkthrough_1, R.string.walkthrough_2, R.string.walkthrough_3};
        // Host.texts gives each shown text followed by a newline, so one text plus one newline
        // means each of these pages holds exactly one text.
        for (int i = 0; i < 3; i++) assertEquals(a.getString(texts[i]) + "\n", Host.texts(page(a, i)));
        assertEquals(a.getString(R.string.walkthrough_push) + "\n" + a.getString(R.string.walkthrough_start) + "\n",
                Host.texts(page(a, 3)));
        // the dot of the shown page is the green one
        LinearLayout dots = a.findViewById(R.id.layoutDots);
        assertEquals(4, dots.getChildCount());
        assertEquals(Color.WHITE, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        // The last page fetched was position 3, so dot 3 must be green and dot 0 white.
        assertEquals(a.getColor(R.color.spamfilx_green), ((TextView) dots.getChildAt(3)).getCurrentTextColor());
    }

    @Test
    public void pushSwitchSetsTopicsAndContinueOpensMain() {
        WalkthroughActivity a = Host.start(WalkthroughActivity.class, null);
        // Page 3 is the only page holding the push switch and the continue button used below.
        View last = page(a, 3);
        View push = last.findViewById(R.id.swWalkPush);
        SharedPreferences prefs = a.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        List<String> topics = Arrays.asList(Costanti.PUSH_TOPIC_CUSTOMER, Costanti.PUSH_TOPIC_PROJECT, Costanti.PUSH_TOPIC_FAMILY);

        // The first click turns the switch on, which should store the push flag and subscribe all
        // three topics.
        push.performClick();
        assertTrue(prefs.getBoolean(Costanti.SHARED_STATUS_PUSH, false));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(topics));

        push.performClick();
        // The default here is true, the opposite of the expected value, so the check passes only
        // if false was actually stored.
        assertFalse(prefs.getBoolean(Costanti.SHARED_STATUS_PUSH, true));
        // disjoint holds only if none of the three topics is still subscribed after the switch is
        // turned off.
        assertTrue(Collections.disjoint(FirebaseMessaging.getInstance().getTopics(), topics));

        last.findViewById(R.id.rWalkContinue).performClick();
        assertTrue(prefs.getBoolean(Costanti.SHARED_WALKTHROUGH, false));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With false as the default, a missing checkLogin extra fails the check.
        assertTrue(next.getBooleanExtra("checkLogin", false));
        assertTrue(a.isFinishing());
    }
}
