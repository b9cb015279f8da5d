/*
 * Pairs a film list request with a display side for progress, the Film list and an error string.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Film;

import java.util.ArrayList;

public interface I_Watchlist {
    interface WatchlistgPresenter{
        void loadFilms();
    }

    interface WatchlistView{
        void showProgressBar();
        void hideProgressBar();
        void showFilms(ArrayList<Film> films);
        void generalError(String error);
    }
}
