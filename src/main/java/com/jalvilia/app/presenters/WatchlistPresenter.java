/*
 * Rebuilds the watchlist from the user record the backend returns. loadFilms needs a logged-in
 * Costanti.USER_AUTH: it asks for that user by id, with the saved token, on a background task.
 * parseUser replaces the global USER_AUTH with the fresh record and collects the film of each
 * favourite. It shows those films, or the no-result message if there are none, or the service
 * error when the answer is not a usable user.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_Watchlist;
import com.jalvilia.app.model.Favourite;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////

/**
 * Presenter for the watchlist: the films the user marked as favourites. The user is reloaded from
 * the server, so the list and Costanti.USER_AUTH both show the current favourites.
 */
public class WatchlistPresenter implements I_Watchlist.WatchlistgPresenter {

    private static String TAG = "WATCHLIST_PRESENTER";

    I_Watchlist.WatchlistView view;
    Context context;

    public WatchlistPresenter(I_Watchlist.WatchlistView view, Context con){
        this.view = view;
        this.context = con;
    }

    @Override
    public void loadFilms() {
        Log.d(TAG,"loadFilms");

        // An absent token is sent as "" rather than null.
        String mobileToken = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).getString(Costanti.SHARED_USER_TOKEN, null);
        if(mobileToken == null || TextUtils.isEmpty(mobileToken)) mobileToken = "";

        // With nobody logged in, no request is made and the view gets the no-result message
        // without a progress bar.
        if (Costanti.USER_AUTH != null){
            view.showProgressBar();
            // The same request as the profile screen: the user, favourites included.
            new AsyncRetreiveUser(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.REGISTRATION+"/"+Costanti.USER_AUTH.getIduser());
        }else{
            view.generalError(context.getResources().getString(R.string.err_no_result));
        }
    }

    /**
     * A user object is only accepted when the code is 200, the body is non-empty and it parses as
     * a JSON object; any failure falls through to the service error at the end.
     */
    private void parseUser(String result, int code){
        Log.d(TAG,"parseUser "+code);

        if (code == 200 && !TextUtils.isEmpty(result)){
            User user = null;
            try {
                // validates the response as a JSON object
                new JSONObject(result);
                // Gson maps the parsed tree onto User, favourites included.
                user = new Gson().fromJson(new JsonParser().parse(result).getAsJsonObject(), User.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (user != null){
                // Replacing the global user here means other screens reading USER_AUTH see the
                // same favourites as this list.
                Costanti.USER_AUTH = user;

                ArrayList<Film> listFilms = new ArrayList<>();
                // A null favourites list, a null favourite or a favourite without a film adds
                // nothing, so a user with no favourites ends with the no-result message.
                if (user.getFavorites() != null){
                    for (Favourite favourite : user.getFavorites()){
                        if (favourite != null && favourite.getFilm() != null){
                            listFilms.add(favourite.getFilm());
                        }
                    }
                }

                view.hideProgressBar();
                if (listFilms.size() > 0){
                    view.showFilms(listFilms);
                }else{
                    view.generalError(context.getResources().getString(R.string.err_no_result));
                }
                // Returning here stops the successful path from also reaching the service-error
                // lines below.
                return;
            }
        }

        // SERVIZIO NON DISPONIBILE
        view.hideProgressBar();
        // Reached for a non-200 code, an empty body or a body that is not a JSON object.
        view.generalError(context.getResources().getString(R.string.err_service));
    }


    private class AsyncRetreiveUser extends BackendTask {

        public AsyncRetreiveUser(String token){
            super(token);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // code is BackendTask's response status for this request.
            parseUser(result, code);
        }
    }
}
