/*
 * Pairs a request for one category's films, by int id, with a display side for progress, the Film
 * list and messages.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Film;

import java.util.ArrayList;

public interface I_CategoryFilm {

    interface CategoryFilmPresenter {
        void loadFilmsByCategory(int idCategory);
    }

    interface CategoryFilmView {
        void showProgressBar();
        void hideProgressBar();
        void showFilms(ArrayList<Film> aFilms);
        void showMessage(String aMessage);
    }
}
