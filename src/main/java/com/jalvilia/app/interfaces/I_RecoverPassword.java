/*
 * Pairs a request to send a recovery email, and to check that email field, with a view for
 * progress, results, messages and field error marking.
 */
package com.jalvilia.app.interfaces;

import android.widget.EditText;

public interface I_RecoverPassword {
    interface RecoverPresenter{
        void sendRecoverEmail(String email);
        void checkField(String email);
    }

    interface RecoverView{
        void showProgressBar();
        void hideProgressBar();
        void goSuccessRecover(boolean success, String title, String message);
        void closeView();
        void showMessageRecover(boolean value, String message);
        void setFieldError();
        void setFieldBase(EditText fld);
    }
}
