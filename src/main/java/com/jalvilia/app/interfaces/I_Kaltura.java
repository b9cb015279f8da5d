package com.jalvilia.app.interfaces;

/**
 * Playback contracts; ids are passed as strings, as Film and FilmExtraContents store them.
 */
public interface I_Kaltura {
    interface KalturaPresenter{
        void loadPlay(String kalturaId);
        void loadPlayExtra(String contentId, String kalturaId);
        /**
         * The time is sent as a string here but comes back as an int in playVideo.
         */
        void saveCurrentTimeFilm(String kalturaId, String currentTime);
    }

    interface KalturaView{
        void showProgressBar();
        void hideProgressBar();
        void playVideo(String kalturaId, int current, int duration);
    }
}
