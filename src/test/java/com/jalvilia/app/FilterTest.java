/*
 * Robolectric tests of Now Playing's advanced filter. setUp opens MainActivity, switches to Now
 * Playing and waits for its grid adapter. The tests then move between fragments through top(),
 * which reads the last entry of Costanti.myFragList, and they pick list values by their visible
 * text. Choices land in static Costanti fields, which the tests assert directly, and the JSON that
 * NowPlayingPresenter builds from those fields is read through reflection.
 */
package com.jalvilia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalvilia.app.adapter.AdapterFilterAvailable;
import com.jalvilia.app.model.Filter;
import com.jalvilia.app.model.Genres;
import com.jalvilia.app.model.Keywords;
import com.jalvilia.app.presenters.FilterPresenter;
import com.jalvilia.app.presenters.NowPlayingPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Job 13: the advanced filter of Now Playing, its lists, year, order and reset; the filter state it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")   // a tall screen: every value of a list is in view
public class FilterTest {

    /**
     * The activity started in setUp; every click path begins at its decor view.
     */
    private MainActivity main;
    /**
     * The Now Playing grid whose item count and film ids show the filter's effect.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        Host.reset();
        main = Host.start(MainActivity.class, null);
        main.findViewById(R.id.menuNowPlaying).performClick();
        idle();
        grid = main.findViewById(R.id.recyclerNowPlaying);
        Host.waitUntil(() -> grid.getAdapter() != null);
    }

    private static void idle() {
        // idleFor advances the looper clock by 100 ms and runs what falls due, so fragment
        // transactions and short posted delays finish, which a plain idle would not run.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** The view of the screen on top: the last fragment the app recorded. */
    private static View top() {
        // Throws if no fragment is recorded; getView is null if the last fragment has no view yet.
        return Costanti.myFragList.get(Costanti.myFragList.size() - 1).getView();
    }

    private static TextView find(View v, String text) {
        // Depth-first search that returns the first match; only shown views count, so a hidden
        // label with the same text does not match.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** In the advanced filter: opens a criterion's list, taps the given values in turn, applies; returns the values listed. */
    private String choose(int criterion, String... values) {
        // top() changes between these calls: the click opens the criterion's list fragment, which
        // becomes the last one recorded.
        click(top(), criterion);
        View list = top();
        // Waiting for the first value means the list has arrived from its request before its text
        // is captured.
        Host.waitUntil(() -> find(list, values[0]) != null);
        // Captured before any tap, so it is the list as loaded; the countries check expects each
        // value followed by a newline.
        String shown = Host.texts(list.findViewById(R.id.rFilterListContent));
        for (String value : values) {
            Host.waitUntil(() -> find(list, value) != null);
            ((View) find(list, value).getParent()).performClick();
            idle();
        }
        // Applying the list returns to the filter screen, so later top() calls see that screen
        // again.
        click(list, R.id.rApply);
        return shown;
    }

    private static String label(int id) {
        TextView t = top().findViewById(id);
        // Returns null for a hidden label, which the tests read as the criterion being unset.
        return t.isShown() ? t.getText().toString() : null;
    }

    @Test
    public void chosenGenreFiltersTheGrid() {
        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        choose(R.id.rFilterGenre, "Comedy");
        assertEquals("Comedy", label(R.id.tvFilterGenreActive));
        // The second apply, on the filter screen, is what reloads the grid.
        click(top(), R.id.rApply);
        Host.waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(List.of(3, 5, 7), HomeTest.films(grid));
        // FILTER_GENERES holds Comedy's id, 2, and the grid narrows to films 3, 5 and 7.
        assertEquals(List.of(2), Costanti.FILTER_GENERES);

        // a list left before its values arrive
        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        // Leaves the countries list just after its request starts; settle then waits for that late
        // result, and the test passes only if it lands without error.
        top().findViewById(R.id.rFilterCountries).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        top().findViewById(R.id.imgFilterListBack).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        DetailsTest.settle();
    }

    @Test
    public void theListsComeFromTheBackendAndNarrowTheGrid() {
        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        // Family is toggled twice: chosen, then dropped again
        choose(R.id.rFilterKeywords, "Family", "Music", "Nature", "Family");
        String countries = choose(R.id.rFilterCountries, "France");
        String[] backend = new Gson().fromJson(Host.api("GET", Costanti.COUNTRY, null, null), String[].class);
        // The countries list must equal the backend's COUNTRY array in order, each value followed
        // by a newline.
        assertEquals(String.join("\n", backend) + "\n", countries);
        // Tapping German then French on this list leaves only French chosen, as the label check
        // below shows.
        choose(R.id.rFilterOriginalLang, "German", "French");
        choose(R.id.rFilterSubtitle, "English");
        choose(R.id.rFilterDirector, "Claire Dubois");
        choose(R.id.rFilterFestival, "Riviera Shorts");
        choose(R.id.rFilterOrder, "Title A-Z");

        assertEquals("Music, Nature", label(R.id.tvFilterKeywordsActive));
        // Music and Nature are kept as ids 4 and 2, in the order they were tapped.
        assertEquals(List.of(4, 2), Costanti.FILTER_KEYWORDS);
        assertEquals("France", label(R.id.tvFilterCountriesActive));
        assertEquals("French", label(R.id.tvFilterOriginalLangActive));
        assertEquals("English", label(R.id.tvFilterSubtitleActive));
        assertEquals("Claire Dubois", label(R.id.tvFilterDirectorActive));
        assertEquals("Riviera Shorts", label(R.id.tvFilterFestivalActive));
        assertEquals("Title A-Z", label(R.id.tvFilterOrderActive));
        // Title A-Z is order id 1.
        assertEquals(Integer.valueOf(1), Costanti.FILTER_ORDER_ID);
        click(top(), R.id.rApply);
        Host.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of(3), HomeTest.films(grid));
    }

    @Test
    public void untouchedYearFiltersByTheYearShownAndResetClearsAll() {
        // Read from the calendar, because the year picker's starting value is the current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        choose(R.id.rFilterGenre, "Drama");
        click(top(), R.id.rFilterYear);
        assertEquals(year, ((NumberPicker) top().findViewById(R.id.npYear)).getValue());
        click(top(), R.id.rApply);
        // Applying without touching the picker still sets the year it shows.
        assertEquals(String.valueOf(year), label(R.id.tvFilterYearActive));
        click(top(), R.id.rFilterGenre);   // a list's reset clears its own criterion only
        click(top(), R.id.rReset);
        assertNull(label(R.id.tvFilterGenreActive));
        // The genre list's reset clears both the genre label and FILTER_GENERES.
        assertNull(Costanti.FILTER_GENERES);

        click(top(), R.id.rApply);   // no catalogue film is of this year
        TextView error = main.findViewById(R.id.tvNowPlayingError);
        // Polls until the error text is shown, since the empty answer arrives asynchronously.
        Host.waitUntil(error::isShown);
        assertEquals(main.getString(R.string.err_no_result), error.getText().toString());

        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        assertEquals(String.valueOf(year), label(R.id.tvFilterYearActive));
        click(top(), R.id.rReset);
        // The filter screen's reset clears the year as well and reloads the whole catalogue of 7
        // films.
        Host.waitUntil(() -> grid.isShown() && grid.getAdapter().getItemCount() == 7);
        assertNull(Costanti.FILTER_YEAR);
        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        assertNull(label(R.id.tvFilterYearActive));

        // Now playing's reset: whichever of its reloads answers last, the grid ends on the whole catalogue
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Repeated four times because the order in which concurrent replies arrive can vary
        // between runs.
        for (int i = 0; i < 4; i++) {
            click(top(), R.id.rFilterYear);
            click(top(), R.id.rApply);
            click(top(), R.id.rApply);
            Host.waitUntil(error::isShown);
            click(main.getWindow().getDecorView(), R.id.rNowResetFilter);
            // Waits until every task submitted to the pool has completed, so the last reply has
            // landed before counting.
            Host.waitUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
            // A hidden grid counts as 0, so both a hidden grid and a partial list fail the check.
            assertEquals(7, grid.isShown() ? grid.getAdapter().getItemCount() : 0);
            click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        }
    }

    @Test
    public void aRecycledRowOfAnUnnamedKeywordOrGenreTellsNoOtherOne() {
        Gson gson = new Gson();
        // Each type has one named entry followed by one with an empty name, so every named index
        // has an unnamed neighbour.
        ArrayList<Object> items = new ArrayList<>(List.of(gson.fromJson("{idkeywords:1,keyword:'Family'}", Keywords.class),
                gson.fromJson("{idkeywords:9,keyword:''}", Keywords.class), gson.fromJson("{idgenres:1,genre:'Drama'}", Genres.class),
                gson.fromJson("{idgenres:9,genre:''}", Genres.class)));
        AdapterFilterAvailable available = new AdapterFilterAvailable(main, items, "KEYWORDS");
        List<String> told = new ArrayList<>();
        // Records the name of whatever a click reports; the test expects nothing to be recorded.
        available.setOnFilterAvailableClickListener((type, k, g) -> told.add(k != null ? k.getKeyword() : g.getGenre()));
        for (int named : new int[]{0, 2}) {
            // Binds the named item, then rebinds the same row to the unnamed one as recycling
            // does; the row must then show no text and report nothing when clicked.
            RecyclerView.ViewHolder row = available.createViewHolder(grid, available.getItemViewType(named));
            available.bindViewHolder(row, named);
            available.bindViewHolder(row, named + 1);
            row.itemView.findViewById(R.id.rRowFilterAvailable).performClick();
            assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvRowFilterAvailable)).getText().toString());
        }
        assertEquals(List.of(), told);
    }

    @Test
    public void listsThatCannotLoadShowTheErrorInsteadOfASpinner() {
        click(main.getWindow().getDecorView(), R.id.rHeaderFilter);
        // Kept so the finally block can restore the default selector.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {   // the network is down: every connection is refused
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // The three lists that load from the backend are checked, each in turn.
            for (int criterion : new int[]{R.id.rFilterGenre, R.id.rFilterKeywords, R.id.rFilterCountries}) {
                click(top(), criterion);
                View list = top();
                Host.waitUntil(() -> list.findViewById(R.id.tvFilterListError).isShown());
                assertEquals(main.getString(R.string.filter_data_error), ((TextView) list.findViewById(R.id.tvFilterListError)).getText().toString());
                // On failure the spinner must be gone and only the error text shown.
                assertEquals(View.GONE, list.findViewById(R.id.progress_filter).getVisibility());
                click(list, R.id.imgFilterListBack);
            }
        } finally {
            // Restored in finally, so a failing assertion doesn't leave later tests with every
            // connection failing.
            ProxySelector.setDefault(direct);
        }
    }

    private static Filter filter(String value, boolean selected) {
        Filter f = new Filter();
        f.setsValue(value);
        f.setSelected(selected);
        return f;
    }

    private static String sent() throws Exception {
        // createJsonFilter is private, so it is reached by reflection; a fresh presenter sees the
        // saved choices because they live in static Costanti fields.
        Method m = NowPlayingPresenter.class.getDeclaredMethod("createJsonFilter");
        m.setAccessible(true);
        return (String) m.invoke(new NowPlayingPresenter());
    }

    @Test
    public void savedChoicesAreSentOnlyWhenSet() throws Exception {
        FilterPresenter presenter = new FilterPresenter(main.getApplicationContext());
        // nothing chosen: an empty value or list counts as unset
        presenter.saveFilter("COUNTRIES", new ArrayList<>(List.of(filter("France", false))));
        presenter.saveFilterKeywords(new ArrayList<>());
        presenter.saveFilterOrder("ORDER", new ArrayList<>(List.of(filter("Most recent", false))));
        // An unselected country saves as an empty string, an empty keyword list as an empty list
        // and an unselected order as null; none of them is sent.
        assertEquals("", Costanti.FILTER_COUNTRIES);
        assertEquals(List.of(), Costanti.FILTER_KEYWORDS);
        assertNull(Costanti.FILTER_ORDER);
        assertEquals("{}", sent());

        // a single-choice list keeps its first chosen value; order 0 is sent as set
        presenter.saveFilter("COUNTRIES", new ArrayList<>(List.of(filter("France", false), filter("Italy", true), filter("Spain", true))));
        presenter.saveFilterGenres(new ArrayList<>(List.of(new Gson().fromJson("{idgenres:2,genre:'Comedy',selected:true}", Genres.class))));
        presenter.saveFilterInt("YEAR", 2019);
        presenter.saveFilterOrder("ORDER", new ArrayList<>(List.of(filter("Most recent", true))));
        Costanti.FILTER_TXT_TITLE = "salt";
        // Italy and Spain are both selected but only Italy is sent; the genre id goes as an array,
        // order 0 (Most recent) is still included, and the keys come in the order title, country,
        // year, genre, order.
        assertEquals("{\"title\":\"salt\",\"country\":\"Italy\",\"year\":2019,\"genre\":[2],\"order\":0}", sent());

        presenter.resetFilter("COUNTRIES");
        // Resetting COUNTRIES removes only the country key.
        assertEquals("{\"title\":\"salt\",\"year\":2019,\"genre\":[2],\"order\":0}", sent());
        // ALL also clears the title and the genre value fields, so nothing is sent.
        presenter.resetFilter("ALL");
        assertNull(Costanti.FILTER_TXT_TITLE);
        assertNull(Costanti.FILTER_GENRES_VALUE);
        assertEquals("{}", sent());
    }
}
