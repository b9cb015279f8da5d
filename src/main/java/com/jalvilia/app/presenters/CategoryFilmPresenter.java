/*
 * Loads the films of one category from the backend and hands them to the view. loadFilmsByCategory
 * serializes the category id into a JSON filter, reads the stored mobile token, and starts an
 * AsyncCategoryFilms task that POSTs the filter over HTTPS on a background thread. The task keeps
 * the HTTP status in its own field. Back on the main thread, it passes the body and status to
 * parseCategoryFilms, which maps the JSON array to Film objects. Every branch of
 * parseCategoryFilms ends with hideProgressBar followed by showFilms or an error message.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_CategoryFilm;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.FilterToJson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFilmPresenter implements I_CategoryFilm.CategoryFilmPresenter {

    private static String TAG="CATEGORY_FILM_PRESENTER";
    /**
     * View notified of progress and results; calls made from the task go through onPostExecute, so
     * they run on the main thread.
     */
    I_CategoryFilm.CategoryFilmView view;
    /**
     * Used to read shared preferences and to resolve the err_service string resource.
     */
    Context context;

    public CategoryFilmPresenter(I_CategoryFilm.CategoryFilmView view, Context context) {
        this.view=view;
        this.context=context;

    }

    /**
     * Builds the request body: a FilterToJson whose keywords list holds just the given id,
     * serialized by Gson. For id 12 the list is [12]; the exact JSON shape follows FilterToJson's
     * fields.
     */
    private String createJsonFilter(int idCategory){

        FilterToJson filterToJson=new FilterToJson();
        ArrayList<Integer> listInteger=new ArrayList<>();
        listInteger.add(idCategory);
        filterToJson.setKeywords(listInteger);

        Gson gson=new Gson();
        String filterString=gson.toJson(filterToJson);
        Log.d(TAG,"createJsonFilter: "+filterString);

        return filterString;
    }

    @Override
    public void loadFilmsByCategory(int idCategory) {

        Log.d(TAG,"loadFilmsByCategory");
        view.showProgressBar();

        String filter=createJsonFilter(idCategory);

        //get mobileToken for link customer
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, 0); // 0 - for private mode
        // Null when no token was ever saved; both null and "" end up as "" below, so the header
        // value is never null.
        String mobileToken=pref.getString(Costanti.SHARED_USER_TOKEN,null);
        if (!TextUtils.isEmpty(mobileToken)){
            Log.d(TAG,"mobileToken present");
        }else{
            mobileToken = "";
        }

        // When no token is stored, the header is still sent, with an empty value.
        // Runs on the thread pool executor, so this request does not wait behind other AsyncTasks
        // queued on the default serial executor.
        new AsyncCategoryFilms(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,filter);

    }

    /**
     * Turns the task's body and status into view calls. Only status 200 with a non-empty body is
     * parsed. Any other status ends in the err_service message, and so does an empty or null body.
     * That includes 0, left when the request failed before a status arrived. An empty array ends
     * there too, since no film was collected.
     */
    private void parseCategoryFilms(String result, int code){

        Log.d(TAG, "parseCategoryFilms");
        if (code == 200){
            if (!TextUtils.isEmpty(result)) {
                ArrayList<Film> films = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    JSONArray dataArray = new JSONArray(result);
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObj = dataArray.getJSONObject(i);

                            // The org.json object is turned back into text and reparsed by Gson's
                            // JsonParser so Gson can map it to Film.
                            JsonObject jsonObject = new JsonParser().parse(jsonObj.toString()).getAsJsonObject();
                            // A Film that fails to map is skipped on its own; with three elements
                            // where the second fails, two films reach the view.
                            try {
                                Film film = gson.fromJson(jsonObject, Film.class);
                                films.add(film);
                            }catch (Exception io){
                                io.printStackTrace();
                            }

                        }
                    }
                } catch (JSONException e) {
                    // A JSONException ends the loop early but keeps the films parsed before it. It
                    // is raised when the body is not an array or an element is not an object.
                    e.printStackTrace();
                }

                if (films.size()>0) {
                    view.hideProgressBar();
                    view.showFilms(films);
                }else{
                    view.hideProgressBar();
                    view.showMessage(context.getResources().getString(R.string.err_service));
                }
            } else {
                view.hideProgressBar();
                view.showMessage(context.getResources().getString(R.string.err_service));
            }
        }else{
            //errore service
            view.hideProgressBar();
            view.showMessage(context.getResources().getString(R.string.err_service));

        }
    }


    /**
     * Performs one HTTP POST off the main thread. The token is fixed at construction and the
     * filter JSON arrives as the first execute argument.
     */
    private class AsyncCategoryFilms extends AsyncTask<String, Integer, String> {
        String mobileToken = "";
        public AsyncCategoryFilms(String token){
            mobileToken = token;
        }
        /**
         * Status of the response; stays 0 if the request fails before a status is read. It is
         * written in doInBackground and read in onPostExecute, a hand-off that AsyncTask makes
         * visible across the two threads.
         */
        int code = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            BufferedReader bufferedReader = null;
            try {

                String jsonData = "";
                // A missing filter argument sends an empty body instead of failing.
                if (strings != null && strings[0] != null){
                    jsonData = strings[0];
                }

                URL url = new URL(Costanti.HOSTNAME+Costanti.NOWPLAYING);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                String userPassword = Costanti.AUTH;
                // NO_WRAP keeps the encoded credentials on one line; the default flags append a
                // newline that would corrupt the header value.
                String encoding = Base64.encodeToString(userPassword.getBytes(),Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                // Headers and method must be set before getOutputStream below opens the
                // connection; setting them afterwards throws IllegalStateException.
                urlConnection.setRequestProperty("Authorization","Basic "+encoding);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN,mobileToken);
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(jsonData);
                writer.flush();
                writer.close();
                os.close();

                // getOutputStream has already connected, so this call has no further effect.
                urlConnection.connect();

                code = urlConnection.getResponseCode();
                Log.d(TAG,String.valueOf(code));
                if (code == 200) {
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    // A non-200 body is read from the error stream so its text is still returned.
                    // If that stream is null, the resulting exception is caught below and null is
                    // returned.
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                }

                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line body is joined into one line; JSON
                // parsing is unaffected.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }

                return builder.toString();

            }catch (IOException e) {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e) {
                Log.d("Exception","Exception");
                e.printStackTrace();
            }finally {
                if (bufferedReader != null){
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after an exception. onPostExecute then passes null and whatever code
            // was set to parseCategoryFilms, which shows the error.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            parseCategoryFilms(res,code);
        }

    }

}
