/*
 * Shows one filter list, picked by the "type" argument, and lets the user edit and save it through
 * FilterPresenter. onCreateView reads the type. onViewCreated binds the views, shows one of three
 * panels (a two-list panel for keywords and genres, a single list for the other list types, a
 * number picker for year) and asks the presenter to load data. The presenter answers through the
 * I_Filter.FilterView callbacks, which store the full list in a field. For keywords and genres,
 * the presenter also splits the list into available and selected items that the two adapters show.
 * Clicks flip the selected flags on those stored lists, and apply, reset or back end in goBack, so
 * setOnCloseListFilterListener must be called before any of them runs.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterFilterAvailable;
import com.jalvilia.app.adapter.AdapterFilterList;
import com.jalvilia.app.adapter.AdapterFilterSelected;
import com.jalvilia.app.interfaces.I_Filter;
import com.jalvilia.app.model.Filter;
import com.jalvilia.app.model.Genres;
import com.jalvilia.app.model.Keywords;
import com.jalvilia.app.presenters.FilterPresenter;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentAdvancedFilterList extends Fragment implements I_Filter.FilterView,
        AdapterFilterAvailable.OnFilterAvailableClickListener,
        AdapterFilterSelected.OnFilterSelectedClickListener,
        AdapterFilterList.OnFilterListClickListener {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static String TAG = "FRAGMENT_ADVANCED_FILTER_LIST";
    ImageView imgFilterListBack;
    ProgressBar progress_filter;
    TextView tvTitleFilterList, tvFilterListError;
    RelativeLayout rFilterListContent, rFilterListContentError, rContentListAdvanced, rContentListSimple, rContentListYear,
            rApply, rReset;
    RecyclerView rListSimple, rListSelected, rListAvailable;
    LinearLayout lContentFilterButton;
    NumberPicker npYear;
    /**
     * Year to save for the YEAR type; initYear sets it from the picker's start value and
     * onValueChangeListener keeps it in step afterwards.
     */
    int year;

    /**
     * Full genre list with per-item selected flags, replaced by loadAllGenres and passed whole to
     * saveFilterGenres, so the flags carry the choice.
     */
    ArrayList<Genres> lGenresAll = new ArrayList<>();
    /**
     * Full keyword list with per-item selected flags, replaced by loadAllKeywords and passed whole
     * to saveFilterKeywords.
     */
    ArrayList<Keywords> lKeywordsAll = new ArrayList<>();
    /**
     * Each simple list field starts empty and is replaced by loadAllSimpleFilter when its type's
     * data arrives; saveFilter passes the field that matches type.
     */
    ArrayList<Filter> lLanguage = new ArrayList<>();
    ArrayList<Filter> lCountries = new ArrayList<>();
    ArrayList<Filter> lSubtitle = new ArrayList<>();
    ArrayList<Filter> lDirectors = new ArrayList<>();
    ArrayList<Filter> lFestival = new ArrayList<>();

    /**
     * Sort options list, stored by the ORDER branch of loadAllSimpleFilter and saved with
     * saveFilterOrder.
     */
    ArrayList<Filter> lOrder = new ArrayList<>();

    FilterPresenter filterPresenter;

    AdapterFilterAvailable adapterFilterAvailable;
    AdapterFilterSelected adapterFilterSelected;
    AdapterFilterList adapterFilterList;

    /**
     * Filter kind to edit, taken from the arguments; if it stays empty, no branch in onViewCreated
     * or saveFilter matches, so no panel is chosen and nothing is loaded or saved.
     */
    String type = "";

    /**
     * Receives the fragment when it asks to be closed; goBack calls it with no null check.
     */
    OnCloseListFilterListener onCloseListFilterListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is only inflated here; binding waits for onViewCreated, where findViewById on
        // the returned view works.
        View view = inflater.inflate(R.layout.fragment_advanced_filter_list, container, false);

        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            try {
                // The "" default keeps type non-null when the key is absent, so the later
                // type.equals calls get a string.
                type = mBundle.getString("type", "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is built with the application context and this fragment as its view, so
        // its results come back through the callbacks below.
        filterPresenter = new FilterPresenter(this, getActivity().getApplicationContext());

        imgFilterListBack = view.findViewById(R.id.imgFilterListBack);
        progress_filter = view.findViewById(R.id.progress_filter);

        tvTitleFilterList = view.findViewById(R.id.tvTitleFilterList);
        tvFilterListError = view.findViewById(R.id.tvFilterListError);

        rFilterListContentError = view.findViewById(R.id.rFilterListContentError);
        rFilterListContent = view.findViewById(R.id.rFilterListContent);

        rContentListAdvanced = view.findViewById(R.id.rContentListAdvanced);
        rContentListSimple = view.findViewById(R.id.rContentListSimple);
        rContentListYear = view.findViewById(R.id.rContentListYear);

        npYear = view.findViewById(R.id.npYear);

        rApply = view.findViewById(R.id.rApply);
        rReset = view.findViewById(R.id.rReset);

        rListSimple = view.findViewById(R.id.rListSimple);
        rListSelected = view.findViewById(R.id.rListSelected);
        rListAvailable = view.findViewById(R.id.rListAvailable);

        // Each branch starts the load for its type, sets the title and shows its panel. KEYWORDS
        // and GENRES use the available/selected panel, YEAR uses the picker, and every other type
        // uses rListSimple.
        if (type.equals("KEYWORDS")) {
            filterPresenter.loadKeywords();

            tvTitleFilterList.setText(getResources().getString(R.string.filter_keywords));

            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListAdvanced.setVisibility(View.VISIBLE);

        } else if (type.equals("GENRES")) {
            filterPresenter.loadGenre();

            tvTitleFilterList.setText(getResources().getString(R.string.filter_genre));

            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListAdvanced.setVisibility(View.VISIBLE);
        } else if (type.equals("COUNTRIES")) {

            // Passing type lets loadAllSimpleFilter route the result into the matching field by
            // its filterType argument.
            filterPresenter.loadSimpleLitFilter(type);

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_countries));

        } else if (type.equals("ORIGINAL_LANGUAGE")) {
            filterPresenter.loadSimpleLitFilter(type);

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_original_lang));

        } else if (type.equals("SUBTITLE")) {
            filterPresenter.loadSimpleLitFilter(type);

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_subtitle));

        } else if (type.equals("FESTIVAL")) {
            filterPresenter.loadSimpleLitFilter(type);

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_festival_search));

        } else if (type.equals("DIRECTORS")) {
            filterPresenter.loadSimpleLitFilter(type);

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_director));

        } else if (type.equals("YEAR")) {
            // YEAR needs no presenter load: the picker is filled locally from the calendar and the
            // stored value.
            initYear();

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_year));
        } else if (type.equals("ORDER")) {
            // ORDER uses its own loader. loadAllSimpleFilter has an ORDER branch that stores
            // results into lOrder.
            filterPresenter.loadListOrder(type);

            rContentListAdvanced.setVisibility(View.GONE);
            rContentListYear.setVisibility(View.GONE);
            rContentListSimple.setVisibility(View.VISIBLE);

            tvTitleFilterList.setText(getResources().getString(R.string.filter_order_by));
        }


        // All three lists get a layout manager whatever the type, so a hidden panel still has a
        // working RecyclerView.
        rListSimple.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rListSelected.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        rListAvailable.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        // Both adapters start empty. The null checks in showKeywordsAvailable and
        // showKeywordsSelected skip any split result that arrives before these assignments.
        adapterFilterSelected = new AdapterFilterSelected(getActivity().getApplicationContext(), new ArrayList<>(), type);
        adapterFilterSelected.setOnFilterSelectedClickListener(this::onFilterSelectedClickListener);

        rListSelected.setAdapter(adapterFilterSelected);

        adapterFilterAvailable = new AdapterFilterAvailable(getActivity().getApplicationContext(), new ArrayList<>(), type);
        adapterFilterAvailable.setOnFilterAvailableClickListener(this::onFilterAvailableClickListener);

        rListAvailable.setAdapter(adapterFilterAvailable);


        // Back closes without saving, so toggled flags are not passed to the presenter.
        imgFilterListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });


        rApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFilter();
            }
        });

        rReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset sends the current type to the presenter and then closes, without touching
                // the lists held here.
                resetFilter(type);
            }
        });

    }


    /**
     * Asks the presenter to reset the stored filter for sType, then closes through goBack.
     */
    private void resetFilter(String sType) {
        filterPresenter.resetFilter(sType);
        goBack();
    }

    /**
     * Passes the list for the current type to the presenter, with its selected flags as they are
     * now. Keywords and genres have their own save methods, year is saved as an int and order has
     * its own method. Any other type saves nothing.
     */
    private void saveFilter() {

        if (type.equals("KEYWORDS")) {
            filterPresenter.saveFilterKeywords(lKeywordsAll);
        } else if (type.equals("ORIGINAL_LANGUAGE")) {
            filterPresenter.saveFilter(type, lLanguage);
        } else if (type.equals("COUNTRIES")) {
            filterPresenter.saveFilter(type, lCountries);
        } else if (type.equals("GENRES")) {
            filterPresenter.saveFilterGenres(lGenresAll);
        } else if (type.equals("SUBTITLE")) {
            filterPresenter.saveFilter(type, lSubtitle);
        } else if (type.equals("DIRECTORS")) {
            filterPresenter.saveFilter(type, lDirectors);
        } else if (type.equals("FESTIVAL")) {
            filterPresenter.saveFilter(type, lFestival);
        } else if (type.equals("YEAR")) {
            // year holds the value that the picker shows.
            filterPresenter.saveFilterInt(type, year);
        } else if (type.equals("ORDER")) {
            filterPresenter.saveFilterOrder(type, lOrder);
        }

        // Runs after any branch, including no match, so apply always closes the fragment.
        goBack();
    }

    /**
     * Hands this fragment to the close listener. The listener must be set beforehand, or this call
     * throws a NullPointerException.
     */
    private void goBack() {
        onCloseListFilterListener.onCloseListFilterListener(this);
    }

    /**
     * Sets the picker range from 1900 to the current calendar year and starts it on
     * Costanti.FILTER_YEAR if that is set, or on the current year.
     */
    private void initYear() {

        Calendar cal = Calendar.getInstance();
        // This local year shadows the field; it holds only the upper bound and the default value.
        int year = cal.get(Calendar.YEAR);

        npYear.setMinValue(1900);
        npYear.setMaxValue(year);

        if (Costanti.FILTER_YEAR != null)
            npYear.setValue(Costanti.FILTER_YEAR);
        else
            npYear.setValue(year);
        // Reading the value back from the picker means an apply with no scrolling still saves the
        // year that is shown.
        this.year = npYear.getValue();

        npYear.setOnValueChangedListener(onValueChangeListener);


    }

    /**
     * Copies each new picker value into the year field, which saveFilter reads for the YEAR type.
     */
    NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            year = picker.getValue();
            Log.d(TAG, "selected number " + picker.getValue());
        }
    };


    /**
     * Swaps the content panel for the error panel and shows the presenter's message.
     */
    @Override
    public void showError(String msg_error) {
        rFilterListContent.setVisibility(View.GONE);
        rFilterListContentError.setVisibility(View.VISIBLE);
        tvFilterListError.setText(msg_error);

    }

    /**
     * Keeps a reference to the presenter's list so that later clicks can change its flags. It then
     * asks the presenter to split the list, and the halves come back through showKeywordsAvailable
     * and showKeywordsSelected.
     */
    @Override
    public void loadAllKeywords(ArrayList<Keywords> lKeywords) {
        Log.d(TAG, "loadAllKeywords");
        lKeywordsAll = lKeywords;
        filterPresenter.splitKeywords(lKeywordsAll);
    }

    /**
     * Replaces the available adapter's contents with the presenter's list and redraws it; if the
     * adapter does not exist yet, the result is dropped.
     */
    @Override
    public void showKeywordsAvailable(ArrayList<Object> lObject) {
        Log.d(TAG, "showKeywordsAvailable");

        if (adapterFilterAvailable != null) {
            adapterFilterAvailable.clearData();
            adapterFilterAvailable.setlObject(lObject);
            adapterFilterAvailable.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the selected adapter's contents in the same way as showKeywordsAvailable.
     */
    @Override
    public void showKeywordsSelected(ArrayList<Object> lObject) {
        Log.d(TAG, "showKeywordsSelected");

        if (adapterFilterSelected != null) {
            adapterFilterSelected.clearData();
            adapterFilterSelected.setlObject(lObject);
            adapterFilterSelected.notifyDataSetChanged();
        }
    }

    /**
     * Stores the full genre list and asks the presenter to split it, in the same way as
     * loadAllKeywords.
     */
    @Override
    public void loadAllGenres(ArrayList<Genres> lGenresAll) {
        Log.d(TAG, "loadAllGenres");
        this.lGenresAll = lGenresAll;
        filterPresenter.splitGenre(lGenresAll);
    }

    /**
     * Routes the list into the field for filterType. An unknown filterType changes no field, but
     * the adapter below is still built from the list.
     */
    @Override
    public void loadAllSimpleFilter(String filterType, ArrayList<Filter> lSimpleFilter) {
        Log.d(TAG, "loadAllSimpleFilter");

        if (filterType.equals("ORIGINAL_LANGUAGE")) {
            lLanguage = lSimpleFilter;
        } else if (filterType.equals("COUNTRIES")) {
            lCountries = lSimpleFilter;
        } else if (filterType.equals("SUBTITLE")) {
            lSubtitle = lSimpleFilter;
        } else if (filterType.equals("DIRECTORS")) {
            lDirectors = lSimpleFilter;
        } else if (filterType.equals("FESTIVAL")) {
            lFestival = lSimpleFilter;
        } else if (filterType.equals("ORDER")) {
            lOrder = lSimpleFilter;
        }

        // A new adapter is built for every load and holds the list the presenter passed. The
        // lLanguage, lCountries and other fields point to the same list, so toggles made on them
        // show up in the adapter. A late result after detaching sets none.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            adapterFilterList = new AdapterFilterList(getActivity().getApplicationContext(), lSimpleFilter);
            adapterFilterList.setOnFilterListClickListener(this::onFilterListClickListener);
            rListSimple.setAdapter(adapterFilterList);
        }
    }

    /**
     * Marks each keyword or genre equal to the clicked one as selected in the full list, then
     * re-splits the list. The next split lists that item among the selected ones. An empty or null
     * list skips the loop, but the split still runs.
     */
    @Override
    public void onFilterAvailableClickListener(String type, Keywords keywords, Genres genres) {

        if (type.equals("KEYWORDS")) {
            if (lKeywordsAll != null && lKeywordsAll.size() > 0)
                for (Keywords mKeywords : lKeywordsAll)
                    if (mKeywords.equals(keywords))
                        mKeywords.setSelected(true);

            // Re-splitting the whole list rebuilds both adapters, so the click shows in both
            // lists.
            filterPresenter.splitKeywords(lKeywordsAll);
        } else if (type.equals("GENRES")) {
            if (lGenresAll != null && lGenresAll.size() > 0)
                for (Genres mGenres : lGenresAll)
                    if (mGenres.equals(genres))
                        mGenres.setSelected(true);

            filterPresenter.splitGenre(lGenresAll);
        }
    }

    /**
     * Reverse of onFilterAvailableClickListener: clears the selected flag on matching items and
     * re-splits the full list.
     */
    @Override
    public void onFilterSelectedClickListener(String type, Keywords keywords, Genres genres) {

        if (type.equals("KEYWORDS")) {
            if (lKeywordsAll != null && lKeywordsAll.size() > 0)
                for (Keywords mKeywords : lKeywordsAll)
                    if (mKeywords.equals(keywords)) {
                        Log.d(TAG, "onFilterAvailableClickListener: " + keywords.getKeyword());
                        mKeywords.setSelected(false);
                    }

            filterPresenter.splitKeywords(lKeywordsAll);
        } else if (type.equals("GENRES")) {
            if (lGenresAll != null && lGenresAll.size() > 0)
                for (Genres mGenres : lGenresAll)

                    if (mGenres.equals(genres))
                        mGenres.setSelected(false);

            // Runs even if no genre matched, so both lists are redrawn from the current flags.
            filterPresenter.splitGenre(lGenresAll);
        }
    }

    /**
     * Changes visibility only from GONE, so a bar set to INVISIBLE stays hidden.
     */
    @Override
    public void showProgressBar() {
        if (progress_filter != null)
            if (progress_filter.getVisibility() == View.GONE)
                progress_filter.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bar only when it is VISIBLE, which mirrors showProgressBar.
     */
    @Override
    public void hideProgressBar() {
        if (progress_filter != null)
            if (progress_filter.getVisibility() == View.VISIBLE)
                progress_filter.setVisibility(View.GONE);
    }

    /**
     * Keeps at most one item selected in each simple list. Every flag is cleared, then the clicked
     * item is set to the opposite of its old state. Example: A is selected and B is not. Clicking
     * B leaves only B selected, and clicking A leaves nothing selected.
     */
    @Override
    public void onFilterListClickListener(Filter mFilter) {
        Log.d(TAG, "onFilterAListClickListener " + mFilter.isSelected());

        // The old state is read before the clearing loop because mFilter can be one of the list's
        // own elements, and the loop would reset it to false.
        boolean isSel = mFilter.isSelected();
        // The clicked item's own type picks the list, not the fragment's type field.
        String typeSel = mFilter.getType();

        if (typeSel.equals("ORIGINAL_LANGUAGE")) {
            if (lLanguage != null) {

                for (Filter filter : lLanguage)
                    filter.setSelected(false);

                Log.d(TAG, "filter:" + mFilter.getsValue() + " " + mFilter.isSelected());
                // Matching uses Filter.equals, so every element equal to mFilter receives the
                // toggled state.
                for (Filter filter : lLanguage) {
                    if (filter.equals(mFilter)) {
                        if (isSel)
                            filter.setSelected(false);
                        else
                            filter.setSelected(true);

                    }
                }

            }

            // The adapter is refilled from the updated list so that it shows the new flags.
            adapterFilterList.clearData();
            adapterFilterList.setlObject(lLanguage);

        } else if (typeSel.equals("COUNTRIES")) {
            if (lCountries != null) {

                for (Filter filter : lCountries)
                    filter.setSelected(false);

                Log.d(TAG, "filter:" + mFilter.getsValue() + " " + mFilter.isSelected());
                for (Filter filter : lCountries) {
                    if (filter.equals(mFilter)) {
                        if (isSel)
                            filter.setSelected(false);
                        else
                            filter.setSelected(true);

                    }
                }

            }

            adapterFilterList.clearData();
            adapterFilterList.setlObject(lCountries);

        } else if (typeSel.equals("SUBTITLE")) {
            if (lSubtitle != null) {

                for (Filter filter : lSubtitle)
                    filter.setSelected(false);

                Log.d(TAG, "filter:" + mFilter.getsValue() + " " + mFilter.isSelected());
                for (Filter filter : lSubtitle) {
                    if (filter.equals(mFilter)) {
                        if (isSel)
                            filter.setSelected(false);
                        else
                            filter.setSelected(true);

                    }
                }

            }

            adapterFilterList.clearData();
            adapterFilterList.setlObject(lSubtitle);

        } else if (typeSel.equals("DIRECTORS")) {
            if (lDirectors != null) {

                for (Filter filter : lDirectors)
                    filter.setSelected(false);

                Log.d(TAG, "filter:" + mFilter.getsValue() + " " + mFilter.isSelected());
                for (Filter filter : lDirectors) {
                    if (filter.equals(mFilter)) {
                        if (isSel)
                            filter.setSelected(false);
                        else
                            filter.setSelected(true);

                    }
                }

            }

            adapterFilterList.clearData();
            adapterFilterList.setlObject(lDirectors);

        } else if (typeSel.equals("FESTIVAL")) {
            if (lFestival != null) {

                for (Filter filter : lFestival)
                    filter.setSelected(false);

                Log.d(TAG, "filter:" + mFilter.getsValue() + " " + mFilter.isSelected());
                for (Filter filter : lFestival) {
                    if (filter.equals(mFilter)) {
                        if (isSel)
                            filter.setSelected(false);
                        else
                            filter.setSelected(true);

                    }
                }

            }

            adapterFilterList.clearData();
            adapterFilterList.setlObject(lFestival);

        } else if (typeSel.equals("ORDER")) {
            if (lOrder != null) {

                for (Filter filter : lOrder)
                    filter.setSelected(false);

                Log.d(TAG, "filter:" + mFilter.getsValue() + " " + mFilter.isSelected());
                for (Filter filter : lOrder) {
                    if (filter.equals(mFilter)) {
                        if (isSel)
                            filter.setSelected(false);
                        else
                            filter.setSelected(true);

                    }
                }

            }

            adapterFilterList.clearData();
            adapterFilterList.setlObject(lOrder);

        }


        // One redraw covers every branch, and it also runs when typeSel matched no branch.
        adapterFilterList.notifyDataSetChanged();
    }

    /*
        LISTENER
     */
    public interface OnCloseListFilterListener {
        /**
         * Called by goBack with this fragment, after an apply, a reset or a back press.
         */
        void onCloseListFilterListener(Fragment fragment);
    }

    /**
     * Must be called before the user can press back, apply or reset, because goBack uses this
     * listener without a null check.
     */
    public void setOnCloseListFilterListener(OnCloseListFilterListener mListener) {
        this.onCloseListFilterListener = mListener;
    }
}
