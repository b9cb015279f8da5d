/*
 * Fetches the current user's watched films from the backend and hands them to the view.
 * loadWatchedList shows the progress bar, reads the saved mobile token and starts an
 * AsyncWatchedList task for Costanti.WATCHED_LIST. When the task finishes, its onPostExecute
 * passes the body and the response code to parseWatchedList. That method maps each array element
 * to a Film, hides the progress bar and shows either the films or a message.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_WatchedList;
import com.jalvilia.app.model.Film;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////

/**
 * Presenter for the films the user has already watched; the server finds the user from the
 * mobile token.
 */
public class WatchedListPresenter implements I_WatchedList.WatchedListPresenter {

    private static String TAG = "WATCHED_LIST_PRESENTER";

    /**
     * The view receives the progress, film and message calls, and the context supplies the shared
     * preferences and the string resources.
     */
    I_WatchedList.WatchedListView view;
    Context context;

    public WatchedListPresenter(I_WatchedList.WatchedListView view, Context con){
        this.view = view;
        this.context = con;
    }

    @Override
    public void loadWatchedList() {
        Log.d(TAG,"loadWatchedList");

        // Every branch of parseWatchedList hides the progress bar again, so each load ends with it
        // hidden.
        view.showProgressBar();

        // A missing or empty token becomes "", so the task always gets a non-null string.
        String mobileToken = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).getString(Costanti.SHARED_USER_TOKEN, null);
        if(mobileToken == null || TextUtils.isEmpty(mobileToken)) mobileToken = "";

        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
        // queueing behind them; the path is the task's only parameter.
        new AsyncWatchedList(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.WATCHED_LIST);
    }

    /**
     * Runs on the main thread from onPostExecute. A 200 with an empty body, or with no element
     * that maps, shows the no-result message; any other code shows the service error.
     */
    private void parseWatchedList(String result, int code){
        Log.d(TAG,"parseWatchedList "+code);

        if (code == 200){
            ArrayList<Film> listFilms = new ArrayList<>();

            if (!TextUtils.isEmpty(result)){
                try {
                    Gson gson = new Gson();
                    // The body must be a JSON array. If the text is not an array, or an element is
                    // not an object, a JSONException ends the loop, and the films added before it
                    // are still shown.
                    JSONArray arr = new JSONArray(result);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        JsonObject json = new JsonParser().parse(obj.toString()).getAsJsonObject();
                        // A film that fails to map is skipped alone.
                        try{
                            listFilms.add(gson.fromJson(json, Film.class));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            view.hideProgressBar();
            if (listFilms.size() > 0){
                view.showFilm(listFilms);
            }else{
                view.showMessage(context.getResources().getString(R.string.err_no_result));
            }
        }else{
            // SERVIZIO NON DISPONIBILE
            view.hideProgressBar();
            view.showMessage(context.getResources().getString(R.string.err_service));
        }
    }


    private class AsyncWatchedList extends BackendTask {

        public AsyncWatchedList(String token){
            super(token);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // code is the response status held by BackendTask, read here together with the body.
            parseWatchedList(result, code);
        }
    }
}
