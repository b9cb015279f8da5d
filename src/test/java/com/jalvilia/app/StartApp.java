package com.jalvilia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host would (README: mvn -q test -Dtest=StartApp): the splash, then the walkthrough of a
 * first run, then its continue to MainActivity's home, filled from the backend replacement. Leaves a PNG of each
 * screen in target/screens and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static {
        // the port that the app's addresses name (Costanti.HOSTNAME's default, the url_* strings)
        System.setProperty("jalvilia.backend.port", "8443");
    }

    @Test
    public void start() throws Exception {
        Activity splash = Host.start(SplashActivity.class, null);
        show(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        WalkthroughActivity walkthrough = Host.follow(splash);
        ViewPager2 pager = walkthrough.findViewById(R.id.walkthroughViewPager);
        pager.setCurrentItem(3, false);
        Host.waitUntil(() -> walkthrough.findViewById(R.id.rWalkContinue) != null
                && walkthrough.findViewById(R.id.rWalkContinue).isShown());
        show(walkthrough, "2-walkthrough");
        walkthrough.findViewById(R.id.rWalkContinue).performClick();

        MainActivity main = Host.follow(walkthrough);
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        Host.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0 && home.getChildCount() > 0);
        show(main, "3-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + Host.screenshot(activity, name));
        System.out.println(Host.texts(activity.getWindow().getDecorView()));
    }
}
