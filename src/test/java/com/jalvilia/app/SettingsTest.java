/*
 * Robolectric tests of the Info tab of MainActivity: currency choice, the settings page with its
 * push switch and version, and four web info pages. The currency tests write and read the app's
 * shared preferences directly. They check the stored code and the pack prices shown in the film
 * packs tab, and they reuse PackTest's list helpers. The push test compares the switch with the
 * topics FirebaseMessaging reports. The info pages test checks the URL each page loads and the
 * headers it sends.
 */
package com.jalvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** Jobs 32-34: currency choice and converted prices, settings (push, version), the info pages; the currency rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The three topics the push switch subscribes to and leaves together.
     */
    private static final Set<String> TOPICS = Set.of(Costanti.PUSH_TOPIC_CUSTOMER, Costanti.PUSH_TOPIC_PROJECT, Costanti.PUSH_TOPIC_FAMILY);

    @Before
    public void setUp() {
        Host.reset();
    }

    static SharedPreferences prefs() {
        // The same preferences file the app reads its token, currency and push state from.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
    }

    /** Info tab, then the given row. */
    static MainActivity info(MainActivity main, int row) {
        main.findViewById(R.id.menuOther).performClick();
        // The row is looked up only once the Info tab has put it on screen.
        Host.waitUntil(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return main;
    }

    /** The currency list, once shown. */
    static RecyclerView currencies(MainActivity main) {
        info(main, R.id.rInfoCurrency);
        // The currency screen is ready once four currencies are listed.
        return PackTest.rows(main, R.id.rListCurrency, 4);
    }

    @Test
    public void chooseDollarsAndSeeThePacksPricedInThem() {
        MainActivity main = Host.start(MainActivity.class, null);
        RecyclerView list = currencies(main);
        // Choosing a row does nothing alone; rApply stores the code, here "USD".
        PackTest.row(list, "US Dollar [USD $]").findViewById(R.id.rRowFilterAvailable).performClick();
        main.findViewById(R.id.rApply).performClick();
        assertEquals("USD", prefs().getString(Costanti.SHARED_CURRENCY_SELECTED, null));
        // The currency screen sits in frameDetails, which hides once the choice is applied.
        Host.waitUntil(() -> main.findViewById(R.id.frameDetails).getVisibility() == View.GONE);

        main.findViewById(R.id.menuFilmPacks).performClick();
        RecyclerView packs = PackTest.rows(main, R.id.rListFilmPacks, 2);
        // 9.99 EUR at the backend's rate 1.04
        assertEquals("9.99 € / 10.39 USD *", ((TextView) PackTest.row(packs, "Three-film pack").findViewById(R.id.tvRowFilmPackPrice)).getText().toString());
        // 14.99 × 1.04 = 15.5896, shown rounded to 15.59, with the euro price first as for the
        // other pack.
        assertEquals("14.99 € / 15.59 USD *", ((TextView) PackTest.row(packs, "Five-film pack").findViewById(R.id.tvRowFilmPackPrice)).getText().toString());
    }

    @Test
    public void currencyDefaultsToEuroKeepsTheChoiceAndResetsToEuro() {
        MainActivity main = Host.start(MainActivity.class, null);
        RecyclerView list = currencies(main);
        // With nothing stored, euro is the selected row.
        assertEquals("Euro [EUR €]\n", Host.texts(list.findViewById(R.id.tvRowFilterSelected)));
        main.findViewById(R.id.imgCurrencyBack).performClick();
        // Going back without applying stores no currency at all.
        assertNull(prefs().getString(Costanti.SHARED_CURRENCY_SELECTED, null));
        main.findViewById(R.id.rInfoCurrency).performClick();   // left before its list arrives
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.imgCurrencyBack).performClick();
        // Pending fragment transactions are run and the rest is settled so the quick exit leaves
        // nothing running for the next steps.
        main.getSupportFragmentManager().executePendingTransactions();
        DetailsTest.settle();

        // Stored before the activity starts, so the currency list opens with CHF selected.
        prefs().edit().putString(Costanti.SHARED_CURRENCY_SELECTED, "CHF").commit();
        MainActivity second = Host.start(MainActivity.class, null);
        list = currencies(second);
        assertEquals("Swiss Franc [CHF]\n", Host.texts(list.findViewById(R.id.tvRowFilterSelected)));
        second.findViewById(R.id.rReset).performClick();
        // Reset writes "EUR" explicitly rather than removing the key.
        assertEquals("EUR", prefs().getString(Costanti.SHARED_CURRENCY_SELECTED, null));

        // the default currency needs no rate: the packs show euro prices alone
        second.findViewById(R.id.menuFilmPacks).performClick();
        RecyclerView packs = PackTest.rows(second, R.id.rListFilmPacks, 2);
        assertEquals("9.99 €", ((TextView) PackTest.row(packs, "Three-film pack").findViewById(R.id.tvRowFilmPackPrice)).getText().toString());
    }

    @Test
    public void pushSwitchKeepsItsStateAndFollowsTheTopics() {
        TOPICS.forEach(FirebaseMessaging.getInstance()::unsubscribeFromTopic); // the stand-in keeps them across tests
        MainActivity main = info(Host.start(MainActivity.class, null), R.id.rInfoSettings);
        Host.waitUntil(() -> main.findViewById(R.id.swPush) != null);
        // The settings page shows the app version, "1.0" here.
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tvVersionApp)).getText().toString());
        assertFalse(((Switch) main.findViewById(R.id.swPush)).isChecked());
        // The bottom menu hides while settings are open and comes back when the page is left.
        assertFalse(main.findViewById(R.id.rContentBottomMenu).isShown());

        main.findViewById(R.id.swPush).performClick();
        // Turning the switch on subscribes all three topics.
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(TOPICS));
        main.findViewById(R.id.imgHeaderSettingsBack).performClick();
        Host.waitUntil(() -> main.findViewById(R.id.swPush) == null);
        assertTrue(main.findViewById(R.id.rContentBottomMenu).isShown());

        main.findViewById(R.id.rInfoSettings).performClick();
        Host.waitUntil(() -> main.findViewById(R.id.swPush) != null);
        Switch push = main.findViewById(R.id.swPush);
        // Reopening the page shows the switch still on, read from the saved state.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(FirebaseMessaging.getInstance().getTopics().stream().noneMatch(TOPICS::contains));
        // The default of true means this passes only if false was actually stored.
        assertFalse(prefs().getBoolean(Costanti.SHARED_STATUS_PUSH, true));
    }

    @Test
    public void infoPagesOpenTheirAddressAndBackClosesThem() throws Exception {
        MainActivity main = Host.start(MainActivity.class, null);
        // Rows and URLs are paired by index.
        int[] rows = {R.id.rInfoAbout, R.id.rInfoPolicy, R.id.rInfoTerms, R.id.rInfoFaq};
        String[] urls = {"https://localhost:8443/about", "https://localhost:8443/privacy", "https://localhost:8443/terms", "https://localhost:8443/faq"};
        // The first page is opened through the Info tab; later ones are opened by clicking their
        // row, which is still on screen after back.
        info(main, R.id.rInfoAbout);
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) main.findViewById(rows[i]).performClick();
            Host.waitUntil(() -> main.findViewById(R.id.webviewGeneric) != null);
            WebView page = main.findViewById(R.id.webviewGeneric);
            assertTrue(main.findViewById(R.id.frameWebview).isShown());
            assertEquals(urls[i], shadowOf(page).getLastLoadedUrl());
            // The page is requested with a Basic Authorization header.
            assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Basic "));
            // Fetching the URL with the same headers must return an HTML page with a title.
            assertTrue(Host.fetch(urls[i], shadowOf(page).getLastAdditionalHttpHeaders()).contains("<title>"));
            main.onBackPressed();
            // Back removes the web view and hides its frame before the next row is opened.
            Host.waitUntil(() -> main.findViewById(R.id.webviewGeneric) == null);
            assertEquals(View.GONE, main.findViewById(R.id.frameWebview).getVisibility());
        }
    }
}
