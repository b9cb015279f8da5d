/*
 * Pairs playback requests for a film or one of its extras with a view that starts the video.
 */
package com.jalvilia.app.interfaces;

/**
 * Playback contracts; ids are passed as strings.
 */
public interface I_Kaltura {
    interface KalturaPresenter{
        void loadPlay(String idFilm);
        void loadPlayExtra(String idFilm, String idExtra);
        void saveCurrentTimeFilm(String idFilmView, String currentTime);
    }

    interface KalturaView{
        void showProgressBar();
        void hideProgressBar();
        /**
         * Receives the position and idFilmView as int, while saveCurrentTimeFilm takes both as
         * String.
         */
        void playVideo(String kalturaToken, int current, int idFilmView);
    }
}
