/*
 * Shows the details of one film, chosen by the integer extra "idFilm", and handles watching,
 * rating, favouriting and paying for it. onCreate binds the views and inflates two collapsible
 * panels: a purchase panel and an extra-content panel. It then calls startView, which asks
 * DetailsFilmPresenter for the user or for the film. The presenter answers through the
 * view-interface methods, above all showDataFilm, which fills the fields that later clicks read:
 * price, kalturaId, filmTitle, imagePoster, payed and lFilmExtraContent. A paid purchase runs
 * getPayPalToken, then setClientToken, a one-time PayPal request, onPaymentMethodNonceCreated,
 * setMyPayPalResponse and finally the presenter's sendDataPayment.
 */
package com.jalvilia.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.material.tabs.TabLayout;
import com.jalvilia.app.adapter.AdapterDetailsFilmCarousel;
import com.jalvilia.app.adapter.AdapterExtraContent;
import com.jalvilia.app.adapter.AdapterKeywordsIcone;
import com.jalvilia.app.adapter.AdapterViewPagerDetFilm;
import com.jalvilia.app.interfaces.I_DetailsFilm;
import com.jalvilia.app.model.Favourite;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.FilmDescription;
import com.jalvilia.app.model.FilmExtraContents;
import com.jalvilia.app.model.Filmkeywordses;
import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.presenters.DetailsFilmPresenter;
import com.jalvilia.app.presenters.GeneralPresenter;
import com.jalvilia.app.utils.HeightWrappingViewPager;
import com.jalvilia.app.utils.WrapContentViewPager;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Braintree listener interfaces are implemented so the BraintreeFragment, created in
 * setClientToken with this activity, can deliver nonce, error and configuration callbacks here.
 * The adapter and fragment listener interfaces let AdapterExtraContent and FragmentMyFilmPacks
 * report clicks back through method references set in showDataFilm and goToMyFilmPack.
 */
public class DetailsFilmActivity extends AppCompatActivity implements I_DetailsFilm.DetailsFilmInterfaceView, ConfigurationListener, AdapterExtraContent.OnKalturaExtraClickListener, FragmentMyFilmPacks.OnMyFilmPackBackClickListener, FragmentMyFilmPacks.OnGoToBuyFilmPackClickListener, PaymentMethodNonceCreatedListener, BraintreeErrorListener, AdapterExtraContent.OnBuyExtraClickListener {

    /**
     * Log tag used by every Log call in this class.
     */
    private static String TAG = "DETAILS_FILM_ACTIVITY";

    FrameLayout frameDetails;
    NestedScrollView scrollviewDetFilm;

    TextView tvDetError;
    RelativeLayout rDetFilmTrailer;
    ImageView imgDetailsFilmBack;
    RelativeLayout rContentDetailsFilm, rDetFilmWatchNow, rDetContentRate;
    HeightWrappingViewPager viewPagerDetFilm;
    AdapterViewPagerDetFilm viewPagerAdapter;
    TextView tvDetSynopsis, tvDetFilmLanguage, tvDetFilmData, tvDetFilmIntTitle, tvDetailsWatchNowPrice;
    ImageView imgDetFilmWatchNow, imgDetailsFilmShare, imgDetFavourite, imgDetailsStar1, imgDetailsStar2, imgDetailsStar3, imgDetailsStar4, imgDetailsStar5, imgDetailsRateStar1, imgDetailsRateStar2, imgDetailsRateStar3, imgDetailsRateStar4, imgDetailsRateStar5;
    ProgressBar progress_details_film;
    WrapContentViewPager viewPager;
    TabLayout tabLayout;
    RecyclerView recyclerDetFilmKeywords, rListExtraContent, rListExtraContentWatchNow;
    DetailsFilmPresenter detailsFilmPresenter;
    GeneralPresenter generalPresenter;
    RelativeLayout rContentWatchNow, rContentExtraContent, rDettWatchNow, rDettFilmPack, rContentDettExtra;
    RelativeLayout rDettCoupon, rDettUseCoupon, rDettInfoCurrency, rContentDettWatchNowExtra, rDettWatchNowExtra, rDettUseFilmPack;
    EditText etCoupon;

    /**
     * isWatchNowVisible tracks whether rContentWatchNow is expanded, and isExtraContetVisible
     * tracks rContentExtraContent. Both start false to match the panels that onCreate hides.
     * isFavourite mirrors the heart icon set by loadFavourite and is flipped by setFavourite.
     */
    boolean isWatchNowVisible = false, isExtraContetVisible = false, isFavourite = false;
    Thumbor thumbor;
    /**
     * Drives the header carousel. showDataFilm cancels any earlier instance before creating a new
     * one, and onDestroy cancels the current one.
     */
    Timer swipeTimer;
    /**
     * Starts empty. showDataFilm replaces it only when the response carries at least one extra
     * content. openWatchNow reads its size to decide whether the extra-content sections inside the
     * panels are shown.
     */
    ArrayList<FilmExtraContents> lFilmExtraContent = new ArrayList<>();

    /**
     * Boxed because it comes straight from response.getPayed(). Every read tests payed != null &&
     * payed, so a null value is treated as not paid.
     */
    Boolean payed = false;

    String clientToken = "";
    /**
     * Created together with payPalData in setClientToken. setupBraintreeAndStartExpressCheckout
     * and setMyPayPalResponse both use these two fields, so they depend on setClientToken having
     * run first.
     */
    BraintreeFragment mBraintreeFragment;
    PayPalData payPalData;

    /**
     * Stays 0 when the intent carries no extras, and is then sent to the presenter as the film id.
     */
    int idFilms = 0;
    /**
     * Filled by showDataFilm only when the response has a price. clickstartVideo treats exactly
     * 0.0 as a free film, and the checkout amount is built from this field.
     */
    double price = 0;
    String kalturaId = "", filmTitle = "", imagePoster = "";

    /**
     * Only PayPalAccountNonce results are forwarded to setMyPayPalResponse; any other nonce type
     * is logged and dropped. If reading the payer id throws, the exception is printed and playerId
     * stays "", so the payment data is still sent, just without a payer id.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        Log.d(TAG, "onPaymentMethodNonceCreated");
        String nonce = paymentMethodNonce.getNonce();
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
            String playerId = "";
            try {
                playerId = ((PayPalAccountNonce) paymentMethodNonce).getPayerId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setMyPayPalResponse(payPalAccountNonce, nonce, playerId);
            Log.d(TAG, "playerId: " + playerId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_film_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is missing, so the id can be 0 even when there
            // are extras.
            idFilms = extras.getInt("idFilm");
        }
        generalPresenter = new GeneralPresenter(this, getApplicationContext());
        detailsFilmPresenter = new DetailsFilmPresenter(this, getApplicationContext());
        // The Thumbor builder is used only in showDataFilm, to build the poster URL handed to the
        // player.
        thumbor = Thumbor.create(Costanti.THUMBOR_HOST, Costanti.THUMBOR_KEY);


        frameDetails = findViewById(R.id.frameDetails);
        scrollviewDetFilm = findViewById(R.id.scrollviewDetFilm);
        tvDetError = findViewById(R.id.tvDetError);
        rDetFilmTrailer = findViewById(R.id.rDetFilmTrailer);
        imgDetailsFilmBack = findViewById(R.id.imgDetailsFilmBack);
        rContentDetailsFilm = findViewById(R.id.rContentDetailsFilm);
        rDetFilmWatchNow = findViewById(R.id.rDetFilmWatchNow);
        viewPagerDetFilm = findViewById(R.id.viewPagerDetFilm);
        tvDetSynopsis = findViewById(R.id.tvDetSynopsis);
        tvDetFilmLanguage = findViewById(R.id.tvDetFilmLanguage);
        tvDetFilmData = findViewById(R.id.tvDetFilmData);
        tvDetFilmIntTitle = findViewById(R.id.tvDetFilmIntTitle);
        imgDetFilmWatchNow = findViewById(R.id.imgDetFilmWatchNow);
        progress_details_film = findViewById(R.id.progress_details_film);
        viewPager = (WrapContentViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        recyclerDetFilmKeywords = findViewById(R.id.recyclerDetFilmKeywords);
        imgDetailsStar1 = findViewById(R.id.imgDetailsStar1);
        imgDetailsStar2 = findViewById(R.id.imgDetailsStar2);
        imgDetailsStar3 = findViewById(R.id.imgDetailsStar3);
        imgDetailsStar4 = findViewById(R.id.imgDetailsStar4);
        imgDetailsStar5 = findViewById(R.id.imgDetailsStar5);
        imgDetFavourite = findViewById(R.id.imgDetFavourite);
        imgDetailsFilmShare = findViewById(R.id.imgDetailsFilmShare);
        rDetContentRate = findViewById(R.id.rDetContentRate);
        imgDetailsRateStar1 = findViewById(R.id.imgDetailsRateStar1);
        imgDetailsRateStar2 = findViewById(R.id.imgDetailsRateStar2);
        imgDetailsRateStar3 = findViewById(R.id.imgDetailsRateStar3);
        imgDetailsRateStar4 = findViewById(R.id.imgDetailsRateStar4);
        imgDetailsRateStar5 = findViewById(R.id.imgDetailsRateStar5);


        // The purchase layout is inflated with no parent and then added into rContentWatchNow,
        // which is hidden at once. The lookups below search inside that container, so these ids
        // resolve within the inflated panel.
        LayoutInflater inflaterWatchNow = (LayoutInflater) DetailsFilmActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rContentWatchNow = findViewById(R.id.rContentWatchNow);
        View viewWatchNow = inflaterWatchNow.inflate(R.layout.details_film_watch_now, null);
        rContentWatchNow.setVisibility(View.GONE);
        rContentWatchNow.addView(viewWatchNow);
        isWatchNowVisible = false;
        // These purchase-panel views are shown, hidden and given listeners later in showDataFilm
        // and openWatchNow. The price text and coupon field are read from here.
        rDettInfoCurrency = rContentWatchNow.findViewById(R.id.rDettInfoCurrency);
        rContentDettExtra = rContentWatchNow.findViewById(R.id.rContentDettExtra);
        rDettWatchNow = rContentWatchNow.findViewById(R.id.rDettWatchNow);
        rDettFilmPack = rContentWatchNow.findViewById(R.id.rDettFilmPack);
        rDettCoupon = rContentWatchNow.findViewById(R.id.rDettCoupon);
        rDettUseCoupon = rContentWatchNow.findViewById(R.id.rDettUseCoupon);
        rDettUseFilmPack = rContentWatchNow.findViewById(R.id.rDettUseFilmPack);
        tvDetailsWatchNowPrice = rContentWatchNow.findViewById(R.id.tvDetailsWatchNowPrice);
        etCoupon = rContentWatchNow.findViewById(R.id.etCoupon);
        rListExtraContentWatchNow = rContentWatchNow.findViewById(R.id.rListExtraContentWatchNow);

        // The extra-content layout is inflated and attached to rContentExtraContent in the same
        // way. Its list and watch-now row are looked up inside that container and later filled by
        // showDataFilm.
        LayoutInflater inflaterExtra = (LayoutInflater) DetailsFilmActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rContentExtraContent = findViewById(R.id.rContentExtraContent);
        View viewExtraContent = inflaterExtra.inflate(R.layout.details_film_extra_content, null);
        rContentExtraContent.addView(viewExtraContent);
        rContentExtraContent.setVisibility(View.GONE);
        isExtraContetVisible = false;
        rListExtraContent = rContentExtraContent.findViewById(R.id.rListExtraContent);
        rDettWatchNowExtra = rContentExtraContent.findViewById(R.id.rDettWatchNowExtra);
        rContentDettWatchNowExtra = rContentExtraContent.findViewById(R.id.rContentDettWatchNowExtra);

        // The content stays hidden until showDataFilm makes it visible. On failure showError shows
        // tvDetError instead.
        rContentDetailsFilm.setVisibility(View.GONE);

        // startView changes imgDetFilmWatchNow and both panels, so it runs only after every view
        // above is bound.
        startView();

        imgDetailsFilmBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The click is handled by setFavourite, which branches on isFavourite and on whether a
        // user is logged in.
        imgDetFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavourite(idFilms);
            }
        });

        // openWatchNow chooses between the login screen, the purchase panel and the extra-content
        // panel.
        rDetFilmWatchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWatchNow();
            }
        });

        // Opens the film-pack list as an overlay inside frameDetails rather than as a new screen.
        rDettUseFilmPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMyFilmPack();
            }
        });
    }

    /**
     * Hides the spinner whenever the screen leaves the foreground, for example while the player or
     * PayPal checkout is in front.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        hideProgressBar();
        super.onPause();
    }

    /**
     * Cancelling the timer stops its thread from posting page changes to a carousel that no longer
     * exists. The fragments are taken out of Costanti.myFragList only when the activity is really
     * finishing; on a configuration change isFinishing is false and the list is left unchanged.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null) swipeTimer.cancel();
        if (isFinishing()) Costanti.myFragList.removeAll(getSupportFragmentManager().getFragments());
        super.onDestroy();
    }

    /**
     * Shows the frameDetails overlay and adds a FragmentMyFilmPacks with "type" set to "details",
     * wired to this activity's two callbacks. It also records the fragment in Costanti.myFragList.
     * onMyFilmPackBackClickListener undoes each of these steps. Each call adds a new fragment
     * instance.
     */
    private void goToMyFilmPack() {
        frameDetails.setVisibility(View.VISIBLE);
        Bundle extras = new Bundle();
        extras.putString("type", "details");
        FragmentMyFilmPacks fragmentMyFilmPacks = new FragmentMyFilmPacks();
        fragmentMyFilmPacks.setArguments(extras);
        fragmentMyFilmPacks.setOnGoToBuyFilmPackClickListener(this::onGoToBuyFilmPackClickListener);
        fragmentMyFilmPacks.setOnMyFilmPackBackClickListener(this::onMyFilmPackBackClickListener);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Costanti.myFragList.add(fragmentMyFilmPacks);
        transaction.add(R.id.frameDetails, fragmentMyFilmPacks);
        transaction.commit();
    }

    /**
     * A logged-in user (Costanti.USER_AUTH not null) goes through retrieveUser; otherwise the film
     * is loaded directly with loadDataFilm. Whichever panel is open is then collapsed and the
     * arrow reset, so a repeat call of this view-interface method starts from closed panels.
     */
    @Override
    public void startView() {
        if (Costanti.USER_AUTH != null) {
            detailsFilmPresenter.retrieveUser(idFilms);
        } else {
            detailsFilmPresenter.loadDataFilm(idFilms);
        }
        if (isWatchNowVisible) {
            isWatchNowVisible = false;
            imgDetFilmWatchNow.setImageDrawable(getResources().getDrawable(R.drawable.ic_watch_now_collapse_close, null));
            Costanti.collapse(rContentWatchNow);
        }
        if (isExtraContetVisible) {
            isExtraContetVisible = false;
            imgDetFilmWatchNow.setImageDrawable(getResources().getDrawable(R.drawable.ic_watch_now_collapse_close, null));
            Costanti.collapse(rContentExtraContent);
        }
    }

    /**
     * Builds the user-rating dialog. Tapping star n fills stars 1 to n and empties the rest;
     * tapping star 3, for example, gives full, full, full, empty, empty and sets the rate to 3.
     * Pressing rate dismisses the dialog and sends the last tapped value.
     */
    private void showRate() {
        Log.d(TAG, "showRate");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.dialog_rating, null);
        alert.setView(alertLayout);
        RelativeLayout rRrate = alertLayout.findViewById(R.id.rRrate);
        RelativeLayout rCancel = alertLayout.findViewById(R.id.rCancel);
        ImageView imgRateStar1 = alertLayout.findViewById(R.id.imgRateStar1);
        ImageView imgRateStar2 = alertLayout.findViewById(R.id.imgRateStar2);
        ImageView imgRateStar3 = alertLayout.findViewById(R.id.imgRateStar3);
        ImageView imgRateStar4 = alertLayout.findViewById(R.id.imgRateStar4);
        ImageView imgRateStar5 = alertLayout.findViewById(R.id.imgRateStar5);
        // A one-element array because anonymous listeners can only capture effectively final
        // locals, while the tapped value must change. If no star is tapped before confirming, 0 is
        // saved.
        final int[] rate = {0};
        imgRateStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                imgRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                imgRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                imgRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                rate[0] = 1;
            }
        });
        imgRateStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                imgRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                imgRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                rate[0] = 2;
            }
        });
        imgRateStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                imgRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                rate[0] = 3;
            }
        });
        imgRateStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_empty, null));
                rate[0] = 4;
            }
        });
        imgRateStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                imgRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_green_full, null));
                rate[0] = 5;
            }
        });
        // The cancel and rate listeners are attached after create() because both need the dialog
        // reference in order to dismiss it.
        final AlertDialog dialog = alert.create();
        dialog.show();
        rCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rRrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then forwards the rating; the presenter call does not wait on
                // the dialog.
                saveRate(rate[0]);
            }
        });
    }

    /**
     * Sends the rating for the current idFilms to the presenter. The value is in the range 0 to 5
     * as produced by showRate.
     */
    private void saveRate(int rate) {
        Log.d(TAG, "saveRate - " + rate);
        detailsFilmPresenter.saveRating(idFilms, rate);
    }

    /**
     * Adds the nonce and the buyer details to payPalData, which setClientToken created and
     * setupBraintreeAndStartExpressCheckout already filled with token, film id and amount. Each
     * optional field is copied only when it is not empty, so empty values leave the PayPalData
     * defaults in place. The nonce is set even when payPalAccountNonce is null, but the data is
     * sent only inside the non-null branch.
     */
    private void setMyPayPalResponse(PayPalAccountNonce payPalAccountNonce, String nonce, String playerId) {
        Log.d(TAG, "setMyPayPalResponse");
        payPalData.setNonce(nonce);
        if (payPalAccountNonce != null) {
            if (!TextUtils.isEmpty(payPalAccountNonce.getEmail())) {
                payPalData.setEmail(payPalAccountNonce.getEmail());
            }
            if (!TextUtils.isEmpty(payPalAccountNonce.getFirstName())) {
                payPalData.setFirstName(payPalAccountNonce.getFirstName());
            }
            if (!TextUtils.isEmpty(payPalAccountNonce.getLastName())) {
                payPalData.setLastName(payPalAccountNonce.getLastName());
            }
            if (!TextUtils.isEmpty(payPalAccountNonce.getPhone())) {
                payPalData.setPhone(payPalAccountNonce.getPhone());
            }
            if (!TextUtils.isEmpty(payPalAccountNonce.getClientMetadataId())) {
                payPalData.setClientMetadataId(payPalAccountNonce.getClientMetadataId());
            }

            // Postal code and region are joined with no separator: "12345" and "AB" give
            // "12345AB". When both are empty, "" is stored.
            String address = "";
            if (payPalAccountNonce.getBillingAddress() != null) {
                if (!TextUtils.isEmpty(payPalAccountNonce.getBillingAddress().getPostalCode())) {
                    address += payPalAccountNonce.getBillingAddress().getPostalCode();
                }
                if (!TextUtils.isEmpty(payPalAccountNonce.getBillingAddress().getRegion())) {
                    address += payPalAccountNonce.getBillingAddress().getRegion();
                }
                payPalData.setBillingAddress(address);
            }
            if (payPalAccountNonce.getShippingAddress() != null) {
                // Reset before building the shipping text so the billing text does not carry over
                // into it.
                address = "";
                if (!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getPostalCode())) {
                    address += payPalAccountNonce.getShippingAddress().getPostalCode();
                }
                if (!TextUtils.isEmpty(payPalAccountNonce.getShippingAddress().getRegion())) {
                    address += payPalAccountNonce.getShippingAddress().getRegion();
                }
                payPalData.setShippingAddress(address);
            }
            payPalData.setPayerId(playerId);

            // Ends the Braintree fragment's work, then hands the completed payPalData to the
            // presenter's sendDataPayment.
            mBraintreeFragment.onDestroy();
            detailsFilmPresenter.sendDataPayment(payPalData);
        }
    }

    /**
     * Records the price as the payment amount and requests a one-time PayPal payment in EUR, with
     * no shipping address and the authorize intent. The amount string comes from
     * String.valueOf(double): 4.5 becomes "4.5" and 5.0 becomes "5.0". It needs mBraintreeFragment
     * to be set, so setClientToken calls it right after creating that fragment.
     */
    public void setupBraintreeAndStartExpressCheckout() {
        payPalData.setAmount(price);
        PayPalRequest request = new PayPalRequest(String.valueOf(price))
                .currencyCode("EUR")
                .shippingAddressRequired(false)
                .intent(PayPalRequest.INTENT_AUTHORIZE);

        PayPal.requestOneTimePayment(mBraintreeFragment, request);
    }

    /**
     * A guest is sent to LoginActivity. For a paid film the extra-content panel opens or closes,
     * and its watch-now row shows only when extras exist. For an unpaid film the purchase panel
     * opens or closes, and its extras section likewise shows only when extras exist. The arrow
     * icon is switched to match the new state of whichever panel was toggled.
     */
    public void openWatchNow() {
        Log.d(TAG, "openWatchNow");
        if (Costanti.USER_AUTH != null) {
            if (payed != null && payed) {
                if (lFilmExtraContent != null && lFilmExtraContent.size() > 0) {
                    rContentDettWatchNowExtra.setVisibility(View.VISIBLE);
                } else {
                    rContentDettWatchNowExtra.setVisibility(View.GONE);
                }
                // toggle the extra content panel
                if (isExtraContetVisible) {
                    isExtraContetVisible = false;
                    imgDetFilmWatchNow.setImageDrawable(getResources().getDrawable(R.drawable.ic_watch_now_collapse_close, null));
                    Costanti.collapse(rContentExtraContent);
                } else {
                    isExtraContetVisible = true;
                    Costanti.expand(rContentExtraContent);
                    imgDetFilmWatchNow.setImageDrawable(getResources().getDrawable(R.drawable.ic_watch_now_collapse_open, null));
                }
            } else {
                // open collapse with list extracontent
                if (lFilmExtraContent != null && lFilmExtraContent.size() > 0) {
                    rContentDettExtra.setVisibility(View.VISIBLE);
                } else {
                    rContentDettExtra.setVisibility(View.GONE);
                }
                if (isWatchNowVisible) {
                    isWatchNowVisible = false;
                    imgDetFilmWatchNow.setImageDrawable(getResources().getDrawable(R.drawable.ic_watch_now_collapse_close, null));
                    Costanti.collapse(rContentWatchNow);
                } else {
                    isWatchNowVisible = true;
                    Costanti.expand(rContentWatchNow);
                    imgDetFilmWatchNow.setImageDrawable(getResources().getDrawable(R.drawable.ic_watch_now_collapse_open, null));
                }
            }
        } else {
            startActivity(new Intent(DetailsFilmActivity.this, LoginActivity.class));
        }
    }

    /**
     * A non-empty coupon is sent to the presenter together with the film id, kalturaId and the
     * given price. An empty field only turns its hint red, and nothing here resets that colour.
     */
    private void checkCoupons(double price) {
        String coupon = etCoupon.getText().toString();
        if (!TextUtils.isEmpty(coupon)) {
            detailsFilmPresenter.useCoupons(coupon, idFilms, kalturaId, price);
        } else {
            etCoupon.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
        }

    }

    /**
     * Receives the client token and starts checkout straight away. A fresh PayPalData is made on
     * every call, so data from an earlier attempt is discarded. If BraintreeFragment.newInstance
     * throws InvalidArgumentException, the error is printed, mBraintreeFragment keeps its previous
     * value and no checkout starts.
     */
    @Override
    public void setClientToken(String clientToken) {
        Log.d(TAG, "setClientToken");
        try {
            payPalData = new PayPalData();
            payPalData.setAccesstoken(clientToken);
            payPalData.setIdfilm(idFilms);
            mBraintreeFragment = BraintreeFragment.newInstance(DetailsFilmActivity.this, clientToken);
            setupBraintreeAndStartExpressCheckout();

        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the whole screen from one Film response. Each optional text falls back to "", and the
     * activity fields that later clicks depend on are set along the way. Listeners are attached
     * again on every call, so a reload replaces the previous ones with closures over the new
     * values.
     */
    @Override
    public void showDataFilm(Film response) {
        scrollviewDetFilm.setVisibility(View.VISIBLE);
        tvDetError.setVisibility(View.GONE);
        ArrayList<Filmkeywordses> filmkeywordses = new ArrayList<>();

        // Read later by openWatchNow, clickstartVideo and the rating row below.
        payed = response.getPayed();
        // The same list backs two adapters: one in the extra-content panel and one in the purchase
        // panel. Both send play and buy clicks to this activity. When the response has no extras,
        // lFilmExtraContent keeps whatever it held before.
        if (response.getFilmextracontents() != null && response.getFilmextracontents().size() > 0) {
            lFilmExtraContent = response.getFilmextracontents();
            rListExtraContent.setLayoutManager(new LinearLayoutManager(DetailsFilmActivity.this));
            AdapterExtraContent adapterExtraContent = new AdapterExtraContent(DetailsFilmActivity.this, lFilmExtraContent, response.getPayed());
            adapterExtraContent.setOnKalturaExtraClickListener(this::onKalturaExtraClickListener);
            adapterExtraContent.setOnBuyExtraClickListener(this::onBuyExtraClickListener);
            rListExtraContent.setAdapter(adapterExtraContent);

            rListExtraContentWatchNow.setLayoutManager(new LinearLayoutManager(DetailsFilmActivity.this));
            AdapterExtraContent adapterExtraContentWatchNow = new AdapterExtraContent(DetailsFilmActivity.this, lFilmExtraContent, response.getPayed());
            adapterExtraContentWatchNow.setOnKalturaExtraClickListener(this::onKalturaExtraClickListener);
            adapterExtraContentWatchNow.setOnBuyExtraClickListener(this::onBuyExtraClickListener);
            rListExtraContentWatchNow.setAdapter(adapterExtraContentWatchNow);
        }

        // When coupons are blocked, both the film-pack row and the coupon row in the purchase
        // panel are hidden.
        if (response.isBlockcoupon()) {
            rDettFilmPack.setVisibility(View.GONE);
            rDettCoupon.setVisibility(View.GONE);
        } else {
            rDettFilmPack.setVisibility(View.VISIBLE);
            rDettCoupon.setVisibility(View.VISIBLE);
        }

        String internationaltitle = "";
        if (!TextUtils.isEmpty(response.getInternationaltitle())) {
            internationaltitle = response.getInternationaltitle();
            filmTitle = response.getInternationaltitle();
        }
        if (!TextUtils.isEmpty(response.getKalturaid())) {
            kalturaId = response.getKalturaid();
        }
        String year = String.valueOf(response.getYear());
        if (response.getFilmkeywordses() != null && response.getFilmkeywordses().size() > 0) {
            filmkeywordses = response.getFilmkeywordses();
        }
        int rating = response.getRating();
        String prezzo = "";
        // With a price of 4.5 the text is "4.50 €". With a currency price of 5.123 and code "USD"
        // it becomes "4.50 € / 5.12 USD *". DecimalFormat uses the device locale's decimal
        // separator. With no price, the watch-now button is hidden and the price field keeps its
        // earlier value.
        if (response.getPrice() != null) {
            price = response.getPrice();
            DecimalFormat df = new DecimalFormat("0.00");
            String priceCurrency = "";
            if (response.getPriceCurrency() != null) {
                priceCurrency = " / " + df.format(response.getPriceCurrency()) + " " + response.getCodeCurrency() + " *";
                rDettInfoCurrency.setVisibility(View.VISIBLE);
            } else {
                rDettInfoCurrency.setVisibility(View.GONE);
            }
            prezzo = df.format(response.getPrice()) + " €" + priceCurrency;
            rDetFilmWatchNow.setVisibility(View.VISIBLE);
        } else {
            rDetFilmWatchNow.setVisibility(View.GONE);
        }
        String sShare = "";
        if (!TextUtils.isEmpty(response.getSocialshare())) {
            sShare = response.getSocialshare();
        }

        String director = "", country = "", originallanguage = "", shortsynopsis = "", strailer = "";
        if (response.getFilmdescription() != null) {
            FilmDescription filmDescription = response.getFilmdescription();
            if (!TextUtils.isEmpty(filmDescription.getDirector())) {
                director = filmDescription.getDirector();
            }
            if (!TextUtils.isEmpty(filmDescription.getCountry())) {
                country = filmDescription.getCountry();
            }
            if (!TextUtils.isEmpty(filmDescription.getOriginallanguage())) {
                originallanguage = filmDescription.getOriginallanguage();
            }
            if (!TextUtils.isEmpty(filmDescription.getShortsynopsis())) {
                shortsynopsis = filmDescription.getShortsynopsis();
            }
            if (!TextUtils.isEmpty(filmDescription.getTrailerlink())) {
                strailer = filmDescription.getTrailerlink();
            }
        }

        // The carousel is built only when a header image exists. The header itself is not added;
        // the pager holds up to four mobile images.
        if (!TextUtils.isEmpty(response.getImg_header())) {
            final ArrayList<String> lImages = new ArrayList<>();
            if (!TextUtils.isEmpty(response.getImg_mobile1())) {
                lImages.add(response.getImg_mobile1());
            }
            if (!TextUtils.isEmpty(response.getImg_mobile2())) {
                lImages.add(response.getImg_mobile2());
            }
            if (!TextUtils.isEmpty(response.getImg_mobile3())) {
                lImages.add(response.getImg_mobile3());
            }
            if (!TextUtils.isEmpty(response.getImg_mobile4())) {
                lImages.add(response.getImg_mobile4());
            }
            AdapterDetailsFilmCarousel adapter = new AdapterDetailsFilmCarousel(DetailsFilmActivity.this, DetailsFilmActivity.this.getApplicationContext(), lImages);
            viewPagerDetFilm.setAdapter(adapter);
            // Auto start of viewpager
            final Handler handler = new Handler();
            // Moves to the next page and wraps after the last one. With three images the pages go
            // 0, 1, 2, 0.
            final Runnable Update = new Runnable() {
                public void run() {
                    int NUM_PAGES = 0;
                    if (lImages != null) {
                        NUM_PAGES = lImages.size();
                    }
                    int currentPage = viewPagerDetFilm.getCurrentItem();
                    if (currentPage == NUM_PAGES - 1) {
                        currentPage = 0;
                    } else {
                        currentPage++;
                    }
                    viewPagerDetFilm.setCurrentItem(currentPage, true);
                }
            };
            // The Timer thread only posts to a Handler built on the main thread, because the
            // ViewPager may only be touched from the UI thread. Pages advance every 5000 ms after
            // a first 5000 ms delay. The timer of a film shown before is cancelled, and so is this
            // one when the screen is destroyed.
            if (swipeTimer != null) swipeTimer.cancel();
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 5000);
        }
        // The poster URL is built through Thumbor at 700 by 1000 with quality 100, and is passed
        // to the player as "imagePoster". Without a cover, imagePoster keeps its earlier value.
        if (!TextUtils.isEmpty(response.getImg_dvdcover())) {
            imagePoster = thumbor.buildImage(response.getImg_dvdcover()).resize(700, 1000).filter(ThumborUrlBuilder.quality(100)).toUrl();
        }
        // With year "2019" and country "Italy" this gives "(2019, Italy)". With only the country
        // it gives "(Italy)", and with only the year "(2019)".
        String infoData = "";
        if (!TextUtils.isEmpty(year)) {
            infoData = "(" + year;
        }
        if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(infoData)) {
                infoData += ", " + country + ")";
            } else {
                infoData += "(" + country + ")";
            }
        } else if (!TextUtils.isEmpty(infoData)) {
            infoData += ")";
        }

        // The user-rating row is shown only for a paid film. A missing rating counts as 0, which
        // draws five empty stars. The row is enabled only while the user has not rated, so a
        // disabled row does not open showRate.
        if (payed != null && payed) {
            setRatingUser(response.getRatinguser() != null ? response.getRatinguser().intValue() : 0);
            rDetContentRate.setVisibility(View.VISIBLE);
            if (response.getRatinguser() == null) {
                rDetContentRate.setEnabled(true);
            } else {
                rDetContentRate.setEnabled(false);
            }
        } else {
            rDetContentRate.setVisibility(View.GONE);
        }
        showImageKeywords(filmkeywordses);
        showImageRating(rating);
        tvDetFilmIntTitle.setText(internationaltitle);
        tvDetFilmLanguage.setText(originallanguage);
        tvDetFilmData.setText(director + " " + infoData);
        // Buyers do not see the price; the text is still set so it is ready if the row is shown
        // again.
        if (payed != null && payed) {
            tvDetailsWatchNowPrice.setVisibility(View.GONE);
        } else {
            tvDetailsWatchNowPrice.setVisibility(View.VISIBLE);
        }
        tvDetailsWatchNowPrice.setText(prezzo);
        // The flags overload of Html.fromHtml exists from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDetSynopsis.setText(Html.fromHtml(shortsynopsis, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDetSynopsis.setText(Html.fromHtml(shortsynopsis));
        }

        setTabLayout(response);

        rContentDetailsFilm.setVisibility(View.VISIBLE);

        // Local copies are made final for the anonymous listeners. The trailer click passes the
        // link, or "", to the presenter.
        final String fStrailer = strailer;
        rDetFilmTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsFilmPresenter.loadTrailer(fStrailer);
            }
        });
        final String finalSShare = sShare;
        imgDetailsFilmShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink(finalSShare);
            }
        });

        // The coupon click uses the price as it was at this point, while the checkout path reads
        // the price field when it runs.
        final double finalPrice = price;
        rDettUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCoupons(finalPrice);
            }
        });
        // Both watch-now rows, in the purchase panel and in the extra-content panel, lead to
        // clickstartVideo.
        rDettWatchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "rDettWatchNow - onClick");
                clickstartVideo();
            }
        });
        rDettWatchNowExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "rDettWatchNow - onClick");
                clickstartVideo();
            }
        });
        rDetContentRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRate();
            }
        });

    }

    /**
     * A paid film plays at once from kalturaId. An unpaid film priced exactly 0.0 goes to the
     * presenter's playFree. Any other price starts the payment flow with getPayPalToken;
     * setClientToken is the method here that takes a client token and opens checkout.
     */
    private void clickstartVideo() {
        Log.d(TAG, "clickstartVideo");
        if (payed != null && payed) {
            startVideoKaltura(kalturaId, false, null);
        } else {
            Log.d(TAG, "Comprare FILM");
            if (price == 0.0) {
                detailsFilmPresenter.playFree(idFilms);
            } else {
                detailsFilmPresenter.getPayPalToken();
            }
        }
    }

    /**
     * Sends the share text as plain text through the system chooser. Any exception is printed and
     * swallowed, so a failure does not close the screen.
     */
    private void shareLink(String sShare) {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sShare);
            startActivity(Intent.createChooser(sharingIntent, "Share link!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is created on each call with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
     * the visible tab's fragment reaches the resumed state. The titles are set after
     * setupWithViewPager because that call rebuilds the tabs from the adapter. getTabAt(0) and
     * getTabAt(1) expect the adapter to provide at least two pages.
     */
    @Override
    public void setTabLayout(Film film) {
        Log.d(TAG, "setTabLayout");
        viewPagerAdapter = new AdapterViewPagerDetFilm(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPagerAdapter.setFilm(film);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.getTabAt(0).setText(getResources().getString(R.string.det_related_film));
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.det_more_info));
    }

    /**
     * Marks the film as a favourite if any entry in the user's favourites has this film id, then
     * paints the heart to match. With no user or an empty list, it stays not a favourite.
     */
    @Override
    public void loadFavourite(int idFilms) {
        Log.d(TAG, "loadFavourite");
        isFavourite = false;
        if (Costanti.USER_AUTH != null && Costanti.USER_AUTH.getFavorites() != null && Costanti.USER_AUTH.getFavorites().size() > 0) {
            for (Favourite favourite : Costanti.USER_AUTH.getFavorites()) {
                if (favourite.getFilm().getIdfilm() == idFilms) {
                    isFavourite = true;
                }
            }
        }
        Log.d(TAG, "loadFavourite " + isFavourite);
        if (isFavourite) {
            imgDetFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite_full_white, null));
        } else {
            imgDetFavourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite_empty_white, null));
        }
    }

    /**
     * When removing, the id of the last matching favourite is sent, or 0 if none matches.
     * isFavourite is flipped as soon as the request is made, without waiting for the presenter's
     * result. The icon is not changed here; loadFavourite is what repaints it. A guest is sent to
     * LoginActivity.
     */
    @Override
    public void setFavourite(int idFilms) {
        Log.d(TAG, "setFavourite");
        int idfavourite = 0;
        if (Costanti.USER_AUTH != null) {
            if (isFavourite) {
                Log.d(TAG, "remove favourite");
                for (Favourite favourite : Costanti.USER_AUTH.getFavorites()) {
                    if (favourite.getFilm().getIdfilm() == idFilms) {
                        idfavourite = favourite.getIdfavorite();
                    }
                }
                generalPresenter.removeFavourite(idfavourite);
                isFavourite = false;
            } else {
                Log.d(TAG, "add favourite");
                generalPresenter.addFavourite(idFilms);
                isFavourite = true;
            }
        } else {
            startActivity(new Intent(DetailsFilmActivity.this, LoginActivity.class));
        }
    }

    /**
     * Packs everything the player screen reads into extras. idFilm is passed as a String. idExtra
     * is null and isExtra is false for the main film. title and imagePoster come from
     * showDataFilm.
     */
    @Override
    public void startVideoKaltura(String kalturaId, boolean isExtra, String idExtra) {
        Log.d(TAG, "startVideoKaltura");
        Bundle extras = new Bundle();
        extras.putString("kalturaId", kalturaId);
        extras.putString("idFilm", String.valueOf(idFilms));
        extras.putString("idExtra", idExtra);
        extras.putBoolean("isExtra", isExtra);
        extras.putString("title", filmTitle);
        extras.putString("imagePoster", imagePoster);
        Intent intent = new Intent(DetailsFilmActivity.this, KalturaPlay.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Plays the main film using the kalturaId stored by showDataFilm.
     */
    @Override
    public void startFilmFreeKaltura() {
        Log.d(TAG, "startFilmFreeKaltura");
        startVideoKaltura(kalturaId, false, null);
    }

    /**
     * Clears all five stars, then fills the first n. A value of 3 gives full, full, full, empty,
     * empty. Values outside 1 to 5, including 0, leave every star empty.
     */
    @Override
    public void showImageRating(int rating_star) {
        Log.d(TAG, "showImageRating");
        imgDetailsStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
        imgDetailsStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
        imgDetailsStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
        imgDetailsStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
        imgDetailsStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
        switch (rating_star) {
            case 1:
                imgDetailsStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                break;
            case 2:
                imgDetailsStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                break;
            case 3:
                imgDetailsStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                break;
            case 4:
                imgDetailsStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                break;
            case 5:
                imgDetailsStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                break;
        }
    }

    /**
     * Sets every one of the five rate-row stars in each case, so the row never keeps stars from an
     * earlier value. The default branch covers 0 and any value out of range.
     */
    private void setRatingUser(int rating) {
        switch (rating) {
            case 1:
                imgDetailsRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                break;
            case 2:
                imgDetailsRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                break;
            case 3:
                imgDetailsRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                break;
            case 4:
                imgDetailsRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                break;
            case 5:
                imgDetailsRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                imgDetailsRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_full, null));
                break;
            default:
                imgDetailsRateStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                imgDetailsRateStar5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty, null));
                break;
        }

    }

    /**
     * A null or empty list leaves the recycler as it was, including any adapter from an earlier
     * call.
     */
    @Override
    public void showImageKeywords(ArrayList<Filmkeywordses> lKeywords) {
        if (lKeywords != null && lKeywords.size() > 0) {
            LinearLayoutManager llm = new LinearLayoutManager(DetailsFilmActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerDetFilmKeywords.setLayoutManager(llm);
            AdapterKeywordsIcone adapterKeywordsIcone = new AdapterKeywordsIcone(DetailsFilmActivity.this, lKeywords);
            recyclerDetFilmKeywords.setAdapter(adapterKeywordsIcone);
        }
    }

    /**
     * Replaces the whole content with the error text. showDataFilm reverses this on the next
     * success.
     */
    @Override
    public void showError(String error) {
        scrollviewDetFilm.setVisibility(View.GONE);
        tvDetError.setVisibility(View.VISIBLE);
        tvDetError.setText(error);
    }

    /**
     * A message dialog whose single OK button just dismisses it.
     */
    @Override
    public void showDialog(String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailsFilmActivity.this);
        builder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), dialogClickListener)
                .show();
    }

    /**
     * Checks the current visibility so repeat calls do nothing. The null check lets it run even if
     * the view was never bound.
     */
    @Override
    public void showProgressBar() {
        if (progress_details_film != null && progress_details_film.getVisibility() == View.GONE) {
            progress_details_film.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (progress_details_film != null && progress_details_film.getVisibility() == View.VISIBLE) {
            progress_details_film.setVisibility(View.GONE);
        }
    }

    /**
     * Receives Braintree failures. Only a card expiration-month error is read, and it is just
     * logged; every error path hides the progress bar, and no message is shown to the user.
     */
    @Override
    public void onError(Exception error) {
        if (error instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
            BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
            if (cardErrors != null) {
                BraintreeError expirationMonthError = cardErrors.errorFor("expirationMonth");
                if (expirationMonthError != null) {
                    Log.d(TAG, expirationMonthError.getMessage());
                }
            }
        }
        hideProgressBar();
    }

    /**
     * Braintree calls this once its configuration is loaded; it only logs.
     */
    @Override
    public void onConfigurationFetched(Configuration configuration) {
        Log.d(TAG, "onConfigurationFetched: ");
    }

    /**
     * An extra plays with isExtra set to true and its own id. idFilm still holds the parent film.
     */
    @Override
    public void onKalturaExtraClickListener(String kalturaId, String idExtra) {
        Log.d(TAG, "onKalturaExtraClickListener " + kalturaId + " IdExtra " + idExtra);
        startVideoKaltura(kalturaId, true, idExtra);
    }

    /**
     * A non-null idGift asks the presenter for a coupon from that gift card, for this film at the
     * current price. The overlay is then hidden and the fragment removed from both
     * Costanti.myFragList and the fragment manager. An exception from the commit, such as one
     * raised after the state is saved, is printed and not rethrown.
     */
    @Override
    public void onMyFilmPackBackClickListener(Fragment fragment, Integer idGift) {
        Log.d(TAG, "onMyFilmPackBackClickListener");
        if (idGift != null) {
            detailsFilmPresenter.getCouponByGiftcard(idGift, idFilms, kalturaId, price);
        }
        frameDetails.setVisibility(View.GONE);
        Costanti.myFragList.remove(fragment);
        if (getSupportFragmentManager() != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens MainActivity with "filmPack" set to true and finishes this screen, so going back does
     * not return to it.
     */
    @Override
    public void onGoToBuyFilmPackClickListener(Fragment fragment) {
        Bundle extra = new Bundle();
        extra.putBoolean("filmPack", true);
        Intent intent = new Intent(DetailsFilmActivity.this, MainActivity.class);
        intent.putExtras(extra);
        startActivity(intent);
        finish();
    }

    /**
     * Starts the same PayPal token request as the main film. The checkout that follows builds its
     * amount from the price field, which holds the film price set by showDataFilm.
     */
    @Override
    public void onBuyExtraClickListener() {
        Log.d(TAG, "onBuyExtraClickListener");
        detailsFilmPresenter.getPayPalToken();
    }
}
