/*
 * Loads the home page layout from the backend as a list of typed sections and hands it to the
 * view. loadHome shows progress, reads the stored mobile token and starts AsyncGetHome, which
 * performs an HTTPS GET off the main thread and records the status. onPostExecute passes the body
 * and status to parseHome. parseHome walks the JSON array and builds one CustomHome per recognised
 * section: a carousel of films, a keywords block or a placeholder. Every branch of parseHome ends
 * with hideProgressBar followed by showHome or showError.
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
import com.jalvilia.app.interfaces.I_Home;
import com.jalvilia.app.model.CustomHome;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.Keywords;
import com.jalvilia.app.model.Placeholder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentPresenter implements I_Home.HomePresenter {

    private static String TAG="HOME_PRESENTER";
    /**
     * View; calls made from the task go through onPostExecute, on the main thread.
     */
    I_Home.HomeView view;
    /**
     * Used for shared preferences and to resolve the err_service string.
     */
    Context context;

    public HomeFragmentPresenter(I_Home.HomeView view, Context context) {
        this.view=view;
        this.context=context;
    }

    @Override
    public void loadHome() {
        Log.d(TAG,"loadHome");
        view.showProgressBar();

        // Stays "" unless a non-empty token is stored, so the header never carries null.
        String mToken = "";
        //recupero il mobile token
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, 0); // 0 - for private mode
        String mobileToken=pref.getString(Costanti.SHARED_USER_TOKEN,null);
        if (!TextUtils.isEmpty(mobileToken)){
            Log.d(TAG,"mobileToken present");
            mToken = mobileToken;



        }

        new AsyncGetHome(mToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * One GET to the home endpoint with no body; the token is fixed at construction.
     */
    private class AsyncGetHome extends AsyncTask<String, Integer, String> {

        String mobileToken = "";
        public AsyncGetHome(String mobToken){
            mobileToken = mobToken;
        }

        /**
         * Status of the response, 0 if the request failed before one was read; written in
         * doInBackground and read in onPostExecute.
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

                URL url = new URL(Costanti.HOSTNAME+Costanti.HOMEPAGE);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                String userPassword = Costanti.AUTH;
                // NO_WRAP keeps the credentials on one line; a trailing newline would break the
                // header value.
                String encoding = Base64.encodeToString(userPassword.getBytes(),Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization","Basic "+encoding);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN,mobileToken);
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                code = urlConnection.getResponseCode();
                Log.d(TAG,String.valueOf(code));
                if (code == 200) {
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    // Non-200 bodies come from the error stream; a null error stream causes an
                    // exception that the generic catch turns into a null result.
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                }

                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, joining the body into one line before parsing.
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
            // Reached only after an exception; parseHome then receives null and shows the error.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            parseHome(res,code);

        }

    }

    /**
     * Only status 200 with a non-empty body is parsed, and sections keep the order of the
     * response. An element is skipped if it has no "objtype", an empty one, or a type other than
     * carousel, keywords or placeholder. For an array of a carousel with two films, a "banner"
     * section and a placeholder, the view gets two entries.
     */
    private void parseHome(String result, int code){

        Log.d(TAG, "parseHome: "+result);

        if (code == 200){
            if (!TextUtils.isEmpty(result)) {
                ArrayList<CustomHome> listHome = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    JSONArray dataArray = new JSONArray(result);
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // A fresh CustomHome per element, added to listHome only inside a
                            // handled branch.
                            CustomHome home = new CustomHome();
                            JSONObject section = dataArray.getJSONObject(i);
                            if( section != null && section.has("objtype")) {
                                String objtype = section.getString("objtype");
                                if(!TextUtils.isEmpty(objtype)) {
                                    home.setObjtype(objtype);
                                    if (objtype.equals("carousel")) {
                                        ArrayList<Film> lCar = new ArrayList<>();
                                        // getJSONArray throws JSONException when "carousel" is
                                        // missing. That ends parsing of this and all later
                                        // sections, while the sections already collected are kept.
                                        JSONArray carouselArr = section.getJSONArray("carousel");
                                        // A carousel with no items produces no section at all.
                                        if( carouselArr != null && carouselArr.length() > 0) {
                                            for (int y = 0; y < carouselArr.length(); y++) {
                                                // Each item must wrap its film under "film"; an item
                                                // without it throws and stops parsing as described
                                                // above.
                                                JSONObject film = carouselArr.getJSONObject(y).getJSONObject("film");
                                                if (film != null) {
                                                    JsonObject jsonF = new JsonParser().parse(film.toString()).getAsJsonObject();
                                                    lCar.add(gson.fromJson(jsonF, Film.class));
                                                }
                                            }
                                            home.setlCarousel(lCar);
                                            listHome.add(home);
                                        }
                                    }else if (objtype.equals("keywords")) {
                                        // A missing "keywords" object throws likewise; otherwise
                                        // the object is mapped to Keywords by Gson.
                                        JSONObject keywords = section.getJSONObject("keywords");
                                        if( keywords != null ) {
                                            Keywords keys = new Keywords();
                                            JsonObject jsonK = new JsonParser().parse(keywords.toString()).getAsJsonObject();
                                            keys = gson.fromJson(jsonK, Keywords.class);
                                            home.setKeywords(keys);
                                            listHome.add(home);
                                        }
                                    }else if (objtype.equals("placeholder")){
                                        // For placeholders the whole section, objtype included, is
                                        // mapped to Placeholder instead of a nested object.
                                        JsonObject jsonF = new JsonParser().parse(section.toString()).getAsJsonObject();
                                        Placeholder placeholder = gson.fromJson(jsonF, Placeholder.class);
                                        home.setPlaceholder(placeholder);
                                        listHome.add(home);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Sections built before the JSONException are kept and still shown.
                    e.printStackTrace();
                }

                // An empty or fully skipped array ends in the error message, just as a failed
                // request does.
                if (listHome.size()>0) {
                    view.hideProgressBar();
                    view.showHome(listHome);
                }else{
                    view.hideProgressBar();
                    view.showError(context.getResources().getString(R.string.err_service));
                }
            } else {
                view.hideProgressBar();
                view.showError(context.getResources().getString(R.string.err_service));
            }
        }else{
            //errore service
            view.hideProgressBar();
            view.showError(context.getResources().getString(R.string.err_service));

        }
    }

}
