/*
 * Robolectric tests of a film's details screen: rating, buying with PayPal, the free film, a
 * coupon and a film pack. Each test logs a fresh user in during setUp, opens a film with
 * DetailsTest.open and stores the screen in details, which view reads from. Payment outcomes are
 * checked twice, once on screen (toasts, the price row) and once on the backend through film,
 * which reads the user's film record. A PayPal purchase is made by handing the screen a nonce from
 * approved after checkout has made a new Braintree fragment. buyPack sets up a pack without the UI
 * by posting the payment straight to the backend.
 */
package com.jalvilia.app;

import static com.jalvilia.app.DetailsTest.drawable;
import static com.jalvilia.app.DetailsTest.open;
import static com.jalvilia.app.DetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-22: rating, buying with PayPal, the free film, a coupon, a film pack; the paid/free/coupon branches. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The user logged in for this test; its mobile token signs every backend call.
     */
    private User user;
    /**
     * Set by each test to the screen it opened; view reads from it, so it must be assigned before
     * view is used.
     */
    private DetailsFilmActivity details;

    @Before
    public void setUp() {
        Host.reset();
        user = Host.login();
    }

    private static void toast(String text) {
        // Waits for the latest toast to read text exactly; a toast shown earlier with other text
        // does not satisfy it.
        Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private View view(int id) {
        return details.findViewById(id);
    }

    /** The film's record for this user on the backend. */
    private String film(int id) {
        // Returns the raw JSON text, which tests search for fields such as "payed":true.
        return Host.api("GET", Costanti.FILMS + "/" + id, null, user.getMobiletoken());
    }

    private void waitPaid() {
        // The price row hides once the film counts as paid, which is the sign used to wait for a
        // purchase.
        Host.waitUntil(() -> view(R.id.tvDetailsWatchNowPrice).getVisibility() == View.GONE);
    }

    /** Pack 1 bought for the user as the PayPal checkout does it; returns its idgiftcardPayments. */
    private int buyPack() {
        String t = user.getMobiletoken();
        JsonObject pay = new JsonObject();
        // The access token comes from PAYPAL_TOKEN for the same user, as in PackTest.payPal.
        pay.addProperty("accesstoken", JsonParser.parseString(Host.api("GET", Costanti.PAYPAL_TOKEN, null, t))
                .getAsJsonObject().get("accesstoken").getAsString());
        pay.addProperty("amount", 9.99);
        pay.addProperty("nonce", "pack-nonce");
        pay.addProperty("idgiftcard", 1);
        assertEquals("true", Host.api("POST", Costanti.PAYPAL_SEND_DATA, pay.toString(), t));
        // Reads element 0, which is the pack just bought because each test's user begins with no
        // packs.
        return JsonParser.parseString(Host.api("GET", Costanti.MY_FILMPACKS, null, t)).getAsJsonArray()
                .get(0).getAsJsonObject().get("idgiftcardPayments").getAsInt();
    }

    @Test
    public void ratingAPaidFilmShowsTheUsersStars() {
        // Film 2 is unpaid, so its rating control is hidden.
        assertEquals(View.GONE, open(2).findViewById(R.id.rDetContentRate).getVisibility());   // unpaid: no rating
        // Film 3 is unlocked on the backend before its screen opens, so the screen loads it as
        // paid.
        Host.api("GET", Costanti.PAY_FREE + "/3", null, user.getMobiletoken());
        details = open(3);
        View rate = view(R.id.rDetContentRate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rRrate).performClick();   // no star chosen: 0
        toast("Unable to save your rating");

        rate.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping star 4 chooses a rating of 4, the value later found in the film record.
        dialog.findViewById(R.id.imgRateStar4).performClick();
        dialog.findViewById(R.id.rRrate).performClick();
        toast("Thank you for your rating!");
        // The rating control is disabled once a rating is saved.
        Host.waitUntil(() -> !rate.isEnabled());
        // Star 4 full and star 5 empty shows a rating of 4 out of 5.
        assertEquals(R.drawable.ic_star_full, drawable(details.findViewById(R.id.imgDetailsRateStar4)));
        assertEquals(R.drawable.ic_star_empty, drawable(details.findViewById(R.id.imgDetailsRateStar5)));
        assertTrue(film(3).contains("\"ratinguser\":4"));
    }

    /** Taps buy; PayPal (the stand-in) answers with an error, after the checkout made its Braintree fragment. */
    private void checkout() {
        FragmentManager fm = details.getSupportFragmentManager();
        // The earlier fragment is kept so the wait can tell that this tap made a new Braintree
        // fragment, not one left by a previous checkout.
        Fragment before = fm.findFragmentByTag(BraintreeFragment.TAG);
        view(R.id.rDettWatchNow).performClick();
        Host.waitUntil(() -> fm.findFragmentByTag(BraintreeFragment.TAG) != before
                && view(R.id.progress_details_film).getVisibility() == View.GONE);
    }

    /** An approved PayPal payment's nonce, made here in the test: the billing stand-in approves none. */
    static PayPalAccountNonce approved(String value) {
        // An anonymous subclass whose instance initializer sets the protected nonce field to the
        // given value.
        return new PayPalAccountNonce() {
            { nonce = value; }
        };
    }

    @Test
    public void payPalBuysTheFilmOnlyWithAnApprovedNonce() throws Exception {
        details = open(2);
        // The watch-now panel is opened first; the buy tap that checkout makes is inside it.
        view(R.id.rDetFilmWatchNow).performClick();
        checkout();
        // A checkout that returns an error shows no toast and leaves the film's price and its
        // unpaid state as they were.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("4.99 €", text(view(R.id.rContentWatchNow), R.id.tvDetailsWatchNowPrice));
        assertTrue(film(2).contains("\"payed\":false"));

        details.onPaymentMethodNonceCreated(approved(""));   // the backend takes no empty nonce
        toast("Payment failed, please try again");
        assertTrue(film(2).contains("\"payed\":false"));

        // A second checkout runs, so the approved nonce answers a fresh Braintree fragment.
        checkout();
        details.onPaymentMethodNonceCreated(approved("nonce-1"));
        toast("Payment completed");
        waitPaid();
        assertTrue(film(2).contains("\"payed\":true"));
        // The order history now lists the film by name.
        assertTrue(Host.api("GET", Costanti.REGISTRATION + "/" + Costanti.MY_ORDER + "/" + user.getIduser(), null,
                user.getMobiletoken()).contains("\"filmname\":\"Night Trams\""));
        view(R.id.rDetFilmWatchNow).performClick();
        view(R.id.rDettWatchNowExtra).performClick();
        // getBooleanExtra defaults to true here, so the false result proves isExtra was sent as
        // false.
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(KalturaPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("0_jvtram02", play.getStringExtra("kalturaId"));
        assertFalse(play.getBooleanExtra("isExtra", true));
    }

    @Test
    public void aRefusedPayPalTokenStopsTheSpinnerWithTheError() {
        details = open(2);
        RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE)
                .edit().putString(Costanti.SHARED_USER_TOKEN, "no-longer-valid").commit();   // the session ended meanwhile
        view(R.id.rDetFilmWatchNow).performClick();
        // The buy tap asks for a PayPal token with the stale user token, which the backend
        // refuses.
        view(R.id.rDettWatchNow).performClick();
        toast("Payment failed, please try again");
        assertEquals(View.GONE, view(R.id.progress_details_film).getVisibility());
    }

    @Test
    public void freeFilmUnlocksAndPlays() {
        details = open(3);
        // The free film's price reads 0.00 €, so the watch-now tap unlocks it without a payment.
        assertEquals("0.00 €", text(view(R.id.rContentWatchNow), R.id.tvDetailsWatchNowPrice));
        view(R.id.rDetFilmWatchNow).performClick();
        view(R.id.rDettWatchNow).performClick();
        // The play screen starts only after the backend unlocks the film, so the test waits for
        // the started intent.
        Host.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(KalturaPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("0_jvorch03", play.getStringExtra("kalturaId"));
        assertTrue(film(3).contains("\"payed\":true"));
    }

    @Test
    public void couponPaysTheFilmAWrongOneIsRefusedAndABlockedFilmTakesNone() {
        int card = buyPack();
        // One unused coupon code is fetched from the pack just bought.
        String code = JsonParser.parseString(Host.api("GET", Costanti.GIFTCARD_GETCOUPON + "/" + card, null, user.getMobiletoken()))
                .getAsJsonObject().get("coupon").getAsString();
        details = open(1);
        view(R.id.rDetFilmWatchNow).performClick();
        // For an unpaid film that takes coupons, the coupon field is shown.
        assertEquals(View.VISIBLE, view(R.id.rDettCoupon).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Before payment the second extra is listed as locked.
        assertEquals("Locked extra 2", text(((RecyclerView) view(R.id.rListExtraContentWatchNow)).getChildAt(1), R.id.tvRowExtraContent));
        EditText field = (EditText) view(R.id.etCoupon);
        view(R.id.rDettUseCoupon).performClick();   // empty: no request, the hint turns red
        // The empty field's hint turns holo_red_light instead of a request being sent.
        assertEquals(details.getColor(android.R.color.holo_red_light), field.getCurrentHintTextColor());

        field.setText("WRONG-CODE");
        view(R.id.rDettUseCoupon).performClick();
        // An unknown code is refused, and the film stays unpaid until the real code below.
        toast("Invalid coupon or coupon already used");
        field.setText(code);
        view(R.id.rDettUseCoupon).performClick();
        toast("Coupon applied: enjoy the film!");
        waitPaid();
        assertTrue(film(1).contains("\"payed\":true"));
        view(R.id.rDetFilmWatchNow).performClick();   // paid: every extra is open
        shadowOf(Looper.getMainLooper()).idle();
        // The same second extra now shows as open content.
        assertEquals("Extra content 2", text(((RecyclerView) view(R.id.rListExtraContent)).getChildAt(1), R.id.tvRowExtraContent));

        details = open(6);
        // Film 6 takes neither a coupon nor a pack, so both options stay hidden.
        assertEquals(View.GONE, view(R.id.rDettCoupon).getVisibility());
        assertEquals(View.GONE, view(R.id.rDettFilmPack).getVisibility());
    }

    @Test
    public void filmPackGivesACouponThatPaysTheFilm() {
        details = open(4);
        view(R.id.rDetFilmWatchNow).performClick();
        view(R.id.rDettUseFilmPack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment packs = details.getSupportFragmentManager().findFragmentById(R.id.frameDetails);
        assertTrue(packs instanceof FragmentMyFilmPacks);
        Host.waitUntil(() -> view(R.id.tvMyFilmPacksError).getVisibility() == View.VISIBLE);
        // This user has no pack yet, so the packs screen opens inside the details screen with its
        // no-packs message.
        assertEquals("You have no film packs", text(view(R.id.frameDetails), R.id.tvMyFilmPacksError));
        view(R.id.imgHeaderMyFilmPacksBack).performClick();
        // Its back button hides the frame holding the packs screen.
        assertEquals(View.GONE, view(R.id.frameDetails).getVisibility());

        // Bought after the first visit, so reopening the packs screen must load them anew.
        buyPack();
        view(R.id.rDettUseFilmPack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) view(R.id.rListMyFilmPacks);
        Host.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Three-film pack", text(row, R.id.tvRowFilmPackTitle));
        // All 3 coupons of the Three-film pack are still unused.
        assertEquals("3 films left (3/3)", text(row, R.id.tvRowFilmPackCoupon));
        row.findViewById(R.id.rContentFilmPack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the pack closes the frame and empties Costanti.myFragList before the coupon is
        // applied.
        assertEquals(View.GONE, view(R.id.frameDetails).getVisibility());
        assertTrue(Costanti.myFragList.isEmpty());
        toast("Coupon applied: enjoy the film!");
        waitPaid();
        assertTrue(film(4).contains("\"payed\":true"));
        // One coupon was spent on film 4, leaving 3 - 1 = 2.
        assertTrue(Host.api("GET", Costanti.MY_FILMPACKS, null, user.getMobiletoken()).contains("\"coupontouse\":2"));
    }

    @Test
    public void aPackUsedUpMeanwhileGivesNoCouponAndStopsTheSpinner() {
        int card = buyPack();
        details = open(4);
        view(R.id.rDetFilmWatchNow).performClick();
        view(R.id.rDettUseFilmPack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) view(R.id.rListMyFilmPacks);
        Host.waitUntil(() -> list.getChildCount() == 1);
        for (int film : new int[]{1, 2, 3}) {   // its coupons spent on another device meanwhile
            String coupon = JsonParser.parseString(Host.api("GET", Costanti.GIFTCARD_GETCOUPON + "/" + card, null, user.getMobiletoken()))
                    .getAsJsonObject().get("coupon").getAsString();
            Host.api("GET", Costanti.USE_COUPONS + coupon + "/toPay/" + film + "/withPrice/1.0", null, user.getMobiletoken());
        }
        // The row was loaded while the pack still had coupons, but its coupon request now finds
        // none.
        list.getChildAt(0).findViewById(R.id.rContentFilmPack).performClick();
        toast("Invalid coupon or coupon already used");
        // The spinner hides on that refusal, and film 4 stays unpaid.
        assertEquals(View.GONE, view(R.id.progress_details_film).getVisibility());
        assertTrue(film(4).contains("\"payed\":false"));
    }
}
