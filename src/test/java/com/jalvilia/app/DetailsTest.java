/*
 * Robolectric tests that drive the film details screen. Each test clears Host's state, opens
 * DetailsFilmActivity with an idFilm extra and waits for rContentDetailsFilm to turn visible. It
 * then clicks views and checks texts, star drawables and the intents Robolectric records as
 * started. Expected titles, prices and ids are those the backend returns, and Host.api reads the
 * same backend to cross-check favourites and film JSON. FilterTest reuses the static helper
 * settle.
 */
package com.jalvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.ThreadPoolExecutor;

/** Jobs 14-17: a film's details (opened from home), its trailer, sharing it, favourites; the displayed price's currency. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Before
    public void setUp() {
        // Runs before every test, so a login, preference or fragment list left by one test does
        // not carry into the next.
        Host.reset();
    }

    /** The details screen as GeneralPresenter.goToDetailsFilm opens it, once the film is shown. */
    static DetailsFilmActivity open(int idFilm) {
        // Returns only once the content container is visible, so callers can read the film's
        // fields without racing the request that fills them.
        DetailsFilmActivity details = Host.start(DetailsFilmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsFilmActivity.class).putExtra("idFilm", idFilm));
        Host.waitUntil(() -> details.findViewById(R.id.rContentDetailsFilm).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Waits until no background request runs or waits and the main looper is idle. */
    static void settle() {
        // The cast holds because AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor; its
        // active count and queue show requests still running or waiting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three conditions are needed: a finished task may still have posted its result to the
        // main looper, and that result only applies once the looper is idle.
        Host.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int drawable(ImageView v) {
        // Compares by the resource id Robolectric recorded when the drawable was created, since
        // two drawable objects cannot be compared directly.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static Intent nextStarted() {
        // Each call removes and returns the oldest recorded started intent, or null once none is
        // left, so tests call it once per expected launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeCarouselOpensTheFilmWithItsInfoTabsAndExtras() {
        Host.login();
        MainActivity main = Host.start(MainActivity.class, null);
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        // Waits for the adapter to be attached and the first home row to be laid out before the
        // carousel is read from it.
        Host.waitUntil(() -> home.getAdapter() != null && home.getChildCount() > 0);
        ViewPager carousel = home.getChildAt(0).findViewById(R.id.viewPagerCarousel);
        // Scans the carousel's attached pages for the one titled Paper Moons; if none matches,
        // page stays null and the click below throws.
        View page = null;
        for (int i = 0; i < carousel.getChildCount(); i++)
            if (text(carousel.getChildAt(i), R.id.tvDetCaurFilmInternationalTitle).equals("Paper Moons")) page = carousel.getChildAt(i);
        page.findViewById(R.id.rContentRowCarousel).performClick();
        // The click must start exactly one activity: the details screen for film 5, with nothing
        // queued after it.
        Intent intent = nextStarted();
        assertEquals(DetailsFilmActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("idFilm", 0));
        assertNull(nextStarted());

        // Starts the captured intent, so the details screen gets exactly the extras the carousel
        // set.
        DetailsFilmActivity details = Host.start(DetailsFilmActivity.class, intent);
        Host.waitUntil(() -> details.findViewById(R.id.rContentDetailsFilm).getVisibility() == View.VISIBLE);
        assertEquals("Paper Moons", text(details.getWindow().getDecorView(), R.id.tvDetFilmIntTitle));
        // Director first, then year and country in brackets; without a country only the year is
        // bracketed.
        assertEquals("Aoife Byrne (2022, Ireland)", text(details.getWindow().getDecorView(), R.id.tvDetFilmData));
        assertEquals("English", text(details.getWindow().getDecorView(), R.id.tvDetFilmLanguage));
        // With no currency chosen in preferences, the price shows in euros alone.
        assertEquals("3.99 €", text(details.getWindow().getDecorView(), R.id.tvDetailsWatchNowPrice));
        assertEquals(R.drawable.ic_star_full, drawable(details.findViewById(R.id.imgDetailsStar4)));   // rated 4
        // A full fourth star and an empty fifth one together fix the rating at exactly 4.
        assertEquals(R.drawable.ic_star_empty, drawable(details.findViewById(R.id.imgDetailsStar5)));

        // related films (the same genres): tab 0, each cover opens its film
        TabLayout tabs = details.findViewById(R.id.tab);
        assertEquals("Related films", tabs.getTabAt(0).getText().toString());
        RecyclerView related = details.findViewById(R.id.recyclerDetFilmRelated);
        // Film 5 has two related films, and their order fixes the ids checked below: 3, then 7.
        Host.waitUntil(() -> related.getChildCount() == 2);
        related.getChildAt(0).findViewById(R.id.imgItemGridFilm).performClick();
        assertEquals(3, nextStarted().getIntExtra("idFilm", 0));
        related.getChildAt(1).findViewById(R.id.imgItemGridFilm).performClick();
        assertEquals(7, nextStarted().getIntExtra("idFilm", 0));

        // more info: tab 1
        tabs.getTabAt(1).select();
        // Idling the main looper lets the tab change switch the pager and lay out its page before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String info = Host.texts(details.findViewById(R.id.viewPager));
        // The collected text is the assertion message, so a failure shows what the tab actually
        // held.
        assertTrue(info, info.contains("Voices: Niamh Kelly, Sean Doyle") && info.contains("82 min")
                && info.contains("Italian, Spanish") && info.contains("Every frame was cut from paper."));

        // the extras panel of an unpaid film: the open extra plays
        details.findViewById(R.id.rDetFilmWatchNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView extras = details.findViewById(R.id.rListExtraContentWatchNow);
        // The panel becomes visible on the watch-now click; its first row is the extra named Extra
        // content 1.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rContentDettExtra).getVisibility());
        assertEquals("Extra content 1", text(extras.getChildAt(0), R.id.tvRowExtraContent));
        extras.getChildAt(0).findViewById(R.id.tvRowExtraContent).performClick();
        Intent play = nextStarted();
        // Tapping the extra starts KalturaPlay with the extra's Kaltura id, its id as a string and
        // isExtra set to true.
        assertEquals(KalturaPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("0_jvmoon1x", play.getStringExtra("kalturaId"));
        assertEquals("501", play.getStringExtra("idExtra"));
        assertTrue(play.getBooleanExtra("isExtra", false));
    }

    /** Robolectric's WebView, keeping what the debugging switch is set to. */
    @Implements(WebView.class)
    public static class DebuggingWebView extends ShadowWebView {
        /**
         * Boxed, so null means the switch was never called; the trailer test checks FALSE, which
         * tells "set to false" apart from "never set".
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            // Replaces the platform's static method while this shadow is active and only records
            // the argument.
            debugging = enabled;
        }
    }

    @Test
    public void infoTabsKeepTheFilmWhenTheScreenIsRecreated() {
        // Built through an ActivityController instead of Host.start, because recreate is only
        // available on the controller.
        ActivityController<DetailsFilmActivity> screen = Robolectric.buildActivity(DetailsFilmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsFilmActivity.class).putExtra("idFilm", 5)).setup();
        Host.waitUntil(() -> screen.get().findViewById(R.id.rContentDetailsFilm).getVisibility() == View.VISIBLE);
        screen.recreate();   // as on a rotation
        // recreate builds a new activity instance, so get() is called again; the earlier reference
        // points at the destroyed one.
        DetailsFilmActivity details = screen.get();
        // The null check covers the recreated activity not having inflated the related list yet.
        Host.waitUntil(() -> details.findViewById(R.id.recyclerDetFilmRelated) != null
                && ((RecyclerView) details.findViewById(R.id.recyclerDetFilmRelated)).getChildCount() == 2);
        ((TabLayout) details.findViewById(R.id.tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.texts(details.findViewById(R.id.viewPager)).contains("82 min"));
    }

    @Test
    @Config(shadows = DebuggingWebView.class)
    public void trailerLoadsThePageAndHandsItTheVideoId() {
        DetailsFilmActivity details = open(1);
        details.findViewById(R.id.rDetFilmTrailer).performClick();
        Intent intent = nextStarted();
        assertEquals("jvTrailer01", intent.getStringExtra("idVideo"));

        TrailerActivity trailer = Host.start(TrailerActivity.class, intent);
        WebView web = trailer.findViewById(R.id.webview_trailer);
        // The trailer screen first loads the local asset page; the video id is passed only after
        // that page finishes.
        assertEquals("file:///android_asset/trailer_film.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric does not run page loading, so onPageFinished is called by hand to reach the
        // step that hands over the id.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/trailer_film.html");
        // The id reaches the page as a javascript: URL that calls setVideoId, which is why the
        // last loaded URL changes.
        assertEquals("javascript:(function(){ setVideoId('jvTrailer01');  })()", shadowOf(web).getLastLoadedUrl());
        assertEquals(Boolean.FALSE, DebuggingWebView.debugging); // the app isn't a debuggable build
    }

    @Test
    public void closingTheScreenStopsItsCarouselAndDropsItsPacksPanel() throws Exception {
        Host.login();
        ActivityController<DetailsFilmActivity> screen = Robolectric.buildActivity(DetailsFilmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsFilmActivity.class).putExtra("idFilm", 1)).setup();
        DetailsFilmActivity details = screen.get();
        Host.waitUntil(() -> details.findViewById(R.id.rContentDetailsFilm).getVisibility() == View.VISIBLE);
        // Opens the packs panel, goes back, then drives the lifecycle through pause, stop and
        // destroy.
        details.findViewById(R.id.rDettUseFilmPack).performClick();
        details.findViewById(R.id.imgDetailsFilmBack).performClick();
        screen.pause().stop().destroy();
        // After destroy no fragment remains in Costanti.myFragList, so the packs panel opened
        // above was dropped.
        assertTrue(Costanti.myFragList.isEmpty());
        Thread.sleep(5500); // past the carousel's first turn
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the destroyed activity's pager: a carousel timer still running would have moved it
        // past item 0.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.viewPagerDetFilm)).getCurrentItem());
    }

    @Test
    public void aFilmWithoutCountryShowsItsYearInBrackets() {
        DetailsFilmActivity details = open(2);
        // Fetches film 2's JSON and removes country from the nested filmdescription object, so the
        // missing country is the only change.
        JsonObject film = JsonParser.parseString(Host.api("GET", Costanti.FILMS + "/2", null, null)).getAsJsonObject();
        film.getAsJsonObject("filmdescription").remove("country");
        // Calls showDataFilm directly with the edited film, overwriting the data line that open
        // already filled.
        details.showDataFilm(new Gson().fromJson(film, Film.class));
        assertEquals("Jonas Weber (2021)", text(details.getWindow().getDecorView(), R.id.tvDetFilmData));
    }

    @Test
    public void shareSendsTheFilmsLinkThroughAChooser() {
        DetailsFilmActivity details = open(2);
        details.findViewById(R.id.imgDetailsFilmShare).performClick();
        // Sharing starts a chooser; its EXTRA_INTENT carries the inner ACTION_SEND intent with the
        // film's link as plain text.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://localhost:8443/films/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteAndAsksForLoginWhenLoggedOut() {
        // No login yet after the reset, so tapping the heart opens the login screen instead of
        // saving.
        DetailsFilmActivity guest = open(4);
        guest.findViewById(R.id.imgDetFavourite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // Host.login returns the user whose id and mobile token are used below to read that user's
        // registration record.
        User user = Host.login();
        DetailsFilmActivity details = open(4);
        ImageView heart = details.findViewById(R.id.imgDetFavourite);
        assertEquals(R.drawable.ic_favourite_empty_white, drawable(heart));
        heart.performClick();
        // The click runs a request, so the test polls until the heart turns full rather than
        // checking right away.
        Host.waitUntil(() -> drawable(heart) == R.drawable.ic_favourite_full_white);
        // Reads the record back to confirm the favourite reached the backend, not only that the
        // icon changed.
        String record = Host.api("GET", Costanti.REGISTRATION + "/" + user.getIduser(), null, user.getMobiletoken());
        assertTrue(record, record.contains("\"idfilm\":4"));

        heart.performClick();
        // A second click removes the favourite; the record then shows an empty favourites array.
        Host.waitUntil(() -> drawable(heart) == R.drawable.ic_favourite_empty_white);
        record = Host.api("GET", Costanti.REGISTRATION + "/" + user.getIduser(), null, user.getMobiletoken());
        assertTrue(record, record.contains("\"favorites\":[]"));
    }

    @Test
    public void priceShowsInTheChosenCurrencyAtTheBackendsRate() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is in place before the screen reads it on
        // open.
        app.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).edit()
                .putString(Costanti.SHARED_CURRENCY_SELECTED, "USD").commit();
        DetailsFilmActivity details = open(1);   // 3.99 * 1.04
        // 3.99 × 1.04 = 4.1496, shown rounded to 4.15; the trailing asterisk comes together with
        // rDettInfoCurrency turning visible.
        assertEquals("3.99 € / 4.15 USD *", text(details.getWindow().getDecorView(), R.id.tvDetailsWatchNowPrice));
        assertEquals(View.VISIBLE, details.findViewById(R.id.rDettInfoCurrency).getVisibility());

        // a rate the backend doesn't know: the film still shows, in euros only
        app.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).edit()
                .putString(Costanti.SHARED_CURRENCY_SELECTED, "XYZ").commit();
        // Reopens film 1 after the preference is switched to a code for which the backend has no
        // rate.
        details = open(1);
        assertEquals("3.99 €", text(details.getWindow().getDecorView(), R.id.tvDetailsWatchNowPrice));
        assertEquals(View.GONE, details.findViewById(R.id.rDettInfoCurrency).getVisibility());
    }

    @Test
    public void unknownFilmLeavesTheScreenEmptyAndSaysSo() {
        // Uses Host.start instead of open, because open would wait forever for content that never
        // appears.
        DetailsFilmActivity details = Host.start(DetailsFilmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsFilmActivity.class).putExtra("idFilm", 999));
        // Waits for the failed request and its posted result to finish before checking the screen.
        settle();
        assertEquals(View.GONE, details.findViewById(R.id.rContentDetailsFilm).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.progress_details_film).getVisibility());
        // The toast is the only feedback: both the content and the progress spinner end hidden.
        assertEquals("Service unavailable, please try again later", ShadowToast.getTextOfLatestToast());
    }
}
