/*
 * Holds the server address, the endpoint paths that BackendTask appends to HOSTNAME, the
 * preference keys, the push topic names, and mutable static state that all screens share for the
 * life of the process. That state is the advanced filter values, the logged-in user, the device
 * id, a list of fragments, the film pack payment data and the playback location. Presenters set
 * USER_AUTH after a successful login or user reload, and GeneralPresenter.logOut sets it back to
 * null. ANDROID_ID has to be set before a login body is built, because RegisterActivityPresenter
 * sends it as "device". The helpers animate a view open or shut and hide the soft keyboard.
 */
package com.jalvilia.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.model.User;

import java.util.ArrayList;

/**
 * Constants of the app (server, endpoints, preferences, push topics) and the state shared by
 * its screens: the logged-in user, the advanced filter, the stack of open fragments.
 */
public class Costanti {

    // The app's backend: the replacement in stubs/ listens here, on this machine (port set by jalvilia.backend.port).
    private static final String SERVER = "https://localhost:" + System.getProperty("jalvilia.backend.port", "8443");
    /**
     * Each request URL is this base followed directly by an endpoint constant, so each endpoint
     * supplies its own leading separator.
     */
    public static final String HOSTNAME = SERVER + "/api";
    // user:password of the HTTP Basic authentication that the backend checks
    public static final String AUTH = "jalvilia-app:stand-in-backend";
    /**
     * BackendTask sends the saved mobile token under this header name on every request, as an
     * empty string when none is saved.
     */
    public static final String PARAM_MOBILETOKEN = "MobileToken";

    public static final String THUMBOR_HOST = SERVER + "/thumbor";
    public static final String THUMBOR_KEY = "jalvilia-thumbor-key";

    public static final String CURRENCY_DEFAULT_CODE = "EUR";

    // Endpoints, appended to HOSTNAME
    public static final String LOGIN = "/login";
    public static final String LOGIN_FACEBOOK = "/login/facebook";
    public static final String REGISTRATION = "/registration";
    public static final String MY_ORDER = "orders";
    public static final String RECOVER_PASSWORD = "/recoverpassword";
    public static final String USER_BY_TOKEN = "/user";
    public static final String REGISTRATION_COUNTRIES = "/registration/countries";
    public static final String HOMEPAGE = "/homepage";
    public static final String NOWPLAYING = "/nowplaying";
    public static final String FILMS = "/films";
    public static final String PLAY = "/play";
    public static final String SAVE_TIME = "/play/savetime";
    public static final String WATCHED_LIST = "/watched";
    public static final String ADD_FAVOURITE = "/favourite/add";
    public static final String REMOVE_FAVOURITE = "/favourite/remove";
    public static final String ADD_RANKING = "/ranking";
    public static final String PAY_FREE = "/payfree";
    public static final String USE_COUPONS = "/coupons/";
    public static final String GIFTCARD_GETCOUPON = "/giftcard/getcoupon";
    public static final String PAYPAL_TOKEN = "/paypal/token";
    public static final String PAYPAL_SEND_DATA = "/paypal/senddata";
    public static final String CURRENCY = "/currency";
    public static final String CURRENCY_RATE = "/currency/rate";
    public static final String FILMPACKS = "/filmpacks";
    public static final String MY_FILMPACKS = "/filmpacks/my";
    public static final String GENRES = "/genres";
    public static final String KEYWORDS = "/keywords";
    public static final String LANGUAGES = "/languages";
    public static final String SUBTITLES = "/subtitles";
    public static final String DIRECTORS = "/directors";
    public static final String FESTIVAL = "/festival";
    public static final String COUNTRY = "/country";

    // SharedPreferences
    public static final String SHARED_PREFER_NAME = "jalvilia_preferences";
    /**
     * The presenters' getToken reads this key and turns a missing or empty value into "". logOut
     * removes it, and a successful login or user-by-token answer writes it.
     */
    public static final String SHARED_USER_TOKEN = "user_token";
    public static final String SHARED_CURRENCY_SELECTED = "currency_selected";
    public static final String SHARED_WALKTHROUGH = "walkthrough_done";
    /**
     * SettingsPresenter reads this with a default of false, so push counts as off until the switch
     * is turned on.
     */
    public static final String SHARED_STATUS_PUSH = "status_push";

    // Push topics
    public static final String PUSH_TOPIC_CUSTOMER = "customer";
    public static final String PUSH_TOPIC_PROJECT = "project";
    public static final String PUSH_TOPIC_FAMILY = "family";

    // Advanced filter: null means not set
    public static String FILTER_TXT_TITLE;
    public static String FILTER_LANGUAGE;
    public static String FILTER_COUNTRIES;
    public static String FILTER_SUBTITLE;
    public static String FILTER_DIRECTORS;
    public static String FILTER_FESTIVAL;
    public static ArrayList<Integer> FILTER_GENERES;
    public static String FILTER_GENRES_VALUE;
    public static ArrayList<Integer> FILTER_KEYWORDS;
    public static String FILTER_KEYWORDS_VALUE;
    public static Integer FILTER_YEAR;
    public static Integer FILTER_ORDER_ID;
    public static String FILTER_ORDER;

    // Session and navigation
    public static String ANDROID_ID;
    /**
     * A TYPE_USER answer in GeneralPresenter is dropped while this is null, so a logout during a
     * reload keeps the user logged out.
     */
    public static User USER_AUTH;
    /**
     * This is a static list, so every fragment added to it stays reachable until it is removed.
     */
    public static ArrayList<Fragment> myFragList = new ArrayList<>();
    public static PayPalData payPalDataFilmPack = new PayPalData();

    public enum PlaybackLocation { LOCAL, REMOTE }
    /**
     * Playback is local until some code switches it to REMOTE.
     */
    public static PlaybackLocation mLocation = PlaybackLocation.LOCAL;

    /**
     * The view is measured at exactly its parent's current width with unbounded height, which
     * gives the natural height to grow to. The parent must already be laid out, or the width used
     * is 0.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts 1 pixel high before it is made visible, so it does not flash at full
        // height before the first animation frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, with targetHeight 200 and interpolatedTime 0.5 the height is 100.
                // On the last frame the height becomes WRAP_CONTENT, so later changes in the
                // content still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // This uses the height from the last measure, so the view must have been laid out already.
        // For example, 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view is only hidden, and its layout height keeps the
                    // last value. expand sets the height again before showing it.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View is used so that getWindowToken has an object to be
        // called on.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
