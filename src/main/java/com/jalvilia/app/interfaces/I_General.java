package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.PayPalData;

/**
 * Actions shared across screens: favourites, session and payment.
 */
public interface I_General {
    interface GeneralPresenter{
        void addFavourite(int idFilm);
        /**
         * The parameter is named as a user id although the method removes a favourite; the name
         * alone does not settle which id is expected.
         */
        void removeFavourite(int idUser);
        void saveSharedUser(String user);
        void checkUserAuth();
        void logOut();
        void sendDataPayment(PayPalData paymentData);
        void goToDetailsFilm(int idFilm);
    }

    interface GeneralInterface{
        void showProgressBar();
        void hideProgressBar();
        void setLayoutHeader(int layoutId);
        void setLayoutMenuRight(int layoutId);
        void setLayoutBottom(int layoutId);
        void refreshMyFilmPack();
    }
}
