/*
 * Pairs one request to load orders with a display side for progress, the Payments list and
 * messages.
 */
package com.jalvilia.app.interfaces;

import com.jalvilia.app.model.Payments;

import java.util.ArrayList;

public interface I_MyOrder{
    interface MyOrderPresenter{
        void loadOrder();
    }

    interface MyOrderView{
        void showProgressBar();
        void hideProgressBar();
        void showOrder(ArrayList<Payments> aPayments);
        void showMessage(String aMessage);
    }
}
