/*
 * Pairs one request for the watched list with a display side for progress, the Film list and
 * messages.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Film;

import java.util.ArrayList;

public interface I_WatchedList {
    interface WatchedListPresenter{
        void loadWatchedList();
    }

    interface WatchedListView{
        void showProgressBar();
        void hideProgressBar();
        void showFilm(ArrayList<Film> films);
        void showMessage(String message);
    }
}
