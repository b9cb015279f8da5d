/*
 * Pairs requests to load and save a list of Currency objects with a display side for progress,
 * that list and error messages.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Currency;

import java.util.ArrayList;

public interface I_Currency {
    interface CurrencyPresenter{
       void loadCurrency();

       void saveCurrency(ArrayList<Currency> currencies);
    }

    interface CurrencyView{
        void showProgressBar();
        void hideProgressBar();
        void showCurrency(ArrayList<Currency> currencies);
        void showError(String message);

    }
}
