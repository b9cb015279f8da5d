/*
 * Runs the app's main screen. A bottom tab bar swaps one fragment in R.id.frame, and a slide-in
 * right panel opens account screens on top of it in R.id.frameViewRight. Braintree callbacks turn
 * a PayPal nonce into payment data that GeneralPresenter sends. Every screen opened here is
 * appended to the static Costanti.myFragList, and onBackPressed reads that list from the end to
 * decide what to close. MENU_BOTTOM_SELECTED keeps the current tab so its highlight can come back
 * when a right-panel screen closes, and isRightMenuShown drives the panel toggle in slideRight.
 */
package com.jalvilia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.jalvilia.app.interfaces.I_General;
import com.jalvilia.app.presenters.GeneralPresenter;
import com.jalvilia.app.utils.OnSwipeTouchListener;

/**
 * Each listener interface implemented here is a callback path. The fragments created below are
 * handed method references to the matching methods, and the three Braintree interfaces receive
 * PayPal nonces, errors and configuration for this activity.
 */
public class MainActivity extends AppCompatActivity implements I_General.GeneralInterface,
        FragmentMyOrders.OnMyOrdersBackClickListener,
        FragmentMyFilmPacks.OnMyFilmPackBackClickListener,
        FragmentMyProfile.OnMyProfilesBackClickListener,
        FragmentHome.OnOpenFilmPackClickListener,
        FragmentWatchedList.OnWatchedBackClickListener,
        FragmentMyFilmPacks.OnGoToBuyFilmPackClickListener,
        PaymentMethodNonceCreatedListener,
        BraintreeErrorListener,
        ConfigurationListener {

    /**
     * Built in onCreate with this activity as its view. It is built again in
     * onPaymentMethodNonceCreated before the payment data is sent.
     */
    GeneralPresenter generalPresenter;
    private static String TAG = "MAIN_ACTIVITY";
    /**
     * Changed only through showProgressBar and hideProgressBar, which check the current visibility
     * before switching it.
     */
    ProgressBar progress_main;
    /**
     * frame holds the current tab's fragment, and frameViewRight holds screens opened from the
     * right panel. The methods below switch between them so that normally one is shown while the
     * other is gone.
     */
    FrameLayout frame, frameViewRight;
    /**
     * Hidden here only by onBackPressed, when the last list entry is a FragmentGenericWebview.
     */
    FrameLayout frameWebview;
    /**
     * Hidden here only by onBackPressed, when the last list entry is a FragmentSettings.
     */
    FrameLayout frameDetails;

    /**
     * Tapping it goes through goToProfile. slideRight switches its drawable between blue and green
     * to show whether the panel is open.
     */
    ImageView imgHeaderProfile;

    /**
     * Shown again by onBackPressed when a film category or settings screen closes.
     */
    RelativeLayout rContentBottomMenu;

    /**
     * Tab ids. The values 0 to 5 are the literal cases of setLayoutBottom, so a change here must
     * be mirrored there. MENU_DEFAULT lights no tab and is used while a right-panel screen is
     * open.
     */
    int MENU_HOME = 0;
    int MENU_NOW_PLAYING = 1;
    int MENU_FILM_PACKS = 2;
    int MENU_WATCHLIST = 3;
    int MENU_OTHER = 4;
    int MENU_DEFAULT = 5;
    /**
     * Last tab chosen. setLastLayout uses it to restore the tab highlight after a right-panel
     * screen closes. Its default of 0 is the same value as MENU_HOME.
     */
    int MENU_BOTTOM_SELECTED;
    LinearLayout menuHome, menuOther, menuWatchlist, menuFilmPacks, menuNowPlaying;

    RelativeLayout rHeaderBlack, rHeaderProfile, rHeaderFilter, rHeaderSearch;

    ImageView imgMenuHome, imgMenuNowPlaying, imgMenuFilmPacks, imgMenuWatchlist, imgMenuOther;
    TextView tvMenuHome, tvMenuNowPlaying, tvMenuFilmPacks, tvMenuWatchlist, tvMenuOther;

    /**
     * Container from activity_main that receives the inflated menu_right layout and slides in and
     * out over the content.
     */
    private ViewGroup menuRightPanel;
    /**
     * True while the panel is shown. slideRight reads it to choose between slide-in and slide-out,
     * then flips it.
     */
    boolean isRightMenuShown;

    /**
     * Right-panel item ids that match the literal cases of setLayoutMenuRight. MENU_R_LOG_OUT and
     * MENU_R_DEFAULT both leave every item white.
     */
    int MENU_R_PROFILE = 0;
    int MENU_R_MY_ORDERS = 1;
    int MENU_R_WATCHLIST = 2;
    int MENU_R_WATCHED_FILM = 3;
    int MENU_R_MY_FILM_PACK = 4;
    int MENU_R_LOG_OUT = 5;
    int MENU_R_DEFAULT = 6;
    /**
     * Item chosen last in the right panel. Each goTo method for a panel screen sets it before
     * passing it to setLayoutMenuRight.
     */
    int MENU_RIGHT_SELECTED;

    RelativeLayout rMenuProfile, rMenuMyOrders, rMenuRWatchlist, rMenuWatched, rMenuMyFilmPacks, rMenuLogout;

    ImageView imgMenuProfile, imgMenuMyOrders, imgMenuRWatchlist, imgMenuWatched, imgMenuMyFilmPacks;
    ImageView imgGoProfile, imgGoMyOrders, imgRGoWatchlist, imgGoWatched, imgGoMyFilmPacks;

    TextView tvMenuProfile, tvMenuMyOrders, tvMenuRWatchlist, tvMenuWatched, tvMenuMyFilmPacks;

    /**
     * Read from the launching intent in onCreate. Both stay false when the intent has no extras.
     */
    boolean checkLogin, filmPack;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_main );
        // getBoolean returns false for a missing key, so a launch without these extras opens the
        // home tab and starts no auth check.
        Bundle extras = getIntent ().getExtras ();
        if(extras != null) {
            checkLogin = extras.getBoolean ( "checkLogin" );
            filmPack = extras.getBoolean ( "filmPack" );
        }
        // The presenter must exist before checkUserAuth is called just below.
        generalPresenter = new GeneralPresenter ( this, getApplicationContext () );
        // The flag is cleared right after use, so later reads of the field see false.
        if (checkLogin == true) {
            checkLogin = false;
            generalPresenter.checkUserAuth ();
        }
        // Views from activity_main. The methods below use them without null checks, except
        // progress_main, which is checked in showProgressBar and hideProgressBar.
        progress_main = findViewById ( R.id.progress_main );
        frame = findViewById ( R.id.frame );
        frameViewRight = findViewById ( R.id.frameViewRight );
        frameWebview = findViewById ( R.id.frameWebview );
        frameDetails = findViewById ( R.id.frameDetails );

        imgHeaderProfile = findViewById ( R.id.imgHeaderProfile );
        rContentBottomMenu = findViewById ( R.id.rContentBottomMenu );
        menuHome = findViewById ( R.id.menuHome );
        menuOther = findViewById ( R.id.menuOther );
        menuWatchlist = findViewById ( R.id.menuWatchlist );
        menuFilmPacks = findViewById ( R.id.menuFilmPacks );
        menuNowPlaying = findViewById ( R.id.menuNowPlaying );

        rHeaderBlack = findViewById ( R.id.rHeaderBlack );
        rHeaderProfile = findViewById ( R.id.rHeaderProfile );
        rHeaderFilter = findViewById ( R.id.rHeaderFilter );
        rHeaderSearch = findViewById ( R.id.rHeaderSearch );

        imgMenuHome = findViewById ( R.id.imgMenuHome );
        imgMenuNowPlaying = findViewById ( R.id.imgMenuNowPlaying );
        imgMenuFilmPacks = findViewById ( R.id.imgMenuFilmPacks );
        imgMenuWatchlist = findViewById ( R.id.imgMenuWatchlist );
        imgMenuOther = findViewById ( R.id.imgMenuOther );

        tvMenuHome = findViewById ( R.id.tvMenuHome );
        tvMenuNowPlaying = findViewById ( R.id.tvMenuNowPlaying );
        tvMenuFilmPacks = findViewById ( R.id.tvMenuFilmPacks );
        tvMenuWatchlist = findViewById ( R.id.tvMenuWatchlist );
        tvMenuOther = findViewById ( R.id.tvMenuOther );

        // RIGHT MENU
        LayoutInflater inflater = (LayoutInflater) getApplicationContext ().getSystemService ( Activity.LAYOUT_INFLATER_SERVICE );
        // Inflating with a null parent drops the layout_ attributes on menu_right's root view.
        // addView below gives it the container's default layout parameters instead.
        View layout = inflater.inflate ( R.layout.menu_right, null );

        // INVISIBLE, unlike GONE, keeps its layout space so the slide animation has a measured
        // size.
        menuRightPanel = findViewById ( R.id.right_menu_container );
        menuRightPanel.setVisibility ( View.INVISIBLE );
        menuRightPanel.addView ( layout );
        // Matches the INVISIBLE state just set, so the first slideRight call slides the panel in
        // rather than out.
        isRightMenuShown = false;

        // Only a right swipe acts; the other three directions just log. The swipe goes through
        // goToProfile, which for a logged-in user toggles the panel, and the panel is open
        // whenever it can be swiped.
        layout.setOnTouchListener ( new OnSwipeTouchListener ( MainActivity.this ) {
            @Override
            public void onSwipeDown () {
                Log.d ( TAG, "onSwipeDown" );
            }

            @Override
            public void onSwipeLeft () {
                Log.d ( TAG, "onSwipeLeft" );
            }

            @Override
            public void onSwipeUp () {
                Log.d ( TAG, "onSwipeUp" );
            }

            @Override
            public void onSwipeRight () {
                Log.d ( TAG, "onSwipeRight" );
                // Reaches the same login check as the header icon, so a user without
                // Costanti.USER_AUTH gets the login screen instead of a toggle.
                goToProfile ();
            }
        } );

        // Looked up inside menuRightPanel, where the inflated menu_right layout was just added.
        rMenuProfile = menuRightPanel.findViewById ( R.id.rMenuProfile );
        rMenuMyOrders = menuRightPanel.findViewById ( R.id.rMenuMyOrders );
        rMenuRWatchlist = menuRightPanel.findViewById ( R.id.rMenuRWatchlist );
        rMenuWatched = menuRightPanel.findViewById ( R.id.rMenuWatched );
        rMenuMyFilmPacks = menuRightPanel.findViewById ( R.id.rMenuMyFilmPacks );
        rMenuLogout = menuRightPanel.findViewById ( R.id.rMenuLogout );

        imgMenuProfile = menuRightPanel.findViewById ( R.id.imgMenuProfile );
        imgMenuMyOrders = menuRightPanel.findViewById ( R.id.imgMenuMyOrders );
        imgMenuRWatchlist = menuRightPanel.findViewById ( R.id.imgMenuRWatchlist );
        imgMenuWatched = menuRightPanel.findViewById ( R.id.imgMenuWatched );
        imgMenuMyFilmPacks = menuRightPanel.findViewById ( R.id.imgMenuMyFilmPacks );

        imgGoProfile = menuRightPanel.findViewById ( R.id.imgGoProfile );
        imgGoMyOrders = menuRightPanel.findViewById ( R.id.imgGoMyOrders );
        imgRGoWatchlist = menuRightPanel.findViewById ( R.id.imgRGoWatchlist );
        imgGoWatched = menuRightPanel.findViewById ( R.id.imgGoWatched );
        imgGoMyFilmPacks = menuRightPanel.findViewById ( R.id.imgGoMyFilmPacks );

        tvMenuProfile = menuRightPanel.findViewById ( R.id.tvMenuProfile );
        tvMenuMyOrders = menuRightPanel.findViewById ( R.id.tvMenuMyOrders );
        tvMenuRWatchlist = menuRightPanel.findViewById ( R.id.tvMenuRWatchlist );
        tvMenuWatched = menuRightPanel.findViewById ( R.id.tvMenuWatched );
        tvMenuMyFilmPacks = menuRightPanel.findViewById ( R.id.tvMenuMyFilmPacks );

        // The header icon and the right swipe share goToProfile, so both need a logged-in user to
        // move the panel.
        imgHeaderProfile.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToProfile ();
            }
        } );

        // Bottom tabs. Each tap builds a new fragment for its tab, even when that tab is already
        // showing.
        menuHome.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToHome ();
            }
        } );

        menuOther.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToInfo ();
            }
        } );

        menuFilmPacks.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToFilmPacks ();
            }
        } );

        menuWatchlist.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                // false marks the tap as coming from the bottom bar, so the right panel is neither
                // highlighted nor toggled.
                goToWatchlist (false);
            }
        } );

        menuNowPlaying.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToNowPlaying ();
            }
        } );

        // Right-panel items. Each opens its screen in frameViewRight and toggles the panel closed;
        // only logout asks for confirmation first.
        rMenuMyOrders.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToMyOrders ();
            }
        } );

        rMenuProfile.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToMyProfile ();
            }
        } );

        rMenuRWatchlist.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                // true tells goToWatchlist that the tap came from the panel, so it highlights the
                // panel item and slides the panel out.
                goToWatchlist (true);
            }
        } );

        rMenuMyFilmPacks.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToMyFilmPacks ();
            }
        } );

        rMenuWatched.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToWatchedList ();
            }
        } );

        rMenuLogout.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                goToLogout ();
            }
        } );

        // Chooses the start screen: film packs when the launching intent asked for it, otherwise
        // home. It runs last so that every view and listener above is already set up.
        if (filmPack == true) {
            goToFilmPacks ();
        } else {
            goToHome ();
        }
    }

    /** The fragments in R.id.frame leave Costanti.myFragList before a tab replaces them. */
    private void dropMainFrameFragments() {
        // Only fragments whose container id is R.id.frame are dropped, so right-panel screens in
        // frameViewRight stay on the list. The loop walks the manager's list while it removes from
        // myFragList, which is a different list.
        for (Fragment fragment : getSupportFragmentManager ().getFragments ())
            if (fragment.getId () == R.id.frame) Costanti.myFragList.remove ( fragment );
    }

    /**
     * Each bottom tab uses replace in R.id.frame, so only one main screen is attached at a time.
     * The fragments it replaces leave Costanti.myFragList, and its own is appended, since
     * onBackPressed reads the list from the end.
     */
    private void goToHome() {
        Log.d ( TAG, "goToHome" );
        // Stored before the layout calls so that setLastLayout can restore this tab later.
        MENU_BOTTOM_SELECTED = MENU_HOME;
        setLayoutBottom ( MENU_BOTTOM_SELECTED );
        setLayoutHeader ( MENU_HOME );
        FragmentHome fragmentHome = new FragmentHome ();
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        // Handed over before commit so the home screen can call back to open the film packs tab.
        fragmentHome.setOnOpenFilmPackClickListener ( this::onOpenFilmPackClickListener );
        dropMainFrameFragments ();
        // Appended after the old main-frame entries are dropped, so it is the last entry when this
        // tab is the latest screen opened.
        Costanti.myFragList.add ( fragmentHome );
        transaction.replace ( R.id.frame, fragmentHome );
        transaction.commit ();
    }

    private void goToNowPlaying() {
        Log.d ( TAG, "goToNowPlaying" );
        MENU_BOTTOM_SELECTED = MENU_NOW_PLAYING;
        setLayoutBottom ( MENU_BOTTOM_SELECTED );
        // setLayoutHeader shows the search and filter headers only for this tab.
        setLayoutHeader ( MENU_NOW_PLAYING );
        FragmentNowPlaying fragmentNowPlaying = new FragmentNowPlaying ();
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        dropMainFrameFragments ();
        // Same list handling as goToHome: old main-frame entries are dropped first, then this
        // fragment is appended.
        Costanti.myFragList.add ( fragmentNowPlaying );
        transaction.replace ( R.id.frame, fragmentNowPlaying );
        transaction.commit ();
    }

    /**
     * Also the target of refreshMyFilmPack, onOpenFilmPackClickListener and
     * onGoToBuyFilmPackClickListener, and the start screen when filmPack is set. It leaves frame's
     * visibility as it is; onGoToBuyFilmPackClickListener shows frame before calling it.
     */
    private void goToFilmPacks() {
        Log.d ( TAG, "goToFilmPacks" );
        MENU_BOTTOM_SELECTED = MENU_FILM_PACKS;
        setLayoutBottom ( MENU_BOTTOM_SELECTED );
        setLayoutHeader ( MENU_FILM_PACKS );
        rHeaderBlack.setVisibility ( View.GONE );
        rHeaderProfile.setVisibility ( View.VISIBLE );
        FragmentFilmPacks fragmentFilmPacks = new FragmentFilmPacks ();
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        dropMainFrameFragments ();
        // Replacing in R.id.frame detaches the previous tab's fragment, whose list entry was
        // dropped just above.
        Costanti.myFragList.add ( fragmentFilmPacks );
        transaction.replace ( R.id.frame, fragmentFilmPacks );
        transaction.commit ();
    }

    /**
     * The fifth tab, highlighted as MENU_OTHER. It takes the same replace path as goToHome.
     */
    private void goToInfo() {
        Log.d ( TAG, "goToInfo" );
        MENU_BOTTOM_SELECTED = MENU_OTHER;
        setLayoutBottom ( MENU_BOTTOM_SELECTED );
        setLayoutHeader ( MENU_OTHER );
        FragmentInfo fragmentInfo = new FragmentInfo ();
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        dropMainFrameFragments ();
        Costanti.myFragList.add ( fragmentInfo );
        transaction.replace ( R.id.frame, fragmentInfo );
        transaction.commit ();
    }

    /**
     * Right-panel screens follow one pattern. They highlight the panel item, clear the tab
     * highlight with MENU_DEFAULT, hide frame, show frameViewRight and the black header, toggle
     * the panel, then add the fragment. The fragment is added, not replaced, so it stays in
     * frameViewRight until its back callback removes it.
     */
    private void goToMyOrders() {
        Log.d ( TAG, "goToMyOrders" );
        MENU_RIGHT_SELECTED = MENU_R_MY_ORDERS;
        setLayoutMenuRight ( MENU_RIGHT_SELECTED );
        setLayoutBottom ( MENU_DEFAULT );
        frameViewRight.setVisibility ( View.VISIBLE );
        rHeaderBlack.setVisibility ( View.VISIBLE );
        frame.setVisibility ( View.GONE );
        // slideRight toggles, so when the tap came from the open panel this call slides the panel
        // out.
        slideRight ();

        FragmentMyOrders fragmentMyOrders = new FragmentMyOrders ();
        // The back callback removes this fragment and brings frame back.
        fragmentMyOrders.setOnMyOrdersBackClickListener ( this::onMyOrdersBackClickListener );
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        // Appended so onBackPressed finds it as the last entry and routes the back key to
        // onMyOrdersBackClickListener.
        Costanti.myFragList.add ( fragmentMyOrders );
        transaction.add ( R.id.frameViewRight, fragmentMyOrders );
        transaction.commit ();
    }

    /**
     * Same pattern as goToMyOrders, with FragmentWatchedList and its own back callback.
     */
    private void goToWatchedList() {
        Log.d ( TAG, "goToWatchedList" );
        MENU_RIGHT_SELECTED = MENU_R_WATCHED_FILM;
        setLayoutMenuRight ( MENU_RIGHT_SELECTED );
        setLayoutBottom ( MENU_DEFAULT );
        frame.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.VISIBLE );
        rHeaderBlack.setVisibility ( View.VISIBLE );
        slideRight ();

        FragmentWatchedList fragmentWatchedList = new FragmentWatchedList ();
        fragmentWatchedList.setOnWatchedBackClickListener ( this::onWatchedBackClickListener );
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        // As the last list entry it makes onBackPressed call onWatchedBackClickListener.
        Costanti.myFragList.add ( fragmentWatchedList );
        transaction.add ( R.id.frameViewRight, fragmentWatchedList );
        transaction.commit ();
    }

    /**
     * Same pattern as goToMyOrders, for the profile screen, which closes through
     * onMyProfilesBackClickListener.
     */
    private void goToMyProfile() {
        Log.d ( TAG, "goToMyProfile" );
        MENU_RIGHT_SELECTED = MENU_R_PROFILE;
        setLayoutMenuRight ( MENU_RIGHT_SELECTED );
        setLayoutBottom ( MENU_DEFAULT );
        frame.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.VISIBLE );
        rHeaderBlack.setVisibility ( View.VISIBLE );
        slideRight ();

        FragmentMyProfile fragmentMyProfile = new FragmentMyProfile ();
        fragmentMyProfile.setOnMyProfilesBackClickListener ( this::onMyProfilesBackClickListener );
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        Costanti.myFragList.add ( fragmentMyProfile );
        transaction.add ( R.id.frameViewRight, fragmentMyProfile );
        transaction.commit ();
    }

    /**
     * Same pattern, except the fragment gets two callbacks. Back only closes it; buy closes it and
     * then opens the film packs tab.
     */
    private void goToMyFilmPacks() {
        Log.d ( TAG, "goToMyFilmPacks" );
        MENU_RIGHT_SELECTED = MENU_R_MY_FILM_PACK;
        setLayoutMenuRight ( MENU_RIGHT_SELECTED );
        setLayoutBottom ( MENU_DEFAULT );
        frame.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.VISIBLE );
        rHeaderBlack.setVisibility ( View.VISIBLE );
        slideRight ();

        FragmentMyFilmPacks fragmentFilmPacks = new FragmentMyFilmPacks ();
        fragmentFilmPacks.setOnMyFilmPackBackClickListener ( this::onMyFilmPackBackClickListener );
        fragmentFilmPacks.setOnGoToBuyFilmPackClickListener ( this::onGoToBuyFilmPackClickListener );
        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
        // While this is the last entry, onBackPressed calls onMyFilmPackBackClickListener with it.
        Costanti.myFragList.add ( fragmentFilmPacks );
        transaction.add ( R.id.frameViewRight, fragmentFilmPacks );
        transaction.commit ();
    }

    /**
     * Only the positive button acts: it slides the panel out and asks the presenter to log out.
     * The negative button only dismisses the dialog, and any other button value matches no case.
     */
    private void goToLogout() {
        Log.d ( TAG, "goToMyFilmPacks" );
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener () {
            @Override
            public void onClick ( DialogInterface dialog, int which ) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss ();
                        // The panel is open when this item is tapped, so the toggle slides it out
                        // before the logout starts.
                        slideRight ();
                        generalPresenter.logOut ();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss ();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder ( MainActivity.this );
        builder.setMessage ( MainActivity.this.getResources ().getString ( R.string.profile_dialog_logout_descr ) ).setPositiveButton ( MainActivity.this.getResources ().getString ( R.string.profile_dialog_logout_yes ), dialogClickListener )
                .setNegativeButton ( MainActivity.this.getResources ().getString ( R.string.profile_dialog_logout_no ), dialogClickListener ).show ();
    }

    /**
     * The watchlist needs a logged-in user. Without Costanti.USER_AUTH the login screen opens, and
     * neither the tab nor the frame changes. Otherwise the main frame shows again in place of a
     * right-panel screen. myMenu is true when the action came from the right panel; it also
     * highlights the right item and toggles the panel.
     */
    private void goToWatchlist(boolean myMenu) {
        Log.d ( TAG, "goToWatchlist" );
        if (Costanti.USER_AUTH != null) {
            MENU_BOTTOM_SELECTED = MENU_WATCHLIST;
            setLayoutBottom ( MENU_BOTTOM_SELECTED );
            setLayoutHeader ( MENU_WATCHLIST );
            frame.setVisibility ( View.VISIBLE );
            frameViewRight.setVisibility ( View.GONE );
            if (myMenu == true) {
                setLayoutMenuRight ( MENU_R_WATCHLIST );
                slideRight ();
            }
            FragmentWatchlist fragmentWatchlist = new FragmentWatchlist ();
            FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
            dropMainFrameFragments ();
            // The watchlist replaces the main-frame fragment like any tab, so back finds it last
            // in the list.
            Costanti.myFragList.add ( fragmentWatchlist );
            transaction.replace ( R.id.frame, fragmentWatchlist );
            transaction.commit ();
        } else {
            startActivity ( new Intent ( MainActivity.this, LoginActivity.class ) );
        }
    }

    /**
     * Gate for moving the right panel from the header icon and the swipe. With Costanti.USER_AUTH
     * set the panel toggles; otherwise the login activity opens and the panel stays as it is.
     */
    private void goToProfile() {
        Log.d ( TAG, "goToProfile" );
        if (Costanti.USER_AUTH != null) {
            slideRight ();
        } else {
            startActivity ( new Intent ( MainActivity.this, LoginActivity.class ) );
        }
    }

    /**
     * Toggles the panel, and every call flips isRightMenuShown, so callers must call it only when
     * a toggle is wanted. The header icon is blue while the panel is shown and green while it is
     * hidden. Example: with the panel open, tapping My orders makes goToMyOrders call this once,
     * and the panel slides out.
     */
    public void slideRight() {
        if (isRightMenuShown == false) {
            imgHeaderProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_blu ) );
            Animation animationRight = AnimationUtils.loadAnimation ( this, R.anim.slide_in_from_right );
            menuRightPanel.startAnimation ( animationRight );
            menuRightPanel.setVisibility ( View.VISIBLE );
            menuRightPanel.setVisibility ( View.VISIBLE );
            isRightMenuShown = true;
        } else {
            imgHeaderProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_green ) );
            Animation animationRight = AnimationUtils.loadAnimation ( this, R.anim.slide_out_to_right );
            menuRightPanel.startAnimation ( animationRight );
            // Set right after the slide-out starts. A parent still draws a child that has an
            // animation attached, so the motion stays visible before the panel disappears.
            menuRightPanel.setVisibility ( View.INVISIBLE );
            isRightMenuShown = false;
        }
    }

    @Override
    public void setLayoutBottom(int selected) {
        switch (selected) {
            case 0:
                imgMenuHome.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_home_active, null ) );
                imgMenuNowPlaying.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_now_playing_inactive, null ) );
                imgMenuFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_film_packs_inactive, null ) );
                imgMenuWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgMenuOther.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_other_inactive, null ) );
                tvMenuHome.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );
                tvMenuNowPlaying.setTextColor ( Color.WHITE );
                tvMenuWatchlist.setTextColor ( Color.WHITE );
                tvMenuFilmPacks.setTextColor ( Color.WHITE );
                tvMenuOther.setTextColor ( Color.WHITE );
                break;
            case 1:
                imgMenuHome.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_home_inactive, null ) );
                imgMenuNowPlaying.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_now_playing_active, null ) );
                imgMenuFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_film_packs_inactive, null ) );
                imgMenuWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgMenuOther.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_other_inactive, null ) );
                tvMenuHome.setTextColor ( Color.WHITE );
                tvMenuNowPlaying.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );
                tvMenuWatchlist.setTextColor ( Color.WHITE );
                tvMenuFilmPacks.setTextColor ( Color.WHITE );
                tvMenuOther.setTextColor ( Color.WHITE );
                break;
            case 2:
                imgMenuHome.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_home_inactive, null ) );
                imgMenuNowPlaying.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_now_playing_inactive, null ) );
                imgMenuFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_film_packs_active, null ) );
                imgMenuWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgMenuOther.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_other_inactive, null ) );
                tvMenuHome.setTextColor ( Color.WHITE );
                tvMenuNowPlaying.setTextColor ( Color.WHITE );
                tvMenuWatchlist.setTextColor ( Color.WHITE );
                tvMenuFilmPacks.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );
                tvMenuOther.setTextColor ( Color.WHITE );
                break;
            case 3:
                imgMenuHome.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_home_inactive, null ) );
                imgMenuNowPlaying.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_now_playing_inactive, null ) );
                imgMenuFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_film_packs_inactive, null ) );
                imgMenuWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_green, null ) );
                imgMenuOther.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_other_inactive, null ) );
                tvMenuHome.setTextColor ( Color.WHITE );
                tvMenuNowPlaying.setTextColor ( Color.WHITE );
                tvMenuWatchlist.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );
                tvMenuFilmPacks.setTextColor ( Color.WHITE );
                tvMenuOther.setTextColor ( Color.WHITE );
                break;
            case 4:
                imgMenuHome.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_home_inactive, null ) );
                imgMenuNowPlaying.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_now_playing_inactive, null ) );
                imgMenuFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_film_packs_inactive, null ) );
                imgMenuWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgMenuOther.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_other_active, null ) );
                tvMenuHome.setTextColor ( Color.WHITE );
                tvMenuNowPlaying.setTextColor ( Color.WHITE );
                tvMenuWatchlist.setTextColor ( Color.WHITE );
                tvMenuFilmPacks.setTextColor ( Color.WHITE );
                tvMenuOther.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );
                break;
            case 5:
                imgMenuHome.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_home_inactive, null ) );
                imgMenuNowPlaying.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_now_playing_inactive, null ) );
                imgMenuFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_film_packs_inactive, null ) );
                imgMenuWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgMenuOther.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_other_inactive, null ) );
                tvMenuHome.setTextColor ( Color.WHITE );
                tvMenuNowPlaying.setTextColor ( Color.WHITE );
                tvMenuWatchlist.setTextColor ( Color.WHITE );
                tvMenuFilmPacks.setTextColor ( Color.WHITE );
                tvMenuOther.setTextColor ( Color.WHITE );
                break;
        }
    }

    @Override
    public void setLayoutHeader(int menu) {
        if (menu == MENU_NOW_PLAYING) {
            rHeaderProfile.setVisibility ( View.VISIBLE );
            rHeaderSearch.setVisibility ( View.VISIBLE );
            rHeaderFilter.setVisibility ( View.VISIBLE );
            rHeaderBlack.setVisibility ( View.GONE );
        } else {
            rHeaderProfile.setVisibility ( View.VISIBLE );
            rHeaderSearch.setVisibility ( View.GONE );
            rHeaderFilter.setVisibility ( View.GONE );
            rHeaderBlack.setVisibility ( View.GONE );
        }
    }

    @Override
    public void setLayoutMenuRight(int selected) {
        switch (selected) {
            case 0:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_green, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right, null ) );
                tvMenuProfile.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_white, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyOrders.setTextColor ( Color.WHITE );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuRWatchlist.setTextColor ( Color.WHITE );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_inactive, null ) );
                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuWatched.setTextColor ( Color.WHITE );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_inactive, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyFilmPacks.setTextColor ( Color.WHITE );
                break;
            case 1:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_white, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuProfile.setTextColor ( Color.WHITE );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_active, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right, null ) );
                tvMenuMyOrders.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuRWatchlist.setTextColor ( Color.WHITE );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_inactive, null ) );
                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuWatched.setTextColor ( Color.WHITE );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_inactive, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyFilmPacks.setTextColor ( Color.WHITE );
                break;
            case 2:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_white, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuProfile.setTextColor ( Color.WHITE );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_white, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyOrders.setTextColor ( Color.WHITE );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_green, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right, null ) );
                tvMenuRWatchlist.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_inactive, null ) );
                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuWatched.setTextColor ( Color.WHITE );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_inactive, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyFilmPacks.setTextColor ( Color.WHITE );
                break;
            case 3:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_white, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuProfile.setTextColor ( Color.WHITE );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_white, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyOrders.setTextColor ( Color.WHITE );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuRWatchlist.setTextColor ( Color.WHITE );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_active, null ) );
                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right, null ) );
                tvMenuWatched.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_inactive, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyFilmPacks.setTextColor ( Color.WHITE );
                break;
            case 4:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_white, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuProfile.setTextColor ( Color.WHITE );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_white, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyOrders.setTextColor ( Color.WHITE );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuRWatchlist.setTextColor ( Color.WHITE );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_inactive, null ) );

                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuWatched.setTextColor ( Color.WHITE );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_active, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right, null ) );
                tvMenuMyFilmPacks.setTextColor ( getResources ().getColor ( R.color.spamfilx_green, null ) );
                break;
            case 5:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_white, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuProfile.setTextColor ( Color.WHITE );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_white, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyOrders.setTextColor ( Color.WHITE );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuRWatchlist.setTextColor ( Color.WHITE );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_inactive, null ) );
                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuWatched.setTextColor ( Color.WHITE );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_inactive, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyFilmPacks.setTextColor ( Color.WHITE );
                break;
            case 6:
                imgMenuProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_profile_white, null ) );
                imgGoProfile.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuProfile.setTextColor ( Color.WHITE );

                imgMenuMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_my_orders_white, null ) );
                imgGoMyOrders.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyOrders.setTextColor ( Color.WHITE );

                imgMenuRWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watchlist_inactive, null ) );
                imgRGoWatchlist.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuRWatchlist.setTextColor ( Color.WHITE );

                imgMenuWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_watched_films_inactive, null ) );
                imgGoWatched.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuWatched.setTextColor ( Color.WHITE );

                imgMenuMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_menu_my_film_packs_inactive, null ) );
                imgGoMyFilmPacks.setImageDrawable ( getResources ().getDrawable ( R.drawable.ic_arrow_right_white, null ) );
                tvMenuMyFilmPacks.setTextColor ( Color.WHITE );
                break;
        }
    }

    @Override
    public void refreshMyFilmPack() {
        goToFilmPacks ();
    }
    @Override
    public void onBackPressed () {
        Log.d ( TAG, "onBackPressed" );
        boolean close = false;
        if (Costanti.myFragList != null && Costanti.myFragList.size() > 0) {
            Fragment lastFragment = Costanti.myFragList.get ( Costanti.myFragList.size () - 1 );
            // Closing a film category screen shows the bottom menu and profile header again.
            if (lastFragment != null && lastFragment instanceof FragmentFilmCategory ) {
                close = true;
                rContentBottomMenu.setVisibility ( View.VISIBLE );
                rHeaderProfile.setVisibility ( View.VISIBLE );
            } else if(lastFragment != null && lastFragment instanceof FragmentMyFilmPacks) {
                // Right-panel screens use their own callbacks, which already remove the fragment,
                // so close stays false and no second removal runs below.
                onMyFilmPackBackClickListener ( lastFragment, null );
            } else if (lastFragment != null && lastFragment instanceof FragmentMyProfile) {
                onMyProfilesBackClickListener ( lastFragment );
            } else if(lastFragment != null && lastFragment instanceof FragmentMyOrders) {
                onMyOrdersBackClickListener ( lastFragment );
            } else if(lastFragment != null && lastFragment instanceof FragmentWatchedList) {
                onWatchedBackClickListener ( lastFragment );
            } else if(lastFragment != null && lastFragment instanceof FragmentSettings) {
                // Settings open in frameDetails, so that frame is hidden along with removing the
                // fragment.
                frameDetails.setVisibility ( View.GONE );
                close = true;
                rContentBottomMenu.setVisibility ( View.VISIBLE );
                rHeaderProfile.setVisibility ( View.VISIBLE );
            } else if(lastFragment != null && lastFragment instanceof FragmentGenericWebview) {
                // Only the webview frame is hidden; the bottom menu and header are left as they
                // are.
                frameWebview.setVisibility ( View.GONE );
                close = true;
            }
            if (close == true) {
                // The list entry goes first, so even if the transaction below throws, the screen
                // no longer counts as last on the next back press.
                Costanti.myFragList.remove ( lastFragment );
                if (getSupportFragmentManager () != null) {
                    // commit can throw IllegalStateException once the activity state has been
                    // saved; the exception is printed and ignored.
                    try {
                        FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
                        transaction.remove ( lastFragment );
                        transaction.commit ();
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                }
            }
        }
    }

    /**
     * Restores the highlights from before a right-panel screen opened: the stored tab is lit and
     * no panel item is.
     */
    private void setLastLayout() {
        setLayoutBottom ( MENU_BOTTOM_SELECTED );
        setLayoutMenuRight ( MENU_R_DEFAULT );
    }

    @Override
    public void onMyFilmPackBackClickListener ( Fragment fragment, Integer myFilpackId ) {
        Log.d ( TAG, "onMyFilmPackBackClickListener" );
        setLastLayout ();
        frame.setVisibility ( View.VISIBLE );
        rHeaderBlack.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.GONE );
        // Removed from the list before the transaction, so the entry is gone even if the commit
        // throws.
        Costanti.myFragList.remove ( fragment );
        if (getSupportFragmentManager () != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
                transaction.remove ( fragment );
                transaction.commit ();
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    @Override
    public void onMyProfilesBackClickListener ( Fragment fragment ) {
        Log.d ( TAG, "onMyProfilesBackClickListener" );
        frame.setVisibility ( View.VISIBLE );
        setLastLayout ();
        rHeaderBlack.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.GONE );
        Costanti.myFragList.remove ( fragment );
        if (getSupportFragmentManager () != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
                transaction.remove ( fragment );
                transaction.commit ();
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    @Override
    public void onMyOrdersBackClickListener ( Fragment fragment ) {
        Log.d ( TAG, "onMyOrdersBackClickListener" );
        frame.setVisibility ( View.VISIBLE );
        setLastLayout ();
        rHeaderBlack.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.GONE );
        Costanti.myFragList.remove ( fragment );
        if (getSupportFragmentManager () != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
                transaction.remove ( fragment );
                transaction.commit ();
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    @Override
    public void onWatchedBackClickListener ( Fragment fragment ) {
        Log.d ( TAG, "onWatchedBackClickListener" );
        setLastLayout ();
        frame.setVisibility ( View.VISIBLE );
        rHeaderBlack.setVisibility ( View.GONE );
        frameViewRight.setVisibility ( View.GONE );
        Costanti.myFragList.remove ( fragment );
        if (getSupportFragmentManager () != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
                transaction.remove ( fragment );
                transaction.commit ();
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    @Override
    public void onError ( Exception error ) {
        Log.d ( TAG, "onError" );
        if (error instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse)error;
            BraintreeError cardErrors = errorWithResponse.errorFor ( "creditCard" );

            if (cardErrors != null) {
                BraintreeError expirationMonthError = cardErrors.errorFor ( "expirationMonth" );
                if (expirationMonthError != null) {
                    Log.d ( TAG, expirationMonthError.getMessage () );
                }
            }
           // Shown for every ErrorWithResponse, with or without a creditCard error inside it.
           Toast.makeText ( this, MainActivity.this.getResources ().getString ( R.string.pay_pal_error ), Toast.LENGTH_LONG ).show ();
        }
    }

    @Override
    public void onConfigurationFetched ( Configuration configuration ) {
        Log.d ( TAG, "onConfigurationFetched" );
    }

    @Override
    public void onPaymentMethodNonceCreated ( PaymentMethodNonce paymentMethodNonce ) {
        Log.d ( TAG, "onPaymentMethodNonceCreated" );
        generalPresenter = new GeneralPresenter ( this, getApplicationContext () );
        showProgressBar ();
        String nonce = paymentMethodNonce.getNonce ();
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;
            String payerId = "";
            // If getPayerId throws, payerId stays empty and the payment data goes on with that
            // empty payer id.
            try {payerId = ((PayPalAccountNonce) paymentMethodNonce).getPayerId ();} catch (Exception e) {e.printStackTrace ();}
            setMyPayPalResponse ( payPalAccountNonce, nonce, payerId );
            Log.d ( TAG, "Nonce received" );
            Log.d ( TAG, "playerId: " + payerId );
        }
    }

    /**
     * Fills the shared Costanti.payPalDataFilmPack from the PayPal account and sends it through
     * the presenter. postalAddress holds the PayPal account nonce and playerId the payer id, both
     * passed from onPaymentMethodNonceCreated.
     */
    private void setMyPayPalResponse(PayPalAccountNonce postalAddress, String nonce, String playerId) {
        Log.d ( TAG, "setMyPayPalResponse" );
        // The nonce is always written. The fields below are written only when non-empty, so a
        // value an earlier payment left in the shared object stays in place when PayPal sends
        // none.
        Costanti.payPalDataFilmPack.setNonce ( nonce );
        if (postalAddress != null) {
            if (!TextUtils.isEmpty ( postalAddress.getEmail () ))
                Costanti.payPalDataFilmPack.setEmail ( postalAddress.getEmail () );
            if (!TextUtils.isEmpty ( postalAddress.getFirstName () ))
                Costanti.payPalDataFilmPack.setFirstName ( postalAddress.getFirstName () );
            if (!TextUtils.isEmpty ( postalAddress.getLastName () ))
                Costanti.payPalDataFilmPack.setLastName ( postalAddress.getLastName () );
            if (!TextUtils.isEmpty ( postalAddress.getPhone () ))
                Costanti.payPalDataFilmPack.setPhone ( postalAddress.getPhone () );
            if (!TextUtils.isEmpty ( postalAddress.getClientMetadataId () ))
                Costanti.payPalDataFilmPack.setClientMetadataId ( postalAddress.getClientMetadataId () );
            // Each address is the postal code followed by the region, with no separator. Example:
            // code 20121 and region MI give 20121MI, and an address with both parts empty is
            // stored as an empty string.
            String address = "";
            PostalAddress billingAddress = postalAddress.getBillingAddress ();
            if (billingAddress != null) {
                if (!TextUtils.isEmpty ( postalAddress.getBillingAddress ().getPostalCode () ))
                    address += postalAddress.getBillingAddress ().getPostalCode ();
                if (!TextUtils.isEmpty ( postalAddress.getBillingAddress ().getRegion () ))
                    address += postalAddress.getBillingAddress ().getRegion ();
                Costanti.payPalDataFilmPack.setBillingAddress ( address );
            }
            address = "";
            // The shipping address is written only when PayPal returns one, as with billing;
            // otherwise the shared object keeps its earlier value.
            if (postalAddress.getShippingAddress () != null) {
                if (!TextUtils.isEmpty ( postalAddress.getShippingAddress ().getPostalCode () ))
                    address += postalAddress.getShippingAddress ().getPostalCode ();
                if (!TextUtils.isEmpty ( postalAddress.getShippingAddress ().getRegion () ))
                    address += postalAddress.getShippingAddress ().getRegion ();
                Costanti.payPalDataFilmPack.setShippingAddress ( address );
            }
            Costanti.payPalDataFilmPack.setPayerId ( playerId );
            // Sent only inside the non-null branch, after every field above has been set.
            generalPresenter.sendDataPayment ( Costanti.payPalDataFilmPack );
        }
    }

    @Override
    public void onOpenFilmPackClickListener () {
        Log.d ( TAG, "onOpenFilmPackClickListener" );
        frameViewRight.setVisibility ( View.GONE );
        goToFilmPacks ();
    }

    @Override
    public void onGoToBuyFilmPackClickListener ( Fragment fragment ) {
        rHeaderProfile.setVisibility ( View.VISIBLE );
        frame.setVisibility ( View.VISIBLE );
        frameViewRight.setVisibility ( View.GONE );
        Costanti.myFragList.remove ( fragment );
        if (getSupportFragmentManager () != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager ().beginTransaction ();
                transaction.remove ( fragment );
                transaction.commit ();
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
        // goToFilmPacks then lights the film packs tab, resets the header and puts a new film
        // packs fragment in the main frame.
        goToFilmPacks ();
    }

    @Override
    public void showProgressBar () {
        if(progress_main != null && progress_main.getVisibility () == View.GONE)
            progress_main.setVisibility ( View.VISIBLE );
    }

    @Override
    public void hideProgressBar () {
        if(progress_main != null && progress_main.getVisibility () == View.VISIBLE) {
            progress_main.setVisibility ( View.GONE );
        }
    }
}
