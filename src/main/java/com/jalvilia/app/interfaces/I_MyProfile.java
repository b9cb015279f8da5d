/*
 * Pairs a profile load request with a display side for progress, one User and messages.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.User;

public interface I_MyProfile {
    interface MyProfilePresenter{
        void loadProfile();
    }

    interface MyProfileView{
        void showProgressBar();
        void hideProgressBar();
        void showProfile(User aUser);
        void showMessage(String aMessage);
    }
}
