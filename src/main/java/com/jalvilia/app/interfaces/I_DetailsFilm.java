package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.Filmkeywordses;
import com.jalvilia.app.model.PayPalData;

import java.util.ArrayList;

/**
 * Contracts for the film details screen, covering playback, rating, payment and coupons.
 */
public interface I_DetailsFilm {

    interface DetailsFilmPresenter{
        void loadDataFilm(int idfilm);
        void saveRating(int idfilm, int rating);
        void loadTrailer(String trailerlink);
        void playFree(int idfilm);
        void sendDataPayment(PayPalData payment);
        void retrieveUser(int idFilm);
        /**
         * The id and amount are plain values; this contract does not say how they are checked or
         * which units apply.
         */
        void useCoupons(String code, int idFilm, String kalturaId, double amount);
        void getCouponByGiftcard(int idMyGiftCard, int idFilm, String kalturaId, double amount);
        /**
         * The token comes back through setClientToken on the view, not as a return value.
         */
        void getPayPalToken();
    }

    interface DetailsFilmInterfaceView{
        void showDataFilm(Film aFilm);
        void hideProgressBar();
        void showProgressBar();
        void setFavourite(int idFilm);
        void showImageRating(int ratinguser);
        void showError(String message);
        void showImageKeywords(ArrayList<Filmkeywordses> filmkeywordses);
        void loadFavourite(int idFilm);
        void startView();
        /**
         * The isExtra flag and idExtra let one method play both the film and its extras.
         */
        void startVideoKaltura(String kalturaId, boolean isExtra, String idExtra);
        void startFilmFreeKaltura();
        void showDialog(String message);
        void setTabLayout(Film data);
        void setClientToken(String clientToken);
    }

    /**
     * A separate view for the extra info tab, which needs only the film data.
     */
    interface DetailsFilmMoreInfoInterfaceView{
        void showDataFilm(Film aFilm);
    }

}
