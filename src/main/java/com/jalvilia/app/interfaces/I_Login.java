/*
 * Pairs login requests, by password, by a Facebook token, or handing off to registration and
 * password recovery, with a view for progress, results, messages and field highlighting.
 */
package com.jalvilia.app.interfaces;

import android.widget.EditText;

import com.jalvilia.app.model.User;

public interface I_Login {
    interface LoginPresenter{
        void sendLogin(String username, String password);
        void checkField(String username, String password);
        void goToRegister(String idFacebook, User user);
        void goToRecoverPassword();
        void checkLoginFacebook(String token, User user);
        void saveSharedUser(String mobileToken);
    }

    interface EnventView{
        void showProgressBar();
        void hideProgressBar();
        void closeView();
        void goSuccessLogin();
        /**
         * Shows the title and message on the result screen.
         */
        void goErrorLogin(boolean success, String title, String message);
        void showMessageLogin(boolean value, String message);
        void setFieldError();
        /**
         * Takes the Android EditText itself, so this contract ties callers to that widget.
         */
        void setFieldBase(EditText fld);
    }
}
