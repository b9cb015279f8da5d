/*
 * Shows the watched films in a three-column grid, with a progress bar while loading and a text
 * label for messages. WatchedListPresenter is built in onViewCreated and starts loading there once
 * the views are bound. It answers through showFilm, showMessage and the progress methods. The back
 * arrow passes this fragment to the OnWatchedBackClickListener. That listener must be set first,
 * because goBack calls it without a null check.
 */
package com.jalvilia.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvilia.app.adapter.AdapterFilmGrid;
import com.jalvilia.app.interfaces.I_WatchedList;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.presenters.WatchedListPresenter;

import java.util.ArrayList;

public class FragmentWatchedList extends Fragment implements I_WatchedList.WatchedListView {
    private static String TAG = "FRAGMENT_WATCHED_LIST";

    OnWatchedBackClickListener onWatchedBackClickListener;

    private ProgressBar progress_watched;
    private ImageView imgHeaderWatchedBack;
    private RecyclerView recyclerWatched;
    private TextView tvWatchedError;

    WatchedListPresenter watchedListPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_watched_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().getWindow().getDecorView().getRootView();
        // loadWatchedList is only called after the four lookups below, since its callbacks use
        // those views.
        watchedListPresenter = new WatchedListPresenter(this, getActivity().getApplicationContext());

        progress_watched = view.findViewById(R.id.progress_watched);
        imgHeaderWatchedBack = view.findViewById(R.id.imgHeaderWatchedBack);
        recyclerWatched = view.findViewById(R.id.recyclerWatched);
        tvWatchedError = view.findViewById(R.id.tvWatchedError);

        watchedListPresenter.loadWatchedList();

        imgHeaderWatchedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    public void goBack() {
        onWatchedBackClickListener.onWatchedBackClickListener(this);
    }

    @Override
    public void showFilm(ArrayList<Film> realFilmsArrayList) {
        tvWatchedError.setVisibility(View.GONE);
        recyclerWatched.setVisibility(View.VISIBLE);
        // As in the other grids, a late result after detaching sets no adapter.
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            recyclerWatched.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 3));
            AdapterFilmGrid adapterFilmGrid = new AdapterFilmGrid(getActivity().getApplicationContext(), realFilmsArrayList);
            recyclerWatched.setAdapter(adapterFilmGrid);
        }
    }

    @Override
    public void showMessage(String message) {
        recyclerWatched.setVisibility(View.GONE);

        tvWatchedError.setText(message);
        tvWatchedError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        // Nothing happens before the bar is bound or when it is already shown.
        if (progress_watched != null) {
            if (progress_watched.getVisibility() == View.GONE)
                progress_watched.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        // Only a bar that is currently visible is hidden, so a repeated call does nothing.
        if (progress_watched != null) {
            if (progress_watched.getVisibility() == View.VISIBLE)
                progress_watched.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host, which receives this fragment when the back arrow is tapped.
     */
    public interface OnWatchedBackClickListener {
        void onWatchedBackClickListener(Fragment fragmentWatched);
    }

    public void setOnWatchedBackClickListener(OnWatchedBackClickListener onWatchedBackClickListener) {
        this.onWatchedBackClickListener = onWatchedBackClickListener;
    }
}
