/*
 * Shows the watchlist films in a three-column grid, with a progress bar while loading and an error
 * label in place of the grid on failure. WatchlistPresenter is built in onViewCreated and asked to
 * load once the grid, bar and label are bound. It reports back through showFilms, generalError and
 * the progress methods. This screen has no back arrow or listener of its own.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterFilmGrid;
import com.jalvilia.app.interfaces.I_Watchlist;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.presenters.WatchlistPresenter;

import java.util.ArrayList;

public class FragmentWatchlist extends Fragment implements I_Watchlist.WatchlistView {
    private static String TAG = "FRAGMENT_WATCHLIST";
    WatchlistPresenter watchlistPresenter;

    RecyclerView recyclerWatchlist;
    ProgressBar progress_watchlist;
    TextView tvWatchlistError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_watchlist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        watchlistPresenter = new WatchlistPresenter(this, getActivity().getApplicationContext());

        recyclerWatchlist = view.findViewById(R.id.recyclerWatchlist);
        progress_watchlist = view.findViewById(R.id.progress_watchlist);
        tvWatchlistError = view.findViewById(R.id.tvWatchlistError);

        // Called last, because the presenter's callbacks touch the three views bound above.
        watchlistPresenter.loadFilms();
    }

    @Override
    public void showFilms(ArrayList<Film> realFilmsArrayList) {
        recyclerWatchlist.setVisibility(View.VISIBLE);
        tvWatchlistError.setVisibility(View.GONE);
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            recyclerWatchlist.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 3));
            AdapterFilmGrid adapterFilmGrid = new AdapterFilmGrid(getActivity().getApplicationContext(), realFilmsArrayList);
            recyclerWatchlist.setAdapter(adapterFilmGrid);
        }
    }

    @Override
    public void generalError(String error) {
        // Hides the grid and shows the error text; the next showFilms brings the grid back.
        recyclerWatchlist.setVisibility(View.GONE);
        tvWatchlistError.setText(error);
        tvWatchlistError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        // The null check covers calls made before binding, and the visibility test leaves a bar
        // that is already shown untouched.
        if (progress_watchlist != null)
            if (progress_watchlist.getVisibility() == View.GONE)
                progress_watchlist.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        if (progress_watchlist != null)
            if (progress_watchlist.getVisibility() == View.VISIBLE)
                progress_watchlist.setVisibility(View.GONE);
    }
}
