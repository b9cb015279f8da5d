/*
 * Shows the film packs the presenter loads and, when one is bought, starts a PayPal one-time
 * payment through Braintree. onViewCreated binds the views and asks the presenter for the packs;
 * the presenter answers through showFilmPacks, showMessage and the progress-bar methods. A buy
 * click stores the price and gift-card id in fields and asks the presenter for a token, and
 * setClientToken reads those fields, so they must be set before the token arrives. The payment
 * details are written into the shared Costanti.payPalDataFilmPack.
 */
package com.jalvilia.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalRequest;
import com.jalvilia.app.adapter.AdapterFilmPacks;
import com.jalvilia.app.interfaces.I_FilmPacks;
import com.jalvilia.app.model.FilmPacks;
import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.presenters.FilmPacksPresenter;

import java.util.ArrayList;

public class FragmentFilmPacks extends Fragment implements I_FilmPacks.FilmPacksView, AdapterFilmPacks.OnBuyFilmPackClickListener {
    private static String TAG = "FRAGMENT_FILM_PACKS";

    FilmPacksPresenter filmPacksPresenter;

    ProgressBar progress_film_packs;
    RelativeLayout rContentFilmPacks;
    RecyclerView rListFilmPacks;
    TextView tvFilmPacksError;

    /**
     * Created in setClientToken from the client token; setupBraintreeAndStartExpressCheckout
     * passes it to PayPal, so that method must run after it is set.
     */
    BraintreeFragment mBraintreeFragment;
    /**
     * Set together with price by onBuyFilmPackClickListener before the token request, then read
     * once the token comes back.
     */
    int idGiftCard;
    double price;

    public FragmentFilmPacks() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_film_packs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this fragment as its view, so its results come back through the
        // I_FilmPacks.FilmPacksView methods below.
        filmPacksPresenter = new FilmPacksPresenter(this, getActivity().getApplicationContext());

        progress_film_packs = view.findViewById(R.id.progress_film_packs);
        rContentFilmPacks = view.findViewById(R.id.rContentFilmPacks);
        rListFilmPacks = view.findViewById(R.id.rListFilmPacks);
        tvFilmPacksError = view.findViewById(R.id.tvFilmPacksError);

        //SHOW FILM PACKS
        filmPacksPresenter.loadFilmPacks();
    }


    /**
     * Called after getPayPalToken with the client token. Each call builds a new PayPalData in
     * place of the shared one, records the token and gift-card id, creates the Braintree fragment
     * and starts checkout. If newInstance throws InvalidArgumentException, the trace is printed,
     * no checkout starts and the progress bar is left as it was, since only the setup method hides
     * it.
     */
    @Override
    public void setClientToken(String clientToken) {
        Log.d(TAG, "setClientToken");
        try {
            Costanti.payPalDataFilmPack = new PayPalData();
            Costanti.payPalDataFilmPack.setAccesstoken(clientToken);
            Costanti.payPalDataFilmPack.setIdgiftcard(idGiftCard);
            mBraintreeFragment = BraintreeFragment.newInstance(this, clientToken);
            setupBraintreeAndStartExpressCheckout();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the amount into the shared PayPalData and builds the request from the price as text.
     * For example, 9.9 becomes "9.9" and 10.0 becomes "10.0". The request asks for euros, no
     * shipping address and an authorize intent.
     */
    public void setupBraintreeAndStartExpressCheckout() {
        //SET THE ORDER AMOUNT
        Costanti.payPalDataFilmPack.setAmount(price);

        PayPalRequest request = new PayPalRequest(String.valueOf(price))
                .currencyCode("EUR")
                .shippingAddressRequired(false)
                .intent(PayPalRequest.INTENT_AUTHORIZE);

        PayPal.requestOneTimePayment(mBraintreeFragment, request);
        // Hidden as soon as the payment request is launched.
        hideProgressBar();
    }


    @Override
    public void showFilmPacks(ArrayList<FilmPacks> listFilmPacks) {
        Log.d(TAG, "showFilmPacks");
        // Made visible before the activity check, so a detached fragment shows the container
        // without a new adapter.
        rContentFilmPacks.setVisibility(View.VISIBLE);
        if (getActivity() != null && getActivity().getApplicationContext() != null) {
            rListFilmPacks.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            AdapterFilmPacks adapterFilmPacks = new AdapterFilmPacks(getActivity().getApplicationContext(), listFilmPacks);
            // Buy taps in a row come back to onBuyFilmPackClickListener with that pack's price and
            // id.
            adapterFilmPacks.setOnBuyFilmPackClickListener(this::onBuyFilmPackClickListener);
            rListFilmPacks.setAdapter(adapterFilmPacks);
        }
    }

    @Override
    public void showMessage(String message) {
        // Hides the list and shows the message; showFilmPacks shows the list again but does not
        // hide this text.
        rContentFilmPacks.setVisibility(View.GONE);
        tvFilmPacksError.setVisibility(View.VISIBLE);
        tvFilmPacksError.setText(message);
    }

    @Override
    public void showProgressBar() {
        // Only switches GONE to VISIBLE, so repeated calls do nothing and an INVISIBLE bar is left
        // alone; the null check covers calls made before the view is bound.
        if (progress_film_packs != null && progress_film_packs.getVisibility() == View.GONE) {
            progress_film_packs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (progress_film_packs != null && progress_film_packs.getVisibility() == View.VISIBLE) {
            progress_film_packs.setVisibility(View.GONE);
        }
    }

    /**
     * With a logged-in user (USER_AUTH non-null), stores the pack and requests a token. Otherwise
     * it opens LoginActivity and stores nothing, so the user must tap buy again after logging in.
     */
    @Override
    public void onBuyFilmPackClickListener(double price, int idGiftCard) {
        Log.d(TAG, "onBuyFilmPackClickListener");
        if (Costanti.USER_AUTH != null) {
            this.idGiftCard = idGiftCard;
            this.price = price;
            filmPacksPresenter.getPayPalToken();
        } else {
            startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
        }
    }
}
