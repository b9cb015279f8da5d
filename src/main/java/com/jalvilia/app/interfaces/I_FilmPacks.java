/*
 * Declares one request contract and two display contracts for film packs. The payment calls and
 * the client token setter appear only on the side for buying packs, not on the one listing packs
 * already owned.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.FilmPacks;
import com.jalvilia.app.model.MyGiftCard;
import com.jalvilia.app.model.PayPalData;

import java.util.ArrayList;

public interface I_FilmPacks {
    interface FilmPacksPresenter{
        void loadFilmPacks();
        void loadMyFilmPacks();
        void sendDataPayment(PayPalData payment);
        void getPayPalToken();
    }

    interface FilmPacksView{
        void showProgressBar();
        void hideProgressBar();
        void showFilmPacks(ArrayList<FilmPacks> filmPacks);
        void showMessage(String message);
        void setClientToken(String clientToken);
    }

    interface MyFilmPacksView{
        void showProgressBar();
        void hideProgressBar();
        /**
         * Takes MyGiftCard items under the name filmPacks, so owned packs arrive as gift cards
         * rather than FilmPacks.
         */
        void showFilmPacks(ArrayList<MyGiftCard> filmPacks);
        void showMessage(String message);
        void goToFilmPacks();
    }
}
