/*
 * Links one favourite entry's int id to its User and its Film.
 */
package com.jalvilia.app.model;

public class Favourite {
    /**
     * Matches the idFavourite parameter of GeneralPresenter.removeFavourite; addFavourite takes a
     * film id instead, reachable here through getFilm().getIdfilm().
     */
    int idfavorite;
    User spamflixuser;
    Film film;

    public Film getFilm() {
        return film;
    }

    public int getIdfavorite() {
        return idfavorite;
    }

    public User getSpamflixuser() {
        return spamflixuser;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public void setIdfavorite(int idfavorite) {
        this.idfavorite = idfavorite;
    }

    public void setSpamflixuser(User spamflixuser) {
        this.spamflixuser = spamflixuser;
    }
}
