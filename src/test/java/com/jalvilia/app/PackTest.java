/*
 * Robolectric tests of the film packs tab and the My film packs screen, driven by clicks on a
 * MainActivity and checked against the backend through Host.api. The static helpers row, rows,
 * shownText and payPal are also called from other tests, such as SettingsTest. A purchase happens
 * in one of two ways. The UI way hands MainActivity an approved nonce once the packs screen has
 * made its Braintree fragment. The direct way, payPal, posts a payment straight to the backend.
 * The last test also changes the saved user token and currency in shared preferences, then starts
 * a fresh MainActivity so it reads them.
 */
package com.jalvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23 and 31: the film packs tab and a PayPal purchase, My film packs; the pack parsers' other branches. */
@RunWith(RobolectricTestRunner.class)
public class PackTest {

    @Before
    public void setUp() {
        // Runs before every test, so a test does not depend on logins or purchases an earlier test
        // left behind.
        Host.reset();
    }

    /** The row of a shown list that holds the text. */
    static View row(RecyclerView list, String text) {
        // Only the rows the RecyclerView currently has as children are searched, and the first one
        // whose texts contain the string wins, so a title that is a substring of a longer one
        // would match that row too.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure message carries every text of the list, so a failing test shows which rows
        // were actually on screen.
        throw new AssertionError("no row with " + text + " in:\n" + Host.texts(list));
    }

    /** Waits until the list with that id shows n rows. */
    static RecyclerView rows(MainActivity main, int id, int n) {
        // The view is looked up again on every check because the fragment that holds it may not
        // exist yet; the child count must equal n exactly, so waiting for 2 does not return while
        // 3 rows are shown.
        Host.waitUntil(() -> main.findViewById(id) != null && main.findViewById(id).isShown()
                && ((RecyclerView) main.findViewById(id)).getChildCount() == n);
        return main.findViewById(id);
    }

    static String shownText(MainActivity main, int id) {
        TextView v = main.findViewById(id);
        // Gives null rather than the text while the view is missing or hidden, so a check like
        // "...".equals(shownText(...)) stays false until the message is really visible.
        return v != null && v.isShown() ? v.getText().toString() : null;
    }

    /** A PayPal payment as the backend checks it (token of PAYPAL_TOKEN, a nonce, the exact price). */
    static String payPal(String token, String key, int id, double amount) {
        JsonObject data = new JsonObject();
        // The access token comes from a GET of PAYPAL_TOKEN made with the same user token, and
        // that response must be a JSON object holding an accesstoken string.
        data.addProperty("accesstoken", json(Host.api("GET", Costanti.PAYPAL_TOKEN, null, token)).get("accesstoken").getAsString());
        data.addProperty("nonce", "test-nonce");
        // key names what is paid for, such as "idgiftcard" with a pack id; the amount must be that
        // item's exact price, as 9.99 for pack 1 and 14.99 for pack 2 below.
        data.addProperty(key, id);
        data.addProperty("amount", amount);
        // Returns the raw response body, which the tests expect to be "true" when the payment was
        // recorded.
        return Host.api("POST", Costanti.PAYPAL_SEND_DATA, data.toString(), token);
    }

    static JsonObject json(String body) {
        // Throws when the body is not a JSON object, such as a JSON array or a bare true.
        return JsonParser.parseString(body).getAsJsonObject();
    }

    static JsonArray myPacks(String token) {
        // Each element is one bought pack, read by the tests for its giftcard name, its
        // coupontouse count and its idgiftcardPayments id.
        return JsonParser.parseString(Host.api("GET", Costanti.MY_FILMPACKS, null, token)).getAsJsonArray();
    }

    static MainActivity openMyFilmPacks() {
        // A fresh activity is started here, so each call reads the current token and currency from
        // shared preferences.
        MainActivity main = Host.start(MainActivity.class, null);
        // The profile header is clicked first, then the My film packs entry of the menu it opens.
        main.findViewById(R.id.imgHeaderProfile).performClick();
        main.findViewById(R.id.rMenuMyFilmPacks).performClick();
        return main;
    }

    @Test
    public void browseThePacksAndBuyOneWithPayPal() throws Exception {
        String token = Host.login().getMobiletoken();
        MainActivity main = Host.start(MainActivity.class, null);
        main.findViewById(R.id.menuFilmPacks).performClick();
        // Both packs must be laid out before their texts are read, or the contains checks would
        // see a partial list.
        RecyclerView list = rows(main, R.id.rListFilmPacks, 2);
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("Three-film pack") && shown.contains("9.99 €") && shown.contains("3 films"));
        assertTrue(shown, shown.contains("Five-film pack") && shown.contains("14.99 €") && shown.contains("Dec 31, 2030"));
        assertFalse(shown.contains("Winter pack"));

        // PayPal (the stand-in) does not complete the payment: nothing is bought, nothing is said
        row(list, "Three-film pack").findViewById(R.id.rRowFilmPackDet).performClick();
        // The packs screen is the fragment in R.id.frame, and the Braintree fragment is looked for
        // among its child fragments, which proves the checkout began from this screen.
        Fragment packs = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        Host.waitUntil(() -> packs.getChildFragmentManager().findFragmentByTag(BraintreeFragment.TAG) != null);
        // A hidden spinner marks the end of the checkout attempt, so the two checks after it see
        // its final outcome.
        Host.waitUntil(() -> main.findViewById(R.id.progress_film_packs).getVisibility() == View.GONE);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, myPacks(token).size());

        // paid: the approved payment's nonce reaches MainActivity, the listener that the packs' Braintree fragment registers
        main.onPaymentMethodNonceCreated(PurchaseTest.approved("nonce-23"));
        // The toast is awaited before the backend is read, so the purchase has been sent when
        // myPacks runs.
        Host.waitUntil(() -> "Payment completed".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray bought = myPacks(token);
        assertEquals(1, bought.size());
        assertEquals("Three-film pack", bought.get(0).getAsJsonObject().getAsJsonObject("giftcard").get("name").getAsString());
        // A Three-film pack starts with 3 coupons to use.
        assertEquals(3, bought.get(0).getAsJsonObject().get("coupontouse").getAsInt());
        // Both packs are still listed afterwards, so buying a pack does not take it off the tab.
        rows(main, R.id.rListFilmPacks, 2);
    }

    @Test
    public void myFilmPacksShowABoughtPackWithItsCoupons() {
        String token = Host.login().getMobiletoken();
        // Pack 2 is bought directly on the backend at its price of 14.99, with no UI involved.
        assertEquals("true", payPal(token, "idgiftcard", 2, 14.99));
        MainActivity main = openMyFilmPacks();
        RecyclerView list = rows(main, R.id.rListMyFilmPacks, 1);
        // Host.texts ends each text with a newline; "5 films left (5/5)" is coupons left over
        // coupons in the pack.
        assertEquals("Five-film pack\n5 films left (5/5)\n", Host.texts(row(list, "Five-film pack")));
        main.onBackPressed();
        MyAreaTest.leaveAtOnce(main, R.id.rMenuMyFilmPacks);
    }

    @Test
    public void packParsersLeaveOutUsedUpPacksAndFallBackOnRefusals() {
        // a pack whose coupons are all used is left out: the no-packs message instead of the list
        String token = Host.login().getMobiletoken();
        // Pack 1 holds 3 coupons, and all of them are spent below.
        assertEquals("true", payPal(token, "idgiftcard", 1, 9.99));
        // idgiftcardPayments identifies this purchase, and coupons are requested for it.
        int card = myPacks(token).get(0).getAsJsonObject().get("idgiftcardPayments").getAsInt();
        // Each coupon pays a different film, and a fresh code is fetched for every one of the
        // three.
        for (int film : new int[]{1, 2, 4}) {
            String coupon = json(Host.api("GET", Costanti.GIFTCARD_GETCOUPON + "/" + card, null, token)).get("coupon").getAsString();
            Host.api("GET", Costanti.USE_COUPONS + coupon + "/toPay/" + film + "/withPrice/1.0", null, token);
        }
        // 3 coupons minus 3 used leaves 0, the case the My film packs parser must leave out.
        assertEquals(0, myPacks(token).get(0).getAsJsonObject().get("coupontouse").getAsInt());
        MainActivity main = openMyFilmPacks();
        Host.waitUntil(() -> "You have no film packs".equals(shownText(main, R.id.tvMyFilmPacksError)));

        // a token the backend refuses (401) reads as no packs too
        RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE)
                .edit().putString(Costanti.SHARED_USER_TOKEN, "no-longer-valid").commit();
        // A new activity is needed so the screen reads the replaced token from preferences.
        MainActivity again = openMyFilmPacks();
        Host.waitUntil(() -> "You have no film packs".equals(shownText(again, R.id.tvMyFilmPacksError)));

        // a currency the backend has no rate for: the packs show their euro prices alone
        RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE)
                .edit().putString(Costanti.SHARED_CURRENCY_SELECTED, "XYZ").commit();
        // Restarted so the pack prices are built with the "XYZ" currency now stored.
        MainActivity tab = Host.start(MainActivity.class, null);
        tab.findViewById(R.id.menuFilmPacks).performClick();
        RecyclerView list = rows(tab, R.id.rListFilmPacks, 2);
        // Without a rate only the euro price is shown, and the converted-price info row stays
        // hidden.
        assertEquals("9.99 €", ((TextView) row(list, "Three-film pack").findViewById(R.id.tvRowFilmPackPrice)).getText().toString());
        assertFalse(row(list, "Three-film pack").findViewById(R.id.rRowFilmPackInfoCurrency).isShown());

        // a PayPal token refused for the stale session: the payment error, and the spinner stops
        row(list, "Three-film pack").findViewById(R.id.rRowFilmPackDet).performClick();
        // The user token is still the refused one, so the PayPal token request fails and the packs
        // screen shows its payment error.
        Host.waitUntil(() -> "Payment failed, please try again".equals(shownText(tab, R.id.tvFilmPacksError)));
        assertEquals(View.GONE, tab.findViewById(R.id.progress_film_packs).getVisibility());
    }
}
