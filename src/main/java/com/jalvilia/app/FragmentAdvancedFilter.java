/*
 * Shows a screen of filter rows, each of which opens a list fragment for one filter type, and
 * displays the current value of every filter kept in static fields of Costanti. Tapping a row
 * builds a FragmentAdvancedFilterList with a type string in its arguments, adds it over R.id.frame
 * and records it in Costanti.myFragList. When that list reports it has closed, this fragment
 * removes it and redraws its labels from Costanti. Apply and Reset both hand this fragment to the
 * OnApplyFilterListener, and Reset first asks FilterPresenter to clear every filter.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalvilia.app.presenters.FilterPresenter;

/**
 * Acts as the close callback for every list fragment it opens, so all list screens return control
 * here.
 */
public class FragmentAdvancedFilter extends Fragment implements FragmentAdvancedFilterList.OnCloseListFilterListener {
    private static String TAG = "FRAGMENT_ADVANCED_FILTER";
    /**
     * Each row opens the list for one filter type, and the type string is fixed in that row's
     * click handler.
     */
    RelativeLayout rFilterKeywords, rFilterCountries, rFilterGenre, rFilterOriginalLang, rFilterSubtitle, rFilterDirector, rFilterFestival, rFilterYear, rFilterOrder;
    RelativeLayout rApply, rReset;
    OnCloseAdvancedFilterListner onCloseAdvancedFilterListner;

    FilterPresenter filterPresenter;

    /**
     * Each label is visible only while its matching Costanti value is set, and it is hidden with
     * GONE so the row collapses when the filter is empty.
     */
    TextView tvFilterOriginalLangActive, tvFilterKeywordsActive, tvFilterCountriesActive, tvFilterGenreActive, tvFilterSubtitleActive,
             tvFilterDirectorActive, tvFilterFestivalActive, tvFilterYearActive, tvFilterOrderActive;

    /**
     * applyFilter calls this without a null check, so it must be set through
     * setOnApplyFilterListener before Apply or Reset can be tapped.
     */
    OnApplyFilterListener onApplyFilterListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches
        // the view itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_advanced_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the application context, not the activity, and used here only by the Reset
        // button.
        filterPresenter = new FilterPresenter(getActivity().getApplicationContext());

        rFilterKeywords = view.findViewById(R.id.rFilterKeywords);
        rFilterCountries = view.findViewById(R.id.rFilterCountries);
        rFilterGenre = view.findViewById(R.id.rFilterGenre);
        rFilterOriginalLang = view.findViewById(R.id.rFilterOriginalLang);
        tvFilterOriginalLangActive = view.findViewById(R.id.tvFilterOriginalLangActive);
        tvFilterKeywordsActive = view.findViewById(R.id.tvFilterKeywordsActive);
        tvFilterCountriesActive = view.findViewById(R.id.tvFilterCountriesActive);
        tvFilterGenreActive = view.findViewById(R.id.tvFilterGenreActive);
        tvFilterSubtitleActive = view.findViewById(R.id.tvFilterSubtitleActive);
        rFilterSubtitle = view.findViewById(R.id.rFilterSubtitle);
        tvFilterDirectorActive = view.findViewById(R.id.tvFilterDirectorActive);
        rFilterDirector = view.findViewById(R.id.rFilterDirector);
        tvFilterFestivalActive = view.findViewById(R.id.tvFilterFestivalActive);
        rFilterFestival = view.findViewById(R.id.rFilterFestival);
        rFilterYear = view.findViewById(R.id.rFilterYear);
        rFilterOrder = view.findViewById(R.id.rFilterOrder);
        tvFilterYearActive = view.findViewById(R.id.tvFilterYearActive);
        tvFilterOrderActive = view.findViewById(R.id.tvFilterOrderActive);

        rApply = view.findViewById(R.id.rApply);
        rReset = view.findViewById(R.id.rReset);

        // Runs after every label is found because it writes to all of them, so the screen shows
        // filter values kept in Costanti from earlier visits.
        updateFilter();

        rFilterKeywords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is passed as the "type" argument of the list fragment, and each row
                // uses a different one.
                goToFilterList("KEYWORDS");
            }
        });
        rFilterCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("COUNTRIES");
            }
        });
        rFilterOriginalLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("ORIGINAL_LANGUAGE");
            }
        });
        rFilterGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("GENRES");
            }
        });

        rApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilter();
            }
        });

        rFilterSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("SUBTITLE");
            }
        });

        rFilterDirector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("DIRECTORS");
            }
        });

        rFilterFestival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("FESTIVAL");
            }
        });

        rFilterYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("YEAR");
            }
        });

        rFilterOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFilterList("ORDER");
            }
        });

        rReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all filter values through the presenter and then applies them, so the
                // listener receives the cleared state. The labels here are not redrawn by this
                // handler.
                filterPresenter.resetFilter("ALL");
                applyFilter();
            }
        });

    }

    /**
     * Passes this fragment itself to the listener, which receives it as a plain Fragment.
     */
    private void applyFilter() {
        onApplyFilterListener.onApplyFilterListener(this);
    }

    /**
     * Opens one list screen on top of this one, and a new list fragment is created on every tap.
     */
    private void goToFilterList(String filter_type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", filter_type);
        FragmentAdvancedFilterList fragmentAdvancedFilterList = new FragmentAdvancedFilterList();
        // Binds the list's close event back to this fragment so that the list can be removed and
        // the labels refreshed.
        fragmentAdvancedFilterList.setOnCloseListFilterListener(this::onCloseListFilterListener);
        fragmentAdvancedFilterList.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Tracked in the shared Costanti.myFragList before the commit, and removed again in
        // onCloseListFilterListener.
        Costanti.myFragList.add(fragmentAdvancedFilterList);
        // Uses add rather than replace, so this fragment stays underneath with its views intact.
        // No back stack entry is made, so the list leaves only through its close callback.
        transaction.add(R.id.frame, fragmentAdvancedFilterList);
        transaction.commit();
    }


    @Override
    public void onCloseListFilterListener(Fragment fragment) {
        Log.d(TAG,"onCloseListFilterListener");
        Costanti.myFragList.remove(fragment);
        if(getActivity().getSupportFragmentManager() != null) {
            // Fragment commits can throw IllegalStateException after the activity has saved its
            // state. That error is only printed, and the labels are still refreshed below.
            try {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list may have changed a Costanti value, so each label is checked again.
        updateFilter();
    }

    /**
     * Text filters use TextUtils.isEmpty, so both null and an empty string hide the label. Year
     * and order are hidden only when null and are shown through String.valueOf.
     */
    private void updateFilter() {

        if (!TextUtils.isEmpty(Costanti.FILTER_GENRES_VALUE)) {
            tvFilterGenreActive.setVisibility(View.VISIBLE);
            tvFilterGenreActive.setText(Costanti.FILTER_GENRES_VALUE);
        } else tvFilterGenreActive.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(Costanti.FILTER_KEYWORDS_VALUE)) {
            tvFilterKeywordsActive.setVisibility(View.VISIBLE);
            tvFilterKeywordsActive.setText(Costanti.FILTER_KEYWORDS_VALUE);
        } else tvFilterKeywordsActive.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(Costanti.FILTER_LANGUAGE)) {
            tvFilterOriginalLangActive.setVisibility(View.VISIBLE);
            tvFilterOriginalLangActive.setText(Costanti.FILTER_LANGUAGE);
        } else tvFilterOriginalLangActive.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(Costanti.FILTER_COUNTRIES)) {
            tvFilterCountriesActive.setVisibility(View.VISIBLE);
            tvFilterCountriesActive.setText(Costanti.FILTER_COUNTRIES);
        } else tvFilterCountriesActive.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(Costanti.FILTER_SUBTITLE)) {
            tvFilterSubtitleActive.setVisibility(View.VISIBLE);
            tvFilterSubtitleActive.setText(Costanti.FILTER_SUBTITLE);
        } else tvFilterSubtitleActive.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(Costanti.FILTER_DIRECTORS)) {
            tvFilterDirectorActive.setVisibility(View.VISIBLE);
            tvFilterDirectorActive.setText(Costanti.FILTER_DIRECTORS);
        } else tvFilterDirectorActive.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(Costanti.FILTER_FESTIVAL)) {
            tvFilterFestivalActive.setVisibility(View.VISIBLE);
            tvFilterFestivalActive.setText(Costanti.FILTER_FESTIVAL);
        } else tvFilterFestivalActive.setVisibility(View.GONE);

        if (Costanti.FILTER_YEAR != null) {
            tvFilterYearActive.setVisibility(View.VISIBLE);
            tvFilterYearActive.setText(String.valueOf(Costanti.FILTER_YEAR));
        } else tvFilterYearActive.setVisibility(View.GONE);

        if (Costanti.FILTER_ORDER != null) {
            tvFilterOrderActive.setVisibility(View.VISIBLE);
            tvFilterOrderActive.setText(String.valueOf(Costanti.FILTER_ORDER));
        } else tvFilterOrderActive.setVisibility(View.GONE);
    }

    /**
     * Callback type for closing the whole filter screen, and it is stored through
     * setOnCloseAdvancedFilterListner.
     */
    public interface OnCloseAdvancedFilterListner {
        void onCloseAdvancedFilterListner();
    }

    /**
     * Callback that receives this fragment when Apply is tapped, and also after Reset has cleared
     * the filters.
     */
    public interface OnApplyFilterListener {
        void onApplyFilterListener(Fragment fragment);
    }

    /**
     * Stores the close callback and replaces any callback set before.
     */
    public void setOnCloseAdvancedFilterListner(OnCloseAdvancedFilterListner onCloseAdvancedFilterListner) {
        this.onCloseAdvancedFilterListner = onCloseAdvancedFilterListner;
    }

    /**
     * Must be called before the user can tap Apply or Reset, because applyFilter uses this value
     * directly.
     */
    public void setOnApplyFilterListener(OnApplyFilterListener onApplyFilterListener) {
        this.onApplyFilterListener = onApplyFilterListener;
    }
}
