package com.jalvilia.app.interfaces;

import android.widget.EditText;

/**
 * Contracts for the password recovery request.
 */
public interface I_RecoverPassword {
    interface RecoverPresenter{
        void sendRecoverEmail(String email);
        /**
         * Checks the input locally before any request is sent.
         */
        void checkField(String email);
    }

    interface RecoverView{
        void showProgressBar();
        void hideProgressBar();
        void goSuccessRecover(boolean value, String message, String email);
        void closeView();
        void showMessageRecover(boolean b, String s);
        void setFieldError();
        void setFieldBase(EditText fld);
    }
}
