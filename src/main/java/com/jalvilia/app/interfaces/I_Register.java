/*
 * Pairs registration requests, covering field checks, country loading and sending a User, with a
 * view for progress, messages, results and moving on to home.
 */
package com.jalvilia.app.interfaces;

import android.widget.EditText;

import com.jalvilia.app.model.Countries;
import com.jalvilia.app.model.User;

import java.util.ArrayList;

public interface I_Register {
    interface RegisterPresenter{
        void sendRegister(User user);
        void checkMandatoryField(User user);
        void checkFieldEmail(User user);
        void checkFieldPassword(User user);
        void getCountries();
        void saveSharedUser(String email, String pass);
        /**
         * The only call in this file that returns data directly; every other method in both
         * contracts returns void.
         */
        ArrayList<Countries> getlistCountries();
    }

    interface RegisterView{
        void showProgressBar();
        void hideProgressBar();
        void closeView();
        void setFieldError();
        void setFieldBase(EditText fld);
        void showMessageRegister(boolean value, String message);
        void goResultRegister(boolean success, String title, String message);
        void goToHome();
    }
}
