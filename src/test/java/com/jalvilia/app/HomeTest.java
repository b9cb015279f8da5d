/*
 * Drives MainActivity under Robolectric against the backend that Host starts. It taps through the
 * home feed, a keyword category, the now-playing grid and its title search, checking what the
 * views show and which screen each tap opens. Each test resets the static state in Costanti before
 * starting a fresh activity. films turns a grid into film ids by tapping each laid-out cover and
 * reading the idFilm extra of the intent it starts. row brings an adapter position into layout
 * first. The last tests skip the network: they bind adapters to lists built with Gson, or call
 * presenters' private parsers by reflection with a recording proxy view.
 */
package com.jalvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jalvilia.app.adapter.AdapterFilmGrid;
import com.jalvilia.app.adapter.AdapterFilmGridHome;
import com.jalvilia.app.adapter.AdapterHome;
import com.jalvilia.app.interfaces.I_CategoryFilm;
import com.jalvilia.app.interfaces.I_Filter;
import com.jalvilia.app.interfaces.I_Home;
import com.jalvilia.app.interfaces.I_NowPlaying;
import com.jalvilia.app.model.CustomHome;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.presenters.CategoryFilmPresenter;
import com.jalvilia.app.presenters.FilterPresenter;
import com.jalvilia.app.presenters.HomeFragmentPresenter;
import com.jalvilia.app.presenters.NowPlayingPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Jobs 10-12: the home feed and its gift card, a category, now playing and the title search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new activity per test, started in setUp after the reset; tests read its views and fragment
     * manager directly.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Costanti's fields are static and outlive a test in the same JVM, so the reset must run
        // before the activity starts, or it would begin with an earlier test's login or filters.
        Host.reset();
        // A null intent starts the activity as a plain launch, with no extras.
        main = Host.start(MainActivity.class, null);
    }

    /** The films a grid shows: the id that each laid-out cover opens when tapped. */
    static List<Integer> films(RecyclerView grid) {
        List<Integer> ids = new ArrayList<>();
        // Only children currently laid out are read, so a grid whose items do not all fit yields
        // fewer ids than its item count; ids come in child order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.imgItemGridFilm).performClick();
            // getNextStartedActivity takes the intent off the application's queue, so each tap's
            // intent is read exactly once; a missing extra reads as 0.
            ids.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("idFilm", 0));
        }
        return ids;
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests layout, and idling the main looper runs it; without that,
        // findViewHolderForAdapterPosition returns null for a row not yet laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTheCatalogueAndTheGiftCardOpensThePacks() {
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        // Waiting for an adapter rather than a fixed delay lets the background load finish at
        // whatever speed it runs.
        Host.waitUntil(() -> home.getAdapter() != null);
        // Seven rows: carousel, Family strip, a film card, Nature strip, the gift card and two
        // further rows not checked here.
        assertEquals(7, home.getAdapter().getItemCount());
        String carousel = Host.texts(row(home, 0));
        assertTrue(carousel, carousel.contains("Paper Moons") && carousel.contains("Aoife Byrne (2022, Ireland)"));
        View strip = row(home, 1);
        assertEquals("Family", ((TextView) strip.findViewById(R.id.tvHomeDettCategoryTitle)).getText().toString());
        // The strip's ids come from tapping its inner grid, so they show which films the strip
        // links to, in the order 1, 3, 5.
        assertEquals(List.of(1, 3, 5), films(strip.findViewById(R.id.recyclerHomeFilm)));
        String film = Host.texts(row(home, 2));
        assertTrue(film, film.contains("Rivers of Clay") && film.contains("Lucía Moreno") && film.contains("(2020, Spain, Portugal)"));
        assertEquals("Nature", ((TextView) row(home, 3).findViewById(R.id.tvHomeDettCategoryTitle)).getText().toString());

        View card = row(home, 4);
        assertTrue(Host.texts(card).contains("Three films, one pack"));
        // The click only commits a fragment transaction; idling runs it before the frame is
        // checked.
        card.findViewById(R.id.rPlaceholderBottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentFilmPacks);
    }

    @Test
    public void keywordStripOpensItsCategory() {
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        Host.waitUntil(() -> home.getAdapter() != null);
        row(home, 1).findViewById(R.id.rHomeDettCategory).performClick();   // "Family"
        shadowOf(Looper.getMainLooper()).idle();
        // The category screen replaces home in the main frame; the cast fails if any other
        // fragment is there.
        FragmentFilmCategory category = (FragmentFilmCategory) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        RecyclerView grid = category.getView().findViewById(R.id.recyclerFilmCat);
        // Waits for both the adapter and three laid-out cells, since the films arrive after the
        // screen has opened.
        Host.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        assertEquals("Family", ((TextView) category.getView().findViewById(R.id.tvCatFilmTitle)).getText().toString());
        assertEquals(List.of(1, 3, 5), films(grid));
        // While a category is open the bottom menu is GONE; the back arrow must bring both home
        // and the menu back.
        assertEquals(View.GONE, main.findViewById(R.id.rContentBottomMenu).getVisibility());

        category.getView().findViewById(R.id.imgHeaderFilmCatBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentHome);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rContentBottomMenu).getVisibility());

        // left before its films arrive
        row(home, 1).findViewById(R.id.rHomeDettCategory).performClick();
        // Only one idle after the tap, so Back closes the category while its request is still out.
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        // DetailsTest.settle then lets the late reply come in with the fragment gone; there is no
        // assertion after it, so the test fails only if that throws.
        DetailsTest.settle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeRowsBoundAgainShowTheirOwnItem() {
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        Host.waitUntil(() -> home.getAdapter() != null);
        // The raw adapter type lets the test call onBindViewHolder with any holder and position,
        // as RecyclerView does when it recycles.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) home.getAdapter();
        // the carousel bound again (scrolled off and back): one film per slide
        ViewPager pager = row(home, 0).findViewById(R.id.viewPagerCarousel);
        // Binds position 0 again to the holder already showing the carousel, as scrolling back to
        // it would.
        adapter.onBindViewHolder(home.findViewHolderForAdapterPosition(0), 0);
        Host.waitUntil(() -> pager.getCurrentItem() != 0);
        long slid = System.currentTimeMillis();
        // Each waitUntil loop moves the looper clock 50 ms per 10 ms sleep, so two real seconds
        // run it well forward; the pager must still be on slide 1 afterwards.
        Host.waitUntil(() -> System.currentTimeMillis() - slid > 2000);
        assertEquals(1, pager.getCurrentItem());

        // the film card's holder, recycled from the link card: tapping the card opens no link
        RecyclerView.ViewHolder family = home.getChildViewHolder(row(home, 1));
        RecyclerView.ViewHolder card = home.getChildViewHolder(row(home, 2));
        // Binding position 6 first and then 2 makes the film card's holder start from whatever the
        // link card set on it.
        adapter.onBindViewHolder(card, 6);
        adapter.onBindViewHolder(card, 2);
        // A click handler left behind by the link binding would start an activity here and fail
        // the assertNull.
        card.itemView.findViewById(R.id.rContentPlaceholder).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // then the Family strip bound twice (scrolled back to): still black, a run of one strip
        adapter.onBindViewHolder(family, 1);
        adapter.onBindViewHolder(family, 1);
        // The background is read as a ColorDrawable; the cast fails if binding swapped in another
        // kind of drawable.
        assertEquals(Color.BLACK, ((ColorDrawable) family.itemView.findViewById(R.id.rContentHomeStrip).getBackground()).getColor());
    }

    @Test
    public void aCellRecycledForAFilmWithoutCoverOrAStripWithoutFilmsShowsNoOtherFilm() {
        RecyclerView home = main.findViewById(R.id.recyclerHome);
        Host.waitUntil(() -> home.getAdapter() != null);
        // Gson reads leniently, so the unquoted names and single quotes parse; film 1 has a cover
        // and film 6 has none.
        ArrayList<Film> films = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{idfilm:1,img_dvdcover:'films/1/dvdcover.jpg'},{idfilm:6}]", Film[].class)));
        // Both grid adapters get the same two-film list and must pass the same checks.
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> grid : List.of(new AdapterFilmGrid(main, films), new AdapterFilmGridHome(main, films))) {
            // A holder made by hand with type 0 and parented on the home list, bound to film 1 and
            // then rebound to film 6, as a recycled cell would be.
            RecyclerView.ViewHolder cell = grid.createViewHolder(home, 0);
            grid.bindViewHolder(cell, 0);
            grid.bindViewHolder(cell, 1);
            cell.itemView.performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // After the rebind a tap starts no details screen and the cell, itself an ImageView,
            // holds no drawable, so nothing of film 1 is left.
            assertNull(((ImageView) cell.itemView).getDrawable());
        }

        // Two keyword strips: the first with one film, the second with an empty film list.
        ArrayList<CustomHome> rows = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{objtype:'keywords',keywords:{idkeywords:1,keyword:'Family',films:[{idfilm:1}]}},"
                + "{objtype:'keywords',keywords:{idkeywords:4,keyword:'Music',films:[]}}]", CustomHome[].class)));
        AdapterHome adapter = new AdapterHome(main, main.getApplicationContext(), home, rows);
        // The holder's type is taken from row 0, and the same holder is then bound to row 1.
        RecyclerView.ViewHolder strip = adapter.createViewHolder(home, adapter.getItemViewType(0));
        adapter.bindViewHolder(strip, 0);
        adapter.bindViewHolder(strip, 1);
        // Rebound to the empty strip, the inner grid must have no adapter, so film 1 from the
        // first binding is not shown.
        assertNull(((RecyclerView) strip.itemView.findViewById(R.id.recyclerHomeFilm)).getAdapter());
    }

    @Test
    public void nowPlayingShowsTheCatalogueAndSearchesByTitle() {
        // The bottom tab switches fragments through a transaction, which the idle commits.
        main.findViewById(R.id.menuNowPlaying).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.recyclerNowPlaying);
        Host.waitUntil(() -> grid.getAdapter() != null);
        assertEquals(7, grid.getAdapter().getItemCount());

        main.findViewById(R.id.rHeaderSearch).performClick();
        EditText search = main.findViewById(R.id.etSearch);
        // Setting the text alone, without any submit, must start the lookup; the mixed-case query
        // still matches one film.
        search.setText("night TRAMS");
        Host.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        // The single match opens film 2.
        assertEquals(List.of(2), films(grid));

        main.findViewById(R.id.rHeaderSearch).performClick();   // closing the search clears it
        Host.waitUntil(() -> grid.getAdapter().getItemCount() == 7);
        // After closing, the shared title filter is the empty string, not the null that the reset
        // left.
        assertEquals("", Costanti.FILTER_TXT_TITLE);
    }

    /** Calls a presenter's private parser with a view that records what it is told. */
    private static String parse(Object presenter, String parser, String body, int code) throws Exception {
        List<String> calls = new ArrayList<>();
        // One proxy implements all four view interfaces, so it can stand in for the view of any
        // presenter tested below.
        Object view = Proxy.newProxyInstance(HomeTest.class.getClassLoader(),
                new Class<?>[]{I_NowPlaying.NowPlayingView.class, I_Home.HomeView.class, I_CategoryFilm.CategoryFilmView.class, I_Filter.FilterView.class},
                (proxy, m, args) -> {
                    // Spinner calls are left out so the record holds only results; every recorded
                    // call needs an argument, since a proxy gets null args for a no-argument
                    // method.
                    if (!m.getName().endsWith("ProgressBar"))
                        calls.add(m.getName() + " " + (args[0] instanceof Collection ? ((Collection<?>) args[0]).size() : args[0]));
                    return null;
                });
        // The presenters are built with a null view, so the proxy is put into their private view
        // field before parsing.
        Field f = presenter.getClass().getDeclaredField("view");
        f.setAccessible(true);
        f.set(presenter, view);
        // Every parser named here must take the body and the HTTP status code, in that order.
        Method m = presenter.getClass().getDeclaredMethod(parser, String.class, int.class);
        m.setAccessible(true);
        // Anything the parser throws comes out wrapped in InvocationTargetException and fails the
        // test.
        m.invoke(presenter, body, code);
        // Calls are joined in order with semicolons; no call at all gives an empty string.
        return String.join("; ", calls);
    }

    @Test
    public void parsersTellNoResultFromServiceErrors() throws Exception {
        // The messages come from the app's resources, so the checks follow its text.
        String noResult = main.getString(R.string.err_no_result), service = main.getString(R.string.err_service);
        NowPlayingPresenter now = new NowPlayingPresenter(null, main.getApplicationContext());
        assertEquals("showFilms 2", parse(now, "parseFilms", "[{\"idfilm\":3},{\"idfilm\":5}]", 200));
        // A 200 list reaches showFilms, while a body that is not a list or an empty 500 body
        // counts as no result; only the null body with code 0 is a service error.
        assertEquals("generalError " + noResult, parse(now, "parseFilms", "{not a list", 200));
        assertEquals("generalError " + noResult, parse(now, "parseFilms", "", 500));
        assertEquals("generalError " + service, parse(now, "parseFilms", null, 0));

        HomeFragmentPresenter home = new HomeFragmentPresenter(null, main.getApplicationContext());
        // For home, a list holding a banner entry and an entry without objtype gives the service
        // error, as a null body does.
        assertEquals("showError " + service, parse(home, "parseHome", "[{\"objtype\":\"banner\"},{\"title\":\"x\"}]", 200));
        assertEquals("showError " + service, parse(home, "parseHome", null, 0));
        // a section without its content ends the parse but keeps the sections before it
        assertEquals("showHome 1", parse(home, "parseHome",
                "[{\"objtype\":\"keywords\",\"keywords\":{\"idkeywords\":1}},{\"objtype\":\"carousel\"},{\"objtype\":\"placeholder\"}]", 200));

        CategoryFilmPresenter category = new CategoryFilmPresenter(null, main.getApplicationContext());
        // For a category, an empty list and 404 or 500 replies all give the same service message;
        // only a non-empty list shows films.
        assertEquals("showFilms 1", parse(category, "parseCategoryFilms", "[{\"idfilm\":1}]", 200));
        assertEquals("showMessage " + service, parse(category, "parseCategoryFilms", "[]", 200));
        assertEquals("showMessage " + service, parse(category, "parseCategoryFilms", "{}", 404));
        assertEquals("showMessage " + service, parse(category, "parseCategoryFilms", "{}", 500));

        // FilterPresenter takes only a context; an empty genre list gives the filter data error.
        FilterPresenter filter = new FilterPresenter(main.getApplicationContext());
        assertEquals("showError " + main.getString(R.string.filter_data_error), parse(filter, "parseGenres", "[]", 200));
    }
}
