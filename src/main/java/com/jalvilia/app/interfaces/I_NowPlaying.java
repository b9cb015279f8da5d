/*
 * Pairs a film list request with a display side for progress, the films and errors, plus hooks to
 * open filter search and advanced filtering.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Film;

import java.util.ArrayList;

public interface I_NowPlaying {
    interface NowPlayingPresenter{
        void loadFilms();
    }

    interface NowPlayingView{
        void showProgressBar();
        void hideProgressBar();
        void showFilms(ArrayList<Film> films);
        void openFilterSearch();
        void goToAdvancedFilter();
        void generalError(String message);
    }
}
