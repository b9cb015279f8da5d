/*
 * Sends the current search filters to the now-playing endpoint and hands the resulting film list,
 * or an error message, to the view. loadFilms turns the static filter values in Costanti into a
 * JSON body with createJsonFilter, reads the stored mobile token, and starts AsyncGetFilms.
 * AsyncGetFilms POSTs the body over HTTPS and records the status code. When it finishes,
 * onPostExecute passes the response text and that code to parseFilms, which maps a JSON array to
 * Film objects. The progress bar shown at the start of loadFilms is hidden in every branch of
 * parseFilms.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_NowPlaying;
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

public class NowPlayingPresenter implements I_NowPlaying.NowPlayingPresenter {
    private static String TAG = "NOW_PLAYING_PRESENTER";
    /**
     * loadFilms and parseFilms both rely on view and context, so only the two-argument constructor
     * yields a presenter that can load films.
     */
    I_NowPlaying.NowPlayingView view;
    Context context;

    public NowPlayingPresenter(){}

    public NowPlayingPresenter(I_NowPlaying.NowPlayingView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Copies each string filter only when it is non-empty, each list only when it is non-null and
     * non-empty, and year and order only when they are non-null. Fields left unset keep
     * FilterToJson's defaults, and Gson by default leaves null fields out of its output.
     */
    private String  createJsonFilter(){
        FilterToJson filterToJson = new FilterToJson();
        String jsonFilter = "";

        if(!TextUtils.isEmpty(Costanti.FILTER_TXT_TITLE))filterToJson.setTitle(Costanti.FILTER_TXT_TITLE);

        if(!TextUtils.isEmpty(Costanti.FILTER_LANGUAGE))filterToJson.setLanguage(Costanti.FILTER_LANGUAGE);

        if(!TextUtils.isEmpty(Costanti.FILTER_COUNTRIES))filterToJson.setCountry(Costanti.FILTER_COUNTRIES);

        if(!TextUtils.isEmpty(Costanti.FILTER_SUBTITLE))filterToJson.setSubtitles(Costanti.FILTER_SUBTITLE);

        if(!TextUtils.isEmpty(Costanti.FILTER_DIRECTORS))filterToJson.setDirector(Costanti.FILTER_DIRECTORS);

        if(!TextUtils.isEmpty(Costanti.FILTER_FESTIVAL))filterToJson.setFestival(Costanti.FILTER_FESTIVAL);

        if(Costanti.FILTER_GENERES != null && Costanti.FILTER_GENERES.size() > 0)filterToJson.setGenre(Costanti.FILTER_GENERES);

        if(Costanti.FILTER_KEYWORDS != null && Costanti.FILTER_KEYWORDS.size() > 0)filterToJson.setKeywords(Costanti.FILTER_KEYWORDS);

        if(Costanti.FILTER_YEAR != null)filterToJson.setYear(Costanti.FILTER_YEAR);
        if(Costanti.FILTER_ORDER_ID != null)filterToJson.setOrder(Costanti.FILTER_ORDER_ID);

        Gson gson = new Gson();
        jsonFilter = gson.toJson(filterToJson);

        Log.d(TAG, "createJsonFilter: "+jsonFilter);


        return jsonFilter;
    }

    /**
     * Only the setup runs on the calling thread; the request and the parsing happen later through
     * AsyncGetFilms. THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks
     * instead of queuing on the default serial executor.
     */
    @Override
    public void loadFilms(){
        Log.d(TAG, "loadFilms");

        view.showProgressBar();

        String mobileToken = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).getString(Costanti.SHARED_USER_TOKEN, null);
        // A missing token becomes an empty string, so the mobile-token header is still sent, with
        // no value.
        if(mobileToken == null || TextUtils.isEmpty(mobileToken))mobileToken = "";

        String param = createJsonFilter();

        String[] params = new String[]{String.valueOf(param)};
        AsyncGetFilms asyncGetFilms = new AsyncGetFilms(mobileToken);
        asyncGetFilms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Chooses the outcome by status code first and body second. A 200 that yields at least one
     * Film shows the films. A 200 with an empty or null body or no mappable film, and a 500, show
     * the no-result message. Any other code, including 0 when no status was read, shows the
     * service error.
     */
    private void parseFilms(String response, int code){
        Log.d(TAG, "parseFilms");

        if(code == 200){
            if(!TextUtils.isEmpty(response)){
                ArrayList<Film> listFilms = new ArrayList<Film>();

                try{
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(response);
                    int arrayLength = jsonArray.length();
                    // Each element is re-parsed from its org.json text into a Gson tree before it
                    // is mapped to Film. An element Gson cannot map is skipped on its own: in an
                    // array of three where the second fails, two films are shown.
                    if(arrayLength > 0){
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject json_object = jsonArray.getJSONObject(i);
                            JsonObject gsonObject = new JsonParser().parse(json_object.toString()).getAsJsonObject();

                            Film film = null;
                            try{
                                film = gson.fromJson(gsonObject, Film.class);
                                listFilms.add(film);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }catch(JSONException jsonError){
                    // A JSONException, such as a body that is not an array, ends the loop but
                    // keeps the films already added, so a partial list can still be shown.
                    jsonError.printStackTrace();
                }

                if(listFilms.size() > 0){
                    view.hideProgressBar();
                    view.showFilms(listFilms);
                }else{
                    view.hideProgressBar();
                    view.generalError(context.getResources().getString(R.string.err_no_result));
                }
            }else{
                view.hideProgressBar();
                view.generalError(context.getResources().getString(R.string.err_no_result));
            }
        }else if(code == 500){
            view.hideProgressBar();
            view.generalError(context.getResources().getString(R.string.err_no_result));
        }else{
            view.hideProgressBar();
            view.generalError(context.getResources().getString(R.string.err_service));
        }
    }





    /**
     * Runs one POST of the filter JSON. The code field is written on the background thread and
     * read in onPostExecute, which AsyncTask runs on the main thread after doInBackground returns.
     */
    private class AsyncGetFilms extends AsyncTask<String, Integer, String> {
        /**
         * Stays 0 if the request fails before a status is read, which parseFilms reports as a
         * service error; output then stays null.
         */
        int code = 0;

        String mobileToken = "";

        public AsyncGetFilms(String mobileToken) {
            this.mobileToken = mobileToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;

            BufferedReader reader = null;
            try {
                String filterJson = "";
                if(params != null && params[0] != null){
                    filterJson = params[0];
                }

                URL url = new URL(Costanti.HOSTNAME+Costanti.NOWPLAYING);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // Base64.NO_WRAP ends the encoded value without a newline, so none is carried into
                // the Authorization header.
                String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Opening the output stream already connects, and the body is written before the
                // status is requested, so the later connect() call has no further effect.
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                writer.write(String.valueOf(filterJson));

                writer.flush();
                writer.close();
                outputStream.close();

                urlConnection.connect();

                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader( urlConnection.getInputStream()));
                }else{
                    // Non-200 bodies are read from the error stream. If that stream is null, the
                    // read throws and is caught below, so output stays null while code keeps the
                    // status.
                    reader = new BufferedReader(new InputStreamReader( urlConnection.getErrorStream()));
                }

                StringBuilder sb = new StringBuilder();

                String line = null;
                // readLine drops line terminators, so a multi-line body is joined into a single
                // line before it is parsed.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                output = sb.toString();
                reader.close();

            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();

            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return output;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);

            parseFilms(output, code);
        }
    }
}
