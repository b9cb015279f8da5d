/*
 * Robolectric tests of the logged-in user's own screens, opened from the right menu or the bottom
 * bar: watchlist, watched films, profile, and orders with a PDF invoice. Data is first put on the
 * backend through Host.api calls (favourites, a play, a PayPal order) and then checked on screen.
 * films maps a grid to film ids by tapping each cell, rightMenu opens the panel and taps an item,
 * and leaveAtOnce backs out before the list arrives. The profile and orders tests also cover empty
 * bodies, a refusal, and the private parseUser reached by reflection.
 */
package com.jalvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.model.User;
import com.jalvilia.app.presenters.MyProfilePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Jobs 27-30: watchlist, watched films, my profile, my orders and an invoice; the orders/profile empty and error branches. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {

    @Before
    public void setUp() {
        // Only the reset; each test logs in, if at all, before or while its activity runs.
        Host.reset();
    }

    /** The films a grid shows, by what tapping each poster opens. */
    static Set<Integer> films(RecyclerView grid) {
        // A sorted set, so the result compares to Set.of regardless of order, and a film shown
        // twice counts once.
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The whole cell is tapped, and each tap must start the details screen.
            grid.getChildAt(i).performClick();
            Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DetailsFilmActivity.class.getName(), details.getComponent().getClassName());
            // -1 marks a missing extra.
            ids.add(details.getIntExtra("idFilm", -1));
        }
        return ids;
    }

    /** Opens the right menu from the header and taps the item. */
    static void rightMenu(MainActivity main, int item) {
        // Assumes a logged-in user; when logged out, the header tap starts login instead of
        // opening the panel.
        main.findViewById(R.id.imgHeaderProfile).performClick();
        main.findViewById(item).performClick();
    }

    /** Opens the right-menu item and leaves it with Back before its list arrives. */
    static void leaveAtOnce(MainActivity main, int item) {
        rightMenu(main, item);
        // One idle only, with no wait for data, so Back comes while the request is still out.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        // Pending transactions run now, so the fragment is gone before DetailsTest.settle lets the
        // late reply in.
        main.getSupportFragmentManager().executePendingTransactions();
        DetailsTest.settle();
    }

    @Test
    public void watchlistShowsTheFavouritesOrTheMessageAndNeedsLogin() {
        MainActivity main = Host.start(MainActivity.class, null);
        main.findViewById(R.id.menuWatchlist).performClick();
        // When logged out, the watchlist tab starts login rather than showing the list.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logs in while the same activity stays open, so the next tap reaches the list.
        String token = Host.login().getMobiletoken();
        main.findViewById(R.id.menuWatchlist).performClick();
        Host.waitUntil(() -> "No results found".equals(PackTest.shownText(main, R.id.tvWatchlistError)));

        // Favourites are added on the backend directly; each call answers the string true.
        assertEquals("true", Host.api("GET", Costanti.ADD_FAVOURITE + "/5", null, token));
        assertEquals("true", Host.api("GET", Costanti.ADD_FAVOURITE + "/2", null, token));
        main.findViewById(R.id.menuWatchlist).performClick();
        // PackTest.rows is given the expected count of two; tapping those rows gives films 2 and
        // 5.
        assertEquals(Set.of(2, 5), films(PackTest.rows(main, R.id.recyclerWatchlist, 2)));
    }

    @Test
    public void watchedFilmsListAFilmOncePlayed() {
        // PlayerTest.withFreeFilmPaid gives the token used below to record a play.
        String token = PlayerTest.withFreeFilmPaid();
        MainActivity main = Host.start(MainActivity.class, null);
        rightMenu(main, R.id.rMenuWatched);
        Host.waitUntil(() -> "No results found".equals(PackTest.shownText(main, R.id.tvWatchedError)));
        main.findViewById(R.id.imgHeaderWatchedBack).performClick();
        // Waits until the watched screen has left the view tree, so the next open builds a new
        // one.
        Host.waitUntil(() -> main.findViewById(R.id.tvWatchedError) == null);

        // Playing film 3 through the backend is what makes it appear as watched.
        Host.api("GET", Costanti.PLAY + "/3", null, token);
        rightMenu(main, R.id.rMenuWatched);
        assertEquals(Set.of(3), films(PackTest.rows(main, R.id.recyclerWatched, 1)));
        main.onBackPressed();
        // Back first closes the open list; leaveAtOnce then reopens it and leaves before its data
        // arrives.
        leaveAtOnce(main, R.id.rMenuWatched);
    }

    @Test
    public void myProfileShowsTheUsersData() throws Exception {
        JsonObject u = new JsonObject();
        u.addProperty("name", "Anna");
        u.addProperty("surname", "Bianchi");
        u.addProperty("email", "anna" + System.nanoTime() + "@example.com");
        u.addProperty("password", "secret12");
        u.addProperty("dateofbirth", "1990-05-14");
        // countries is an object with a name, and the screen shows that name.
        u.add("countries", JsonParser.parseString("{\"name\":\"Italy\"}"));
        User user = new Gson().fromJson(Host.api("POST", Costanti.REGISTRATION, u.toString(), null), User.class);
        RuntimeEnvironment.getApplication().getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE)
                .edit().putString(Costanti.SHARED_USER_TOKEN, user.getMobiletoken()).commit();
        // The login is done by hand, in the same steps as Host.login, so the account can carry a
        // birth date and a country.
        Costanti.USER_AUTH = user;

        MainActivity main = Host.start(MainActivity.class, null);
        rightMenu(main, R.id.rMenuProfile);
        Host.waitUntil(() -> "Anna".equals(PackTest.shownText(main, R.id.tvMyProfileName)));
        assertEquals("Bianchi", PackTest.shownText(main, R.id.tvMyProfileSurname));
        assertEquals(user.getEmail(), PackTest.shownText(main, R.id.tvMyProfileEmail));
        assertEquals("Italy", PackTest.shownText(main, R.id.tvMyProfileCountry));
        // The stored 1990-05-14 is shown day first, as 14/05/1990.
        assertEquals("14/05/1990", PackTest.shownText(main, R.id.tvMyProfileBirth));
        assertFalse(AccountTest.logged(user.getMobiletoken()));

        // a 200 whose body is empty or not an object: the error, no spinner
        FragmentMyProfile profile = (FragmentMyProfile) main.getSupportFragmentManager().findFragmentById(R.id.frameViewRight);
        Method parse = MyProfilePresenter.class.getDeclaredMethod("parseUser", String.class, int.class);
        parse.setAccessible(true);
        for (String body : new String[]{"", "[]"}) {
            // The spinner is shown first so the test can see the parser hide it.
            profile.showProgressBar();
            // parseUser runs on the fragment's own presenter, so the view it tells is the fragment
            // on screen.
            parse.invoke(profile.myProfilePresenter, body, 200);
            assertTrue(main.findViewById(R.id.rMyProfileError).isShown());
            assertFalse(main.findViewById(R.id.progress_my_profile).isShown());
        }
    }

    @Test
    public void myOrdersShowAPayPalOrderThatOpensItsInvoice() throws Exception {
        String token = Host.login().getMobiletoken();
        // A PayPal payment of 3.99 for film 1, which must answer true.
        assertEquals("true", PackTest.payPal(token, "idfilm", 1, 3.99));
        // The invoice address is read from the first order the backend lists for this user.
        String invoice = JsonParser.parseString(Host.api("GET", Costanti.REGISTRATION + "/" + Costanti.MY_ORDER + "/"
                + Costanti.USER_AUTH.getIduser(), null, token)).getAsJsonArray().get(0).getAsJsonObject().get("invoiceurl").getAsString();

        MainActivity main = Host.start(MainActivity.class, null);
        rightMenu(main, R.id.rMenuMyOrders);
        View order = PackTest.row(PackTest.rows(main, R.id.rListMyOrders, 1), "Salt and Stone");
        // The amount shows with the euro sign after it.
        assertTrue(Host.texts(order).contains("3.99 €"));
        order.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping the order passes the invoice address unchanged to an ACTION_VIEW intent.
        assertEquals(invoice, open.getDataString());
        // Host.fetch swaps in this JVM's backend port and reads the bytes as ISO-8859-1, one char
        // per byte, so the PDF text can be searched.
        String pdf = Host.fetch(invoice, Map.of());
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(Salt and Stone)") && pdf.contains("(Buyer: Test User)"));
        main.onBackPressed();
        leaveAtOnce(main, R.id.rMenuMyOrders);
    }

    @Test
    public void ordersAndProfileWithNothingOrARefusal() {
        // Two accounts: the second login replaces USER_AUTH and the stored token, so the app runs
        // as the second user, who has no orders.
        User other = Host.login();
        Host.login();
        MainActivity main = Host.start(MainActivity.class, null);
        rightMenu(main, R.id.rMenuMyOrders);
        Host.waitUntil(() -> "No orders found".equals(PackTest.shownText(main, R.id.tvMyOrdersError)));
        main.onBackPressed();
        // Waits for the orders screen to leave the view tree, so the next message found belongs to
        // a new screen.
        Host.waitUntil(() -> main.findViewById(R.id.tvMyOrdersError) == null);

        // another user's id with this token: the backend refuses (403)
        Costanti.USER_AUTH = other;
        rightMenu(main, R.id.rMenuProfile);
        Host.waitUntil(() -> main.findViewById(R.id.rMyProfileError) != null && main.findViewById(R.id.rMyProfileError).isShown());
        // On the refusal the content and the spinner are both hidden, leaving only the error.
        assertFalse(main.findViewById(R.id.rMyProfileContent).isShown());
        assertFalse(main.findViewById(R.id.progress_my_profile).isShown());
        main.onBackPressed();
        rightMenu(main, R.id.rMenuMyOrders);
        // With the mismatched id still set, the orders screen shows the empty-list message and
        // hides the list.
        Host.waitUntil(() -> "No orders found".equals(PackTest.shownText(main, R.id.tvMyOrdersError)));
        assertFalse(main.findViewById(R.id.rListMyOrders).isShown());
    }
}
