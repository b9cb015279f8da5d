package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.DetailsFilmActivity;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_DetailsFilm;
import com.jalvilia.app.interfaces.I_General;
import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.model.User;

import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////

/**
 * Actions shared by the screens and the adapters: opening a film, favourites, the session and the
 * film pack payment. The view is null when built from an adapter or from the film details screen.
 */
public class GeneralPresenter implements I_General.GeneralPresenter {

    private static String TAG = "GENERAL_PRESENTER";

    private static final String TYPE_FAVOURITE = "FAVOURITE";
    private static final String TYPE_USER = "USER";
    private static final String TYPE_USER_BY_TOKEN = "USER_BY_TOKEN";
    private static final String TYPE_PAYPAL = "PAYPAL";

    I_General.GeneralInterface view;
    I_DetailsFilm.DetailsFilmInterfaceView detailsView;
    Context context;

    public GeneralPresenter(Context con){
        this.context = con;
    }

    public GeneralPresenter(I_General.GeneralInterface view, Context con){
        this.view = view;
        this.context = con;
    }

    /**
     * The details screen is reloaded after a favourite changes, which redraws its heart.
     */
    public GeneralPresenter(I_DetailsFilm.DetailsFilmInterfaceView detailsView, Context con){
        this.detailsView = detailsView;
        this.context = con;
    }


    private String getToken(){
        String mobileToken = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).getString(Costanti.SHARED_USER_TOKEN, null);
        if(mobileToken == null || TextUtils.isEmpty(mobileToken)) mobileToken = "";
        return mobileToken;
    }


    @Override
    public void goToDetailsFilm(int idFilm) {
        Log.d(TAG,"goToDetailsFilm "+idFilm);

        Bundle args = new Bundle();
        args.putInt("idFilm", idFilm);

        Intent intent = new Intent(context, DetailsFilmActivity.class);
        intent.putExtras(args);
        // The context is the application context, so a new task is needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void addFavourite(int idFilm) {
        Log.d(TAG,"addFavourite "+idFilm);
        new AsyncGeneral(getToken(), TYPE_FAVOURITE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.ADD_FAVOURITE+"/"+idFilm);
    }

    /**
     * The id is the favourite's own id (Favourite.getIdfavorite), not the user's.
     */
    @Override
    public void removeFavourite(int idFavourite) {
        Log.d(TAG,"removeFavourite "+idFavourite);
        new AsyncGeneral(getToken(), TYPE_FAVOURITE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.REMOVE_FAVOURITE+"/"+idFavourite);
    }

    /**
     * Reloads the logged-in user, so its favourites match the server after a change.
     */
    private void refreshUser(){
        if (Costanti.USER_AUTH != null){
            new AsyncGeneral(getToken(), TYPE_USER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.REGISTRATION+"/"+Costanti.USER_AUTH.getIduser());
        }
    }

    @Override
    public void saveSharedUser(String sharedKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Costanti.SHARED_USER_TOKEN, sharedKey);
        editor.commit();
    }

    @Override
    public void checkUserAuth() {
        Log.d(TAG,"checkUserAuth");
        String mobileToken = getToken();
        // Nothing saved means nobody logged in on this device.
        if (!TextUtils.isEmpty(mobileToken)){
            if (view != null) view.showProgressBar();
            new AsyncGeneral(mobileToken, TYPE_USER_BY_TOKEN).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.USER_BY_TOKEN);
        }
    }

    @Override
    public void logOut() {
        Log.d(TAG,"logOut");
        Costanti.USER_AUTH = null;
        SharedPreferences.Editor editor = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(Costanti.SHARED_USER_TOKEN);
        editor.commit();
    }

    @Override
    public void sendDataPayment(PayPalData oPayPalData) {
        Log.d(TAG, "sendDataPayment");
        // The whole PayPalData object is sent as the POST body.
        String sPayPalData = new Gson().toJson(oPayPalData);
        new AsyncGeneral(getToken(), TYPE_PAYPAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.PAYPAL_SEND_DATA, sPayPalData);
    }


    /**
     * A 200 answer holding a User (not the "spamflixcode" error object) becomes the logged-in
     * user; anything else returns null.
     */
    private User parseUser(String result, int code){
        Log.d(TAG,"parseUser "+code);
        if (code == 200 && !TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (!jsonObj.has("spamflixcode")){
                    User user = new Gson().fromJson(new JsonParser().parse(result).getAsJsonObject(), User.class);
                    if (user != null){
                        Costanti.USER_AUTH = user;
                    }
                    return user;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void parseUserByToken(String result, int code){
        User user = parseUser(result, code);
        if (user != null && !TextUtils.isEmpty(user.getMobiletoken())){
            saveSharedUser(user.getMobiletoken());
        }
        if (view != null) view.hideProgressBar();
    }

    /**
     * Success is only the literal body "true", as for the film payment.
     */
    private void parseDataPayPal(String result, int code){
        Log.d(TAG,"parseDataPayPal: "+result+" "+code);
        if ("true".equals(result)){
            Toast.makeText(context,context.getResources().getString(R.string.pay_pal_success), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.pay_pal_error), Toast.LENGTH_LONG).show();
        }
        if (view != null){
            view.hideProgressBar();
            view.refreshMyFilmPack();
        }
    }


    /**
     * A BackendTask whose type picks the parse step.
     */
    private class AsyncGeneral extends BackendTask {

        String type;

        public AsyncGeneral(String token, String type){
            super(token);
            this.type = type;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (TYPE_FAVOURITE.equals(type)){
                Log.d(TAG,"favourite: "+result+" "+code);
                // Whatever the answer, the favourites are reloaded from the server.
                if (detailsView != null) detailsView.startView(); else refreshUser();
            }else if (TYPE_USER.equals(type)){
                // A logout meanwhile must not bring the user back.
                if (Costanti.USER_AUTH != null) parseUser(result, code);
            }else if (TYPE_USER_BY_TOKEN.equals(type)){
                parseUserByToken(result, code);
            }else if (TYPE_PAYPAL.equals(type)){
                parseDataPayPal(result, code);
            }
        }
    }
}
