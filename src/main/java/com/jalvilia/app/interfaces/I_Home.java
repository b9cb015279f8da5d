/*
 * Pairs a single load request for the home screen with a display side taking CustomHome entries,
 * progress and errors.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.CustomHome;

import java.util.ArrayList;

public interface I_Home {
    interface HomePresenter{
        void loadHome();
    }

    interface HomeView{
        void showProgressBar();
        void hideProgressBar();
        void showHome(ArrayList<CustomHome> customHomes);
        void showError(String message);
    }
}
