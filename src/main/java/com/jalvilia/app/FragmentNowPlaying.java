/*
 * Shows the current films in a three-column grid and lets the user narrow them with a collapsible
 * title search box and an advanced filter panel added over the screen. NowPlayingPresenter does
 * the loading and reports back through showFilms, generalError and the progress methods.
 * FilterPresenter is used only to clear the filter. The search text is copied to
 * Costanti.FILTER_TXT_TITLE before each reload, and the open advanced panel is tracked as the last
 * entry of the shared Costanti.myFragList. The two panels are kept apart: opening either one
 * closes the other first.
 */
package com.jalvilia.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterFilmGrid;
import com.jalvilia.app.interfaces.I_NowPlaying;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.presenters.FilterPresenter;
import com.jalvilia.app.presenters.NowPlayingPresenter;

import java.util.ArrayList;

public class FragmentNowPlaying extends Fragment implements I_NowPlaying.NowPlayingView, FragmentAdvancedFilter.OnCloseAdvancedFilterListner, FragmentAdvancedFilter.OnApplyFilterListener {
    private static String TAG = "INFO_NOW_PLAYING";

    private NowPlayingPresenter nowPlayingPresenter;
    private FilterPresenter filterPresenter;

    private RecyclerView recyclerNowPlaying;
    private ProgressBar progress_now_playing;
    private TextView tvNowPlayingError;
    private RelativeLayout rNowResetFilter, rContentSearch, rHeaderSearch, rHeaderFilter;
    private ImageView imgHeaderSearch, imgHeaderFilter;

    /**
     * True while the search box is expanded. openFilterSearch flips it and picks the matching
     * header icon, and goToAdvancedFilter reads it so it can close the box first.
     */
    private boolean isSearchVisible = false;

    private EditText etSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_now_playing, container, false);
        // Both presenters get the application context and are built here, before onViewCreated
        // calls loadFilms on the first one.
        nowPlayingPresenter = new NowPlayingPresenter(this, getActivity().getApplicationContext());
        filterPresenter = new FilterPresenter(getActivity().getApplicationContext());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header search and filter buttons are looked up in the whole window rather than in
        // this fragment's view; the grid, bar and labels come from the fragment layout.
        View topView = getActivity().getWindow().getDecorView().getRootView();
        imgHeaderSearch = topView.findViewById(R.id.imgHeaderSearch);
        imgHeaderFilter = topView.findViewById(R.id.imgHeaderFilter);
        rHeaderSearch = topView.findViewById(R.id.rHeaderSearch);
        rHeaderFilter = topView.findViewById(R.id.rHeaderFilter);
        rNowResetFilter = view.findViewById(R.id.rNowResetFilter);
        recyclerNowPlaying = view.findViewById(R.id.recyclerNowPlaying);
        progress_now_playing = view.findViewById(R.id.progress_now_playing);
        tvNowPlayingError = view.findViewById(R.id.tvNowPlayingError);

        // Loading starts only after the grid, progress bar and error label are bound, because the
        // presenter's callbacks touch them.
        nowPlayingPresenter.loadFilms();

        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rContentSearch = view.findViewById(R.id.rContentSearch);
        // The search row is inflated without a parent and added by hand into the hidden container,
        // so etSearch can only be found after addView.
        View vSearch = inflater.inflate(R.layout.filter_search, null);
        rContentSearch.setVisibility(View.GONE);
        rContentSearch.addView(vSearch);

        etSearch = rContentSearch.findViewById(R.id.etSearch);

        isSearchVisible = false;
        Drawable drawableSearch = getResources().getDrawable(R.drawable.ic_search, null);
        etSearch.setCompoundDrawablesWithIntrinsicBounds(drawableSearch, null, null, null);

        rHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterSearch();
            }
        });

        rHeaderFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAdvancedFilter();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Every edit copies the whole text to the shared title filter and reloads, including
            // the clears made by resetFilter and by closing the search box; an empty box gives an
            // empty title filter. Failures are only printed.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    Costanti.FILTER_TXT_TITLE = etSearch.getText().toString();
                    nowPlayingPresenter.loadFilms();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rNowResetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilter();
            }
        });

    }

    /**
     * Bound to the reset button in onViewCreated. The closing loadFilms runs once both the filter
     * and the search text are already cleared.
     */
    private void resetFilter() {
        Log.d(TAG, "resetFilter");

        // "ALL" is passed as it stands to the filter presenter; the filter is reset before the
        // box is cleared, so the reload that afterTextChanged fires already sees no filter.
        filterPresenter.resetFilter("ALL");
        etSearch.setText("");
        nowPlayingPresenter.loadFilms();

    }

    @Override
    public void showFilms(ArrayList<Film> realFilmsArrayList) {
        recyclerNowPlaying.setVisibility(View.VISIBLE);
        tvNowPlayingError.setVisibility(View.GONE);
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            recyclerNowPlaying.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 3));
            AdapterFilmGrid adapterFilmGrid = new AdapterFilmGrid(getActivity().getApplicationContext(), realFilmsArrayList);
            recyclerNowPlaying.setAdapter(adapterFilmGrid);
        }
    }

    @Override
    public void generalError(String error) {
        recyclerNowPlaying.setVisibility(View.GONE);
        tvNowPlayingError.setText(error);
        tvNowPlayingError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        // The null check covers a call made before the views are bound, and the visibility check
        // makes a repeated call do nothing.
        if (progress_now_playing != null)
            if (progress_now_playing.getVisibility() == View.GONE)
                progress_now_playing.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // Mirrors showProgressBar: only a visible bar is hidden, so a second call changes nothing.
        if (progress_now_playing != null)
            if (progress_now_playing.getVisibility() == View.VISIBLE)
                progress_now_playing.setVisibility(View.GONE);
    }

    @Override
    public void openFilterSearch() {
        if (isSearchVisible) {
            isSearchVisible = false;
            imgHeaderSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_inactive, null));
            Costanti.collapse(rContentSearch);

            etSearch.setText("");
            Costanti.hideKeyboard(getActivity());
        } else {
            try {
                // On an empty list size() - 1 is -1, so get throws and the catch skips the close,
                // and opening still goes on.
                Fragment fragment = Costanti.myFragList.get(Costanti.myFragList.size() - 1);
                if (fragment != null)
                    if (fragment instanceof  FragmentAdvancedFilter)
                        onCloseAdvancedFilterListner();
            } catch (Exception e) {
                e.printStackTrace();
            }

            isSearchVisible = true;
            Costanti.expand(rContentSearch);

            imgHeaderSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_active, null));

            etSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void goToAdvancedFilter() {
        Log.d(TAG, "goToAdvancedFilter");
        try {
            // Unlike openFilterSearch, an empty list is checked here and gives null instead of an
            // exception. Example: with myFragList holding only a FragmentAdvancedFilter, a second
            // tap on the header filter closes it rather than adding another.
            Fragment fragment = Costanti.myFragList.isEmpty() ? null : Costanti.myFragList.get(Costanti.myFragList.size() - 1);

            if (fragment != null && fragment instanceof FragmentAdvancedFilter)
                onCloseAdvancedFilterListner();
            else {
                // openFilterSearch works as a toggle, so with the box open this call closes it
                // before the panel is shown.
                if (isSearchVisible)
                    openFilterSearch();

                imgHeaderFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_active, null));

                FragmentAdvancedFilter fragmentAdvancedFilter = new FragmentAdvancedFilter();
                // Both callbacks point back to this fragment, so closing or applying inside the
                // panel runs the methods below.
                fragmentAdvancedFilter.setOnCloseAdvancedFilterListner(this::onCloseAdvancedFilterListner);
                fragmentAdvancedFilter.setOnApplyFilterListener(this::onApplyFilterListener);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The panel is pushed onto the shared list before the commit, so a following tap
                // already finds it as the last entry and toggles it closed.
                Costanti.myFragList.add(fragmentAdvancedFilter);

                transaction.add(R.id.frame, fragmentAdvancedFilter);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseAdvancedFilterListner() {
        Log.d(TAG, "onCloseAdvancedFilterListner");
        imgHeaderFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_inactive, null));

        try {
            Fragment fragment = Costanti.myFragList.get(Costanti.myFragList.size() - 1);
            if (fragment != null) {
                Costanti.myFragList.remove(fragment);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApplyFilterListener(Fragment fragmentAdvancedFilter) {
        Log.d(TAG, "onApplyFilterListener");
        nowPlayingPresenter.loadFilms();
        onCloseAdvancedFilterListner();
    }
}
