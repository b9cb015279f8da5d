/*
 * Declares calls shared across screens for favourites, saving the mobile token, sign-in checks,
 * logout, payment and opening a film, plus layout hooks for the header, menus and bottom bar.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.PayPalData;

public interface I_General {
    interface GeneralPresenter{
        void addFavourite(int idFilm);
        /**
         * Takes a favourite id, not the film id that addFavourite takes.
         */
        void removeFavourite(int idFavourite);
        void saveSharedUser(String mobileToken);
        void checkUserAuth();
        void logOut();
        void sendDataPayment(PayPalData paymentData);
        void goToDetailsFilm(int idFilm);
    }

    interface GeneralInterface{
        void showProgressBar();
        void hideProgressBar();
        void setLayoutHeader(int menu);
        void setLayoutMenuRight(int selected);
        void setLayoutBottom(int selected);
        void refreshMyFilmPack();
    }
}
