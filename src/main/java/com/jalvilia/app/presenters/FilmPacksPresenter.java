/*
 * Runs the film-pack and payment screens against a remote HTTPS API. Each public method reads the
 * user's mobile token from shared preferences and starts one of five AsyncTask subclasses on the
 * thread-pool executor. Each task's onPostExecute passes the response body and HTTP status to a
 * matching parse method on the main thread. Every request goes to Costanti.HOSTNAME plus a path,
 * with Basic authorization built from Costanti.AUTH and a mobile-token header. Loading packs can
 * lead to a currency-rate request when a non-default currency is selected, and sending payment
 * data leads to reloading the packs.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_FilmPacks;
import com.jalvilia.app.model.Currency;
import com.jalvilia.app.model.FilmPacks;
import com.jalvilia.app.model.MyGiftCard;
import com.jalvilia.app.model.PayPalData;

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

/**
 * Keeps no per-request state itself: the token, the status code and any extra data such as the
 * pack list or the type string live in the task object that made the request, so several requests
 * can run at once without overwriting each other.
 */
public class FilmPacksPresenter implements I_FilmPacks.FilmPacksPresenter {

    /**
     * Log tag shared by the presenter and all of its tasks, except the catch blocks, which log
     * under their own exception-named tags.
     */
    private static String TAG = "FILM_PACKS_PRESENTER";
    /**
     * Set only by the constructor that takes a FilmPacksView; the pack list, currency, PayPal
     * token and "FILMPACK" paths all report through it.
     */
    I_FilmPacks.FilmPacksView view;
    /**
     * Set only by the constructor that takes a MyFilmPacksView; the owned-packs path and the
     * "MYFILMPACK" branch of parseFilmPacks report through it.
     */
    I_FilmPacks.MyFilmPacksView myview;
    /**
     * Used both to open the preferences file that holds the token and currency, and to resolve the
     * string resources shown as messages.
     */
    Context context;

    /**
     * Builds a presenter for the catalogue and payment screen; myview stays null, so only the
     * methods that report to view should be called on it.
     */
    public FilmPacksPresenter(I_FilmPacks.FilmPacksView view, Context context){
        this.view = view;
        this.context = context;
    }

    /**
     * Builds a presenter for the owned-packs screen; view stays null, so only loadMyFilmPacks and
     * the paths that report to myview should be called on it.
     */
    public FilmPacksPresenter(I_FilmPacks.MyFilmPacksView myview, Context context){
        this.myview = myview;
        this.context = context;
    }

    /**
     * Starts the request for a PayPal client token; the answer arrives later through
     * parsePayPalToken, which either passes the token to the view or shows an error.
     */
    @Override
    public void getPayPalToken(){
        view.showProgressBar();
        SharedPreferences spref = this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        // A missing token becomes the empty string, so the MobileToken header is always given a
        // non-null value on this path.
        String mobiletoken = null != spref.getString(Costanti.SHARED_USER_TOKEN, null) ? spref.getString(Costanti.SHARED_USER_TOKEN, null) : "";
        if (!TextUtils.isEmpty(mobiletoken)) {
            Log.d(TAG, "mobile token present");
        }
        // The progress bar was shown before the task starts. The parse step hides it only when no
        // token comes back, so the view must hide it once it receives the client token.
        new AsyncPayPalToken(mobiletoken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Serializes the payment data to JSON with Gson and posts it; whatever the server answers, the
     * pack list is then reloaded through parseDataPayPal.
     */
    @Override
    public void sendDataPayment(PayPalData oPayPalData){
        Log.d(TAG, "sendDataPayment");
        Gson gson = new Gson();
        String sPayPalData = gson.toJson(oPayPalData);
        Log.d(TAG, sPayPalData);
        SharedPreferences spref = this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        // Unlike getPayPalToken, a missing token is passed on here as null rather than as an empty
        // string.
        String mobiletoken = spref.getString(Costanti.SHARED_USER_TOKEN, null);
        new AsyncSendPayPalData(mobiletoken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(sPayPalData));
    }

    /**
     * The "FILMPACK" type makes parseFilmPacks send a non-empty result through currency pricing to
     * view, and Costanti.FILMPACKS is the path the task appends to the host.
     */
    @Override
    public void loadFilmPacks(){
        Log.d(TAG, "loadFilmPacks");
        SharedPreferences spref = this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobiletoken = spref.getString(Costanti.SHARED_USER_TOKEN, null);
        new AsyncFilmPacks(mobiletoken, "FILMPACK", Costanti.FILMPACKS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the user's own packs; the result goes through parseMyFilmPacks and checkFilmPack to
     * myview.
     */
    @Override
    public void loadMyFilmPacks(){
        Log.d(TAG, "loadMyFilmPacks");
        SharedPreferences spref = this.context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobiletoken = spref.getString(Costanti.SHARED_USER_TOKEN, null);
        new AsyncMyFilmPacks(mobiletoken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The server response is expected to be a JSON object. The client token is passed to the view
     * only on HTTP 200 with a non-empty body that has an "accesstoken" key. In every other case,
     * including malformed JSON, the view shows the payment error and hides the progress bar.
     */
    private void parsePayPalToken(String sResult, int code){
        Log.d(TAG, "parsePayPalToken");
        if (code == 200 && !TextUtils.isEmpty(sResult)) {
            try{
                JSONObject oRes = new JSONObject(sResult);
                String accessToken;
                if(oRes.has("accesstoken")){
                    accessToken = oRes.getString("accesstoken");
                    view.setClientToken(accessToken);
                    return;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        view.showMessage(context.getResources().getString(R.string.pay_pal_error));
        view.hideProgressBar();
    }

    /**
     * Decides whether prices need converting before display. With no stored currency, or with the
     * default code, the list goes straight to the view. With any other code, a rate request is
     * started and the list is shown later by parseCurrencyRate.
     */
    private void setRatePriceFilmPack(ArrayList<FilmPacks> lFilmPacks){
        Log.d(TAG, "setRatePriceFilmPack");
        SharedPreferences spref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        // Both branches of this conditional yield the stored value or null, so selectedcurrency is
        // just the preference value.
        String selectedcurrency = null != spref.getString(Costanti.SHARED_CURRENCY_SELECTED, null) ? spref.getString(Costanti.SHARED_CURRENCY_SELECTED, null) : null;
        String mobiletoken = null != spref.getString(Costanti.SHARED_USER_TOKEN, null) ? spref.getString(Costanti.SHARED_USER_TOKEN, null) : null;
        Log.d(TAG, "Mobiletoken "+ (mobiletoken != null ? "present" : "null"));
        if (selectedcurrency != null && !selectedcurrency.equals(Costanti.CURRENCY_DEFAULT_CODE)) {
            // The selected code is passed as the task parameter and becomes the last path segment
            // of the rate URL.
            new AsyncCurrencyRate(mobiletoken, lFilmPacks).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(selectedcurrency));
        }
        else {
            view.showFilmPacks(lFilmPacks);
        }
    }

    /**
     * Converts each pack's price with the returned rate. For example, a price of 10.0 and a rate
     * of 1.2 give a priceCurrency of 12.0, tagged with the rate's code. On a non-200 status, an
     * empty JSON object or a parse error, the packs are shown unconverted.
     */
    private void parseCurrencyRate(String sResult, int code, ArrayList<FilmPacks> lFilmPacks){
        Log.d(TAG, "parseCurrencyRate");
        if (code == 200) {
            try {
                Gson gson = new Gson();
                JSONObject oRes = new JSONObject(sResult);
                if (oRes.length() > 0) {
                    // The parsed object is turned back into text and read by Gson, so the Currency
                    // fields are filled by Gson's name mapping rather than by org.json.
                    Currency oCurrency = gson.fromJson(new JsonParser().parse(oRes.toString()).getAsJsonObject(), Currency.class);
                    if (oCurrency != null) {
                        for (FilmPacks oFilmPack : lFilmPacks) {
                            // The rate is the same for every pack; reading it inside the loop only
                            // repeats the same value.
                            double dRate = oCurrency.getRate();
                            double dPriceCurrency = (oFilmPack.getPrice() * dRate);
                            oFilmPack.setCodeCurrency(oCurrency.getCode());
                            oFilmPack.setPriceCurrency(dPriceCurrency);
                            Log.d(TAG, " CODE: " + oCurrency.getCode() + " Rate: " + dRate + " dPriceCurrency: " + dPriceCurrency);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached whatever the outcome above, so the view always receives the list, converted or
        // not.
        view.showFilmPacks(lFilmPacks);
    }

    /**
     * Ignores the body and status apart from logging them; a successful post and a failed one both
     * lead to a fresh loadFilmPacks call.
     */
    private void parseDataPayPal(String sResult, int code){
        Log.d(TAG, "parseDataPayPal: "+sResult+" "+code);
        loadFilmPacks();
    }

    /**
     * Keeps only non-null cards with a positive getCoupontouse() value. For example, cards with 0
     * and 2 uses plus a null entry leave one card. If nothing is kept, myview shows the no-result
     * message and hides its progress bar instead of receiving a list.
     */
    private void checkFilmPack(ArrayList<MyGiftCard> lMyFilmPacks){
        ArrayList<MyGiftCard> lMyFilmPacksCheck = new ArrayList<>();
        if (lMyFilmPacks != null && lMyFilmPacks.size() > 0){
            for (MyGiftCard oMyFilmPacks : lMyFilmPacks){
                if (oMyFilmPacks != null && oMyFilmPacks.getCoupontouse() > 0){
                    lMyFilmPacksCheck.add(oMyFilmPacks);
                }
            }
        }
        if (lMyFilmPacksCheck.size() > 0){
            myview.showFilmPacks(lMyFilmPacksCheck);
        }
        else {
            myview.showMessage(context.getResources().getString(R.string.my_film_packs_no_result));
            myview.hideProgressBar();
        }
    }

    /**
     * Turns a JSON array into MyGiftCard objects with Gson. A non-200 status or an empty body
     * leaves the list empty. If a JSONException happens partway through the array, the cards read
     * before it are kept.
     */
    private void parseMyFilmPacks(String sResult, int code){
        Log.d(TAG, "parseMyFilmPacks");
        ArrayList<MyGiftCard> lMyFilmPacks = new ArrayList<>();
        if (code == 200 && !TextUtils.isEmpty(sResult)){
            try{
                Gson gson = new Gson();
                JSONArray aRes = new JSONArray(sResult);
                if (aRes.length() > 0){
                    JSONObject oRes;
                    for (int i = 0; i < aRes.length(); i++) {
                        oRes = (JSONObject) aRes.get(i);
                        // Each element is converted back to text and parsed again so that Gson,
                        // not org.json, maps the fields onto MyGiftCard.
                        MyGiftCard oMyFilmPacks = gson.fromJson(new JsonParser().parse(oRes.toString()).getAsJsonObject(), MyGiftCard.class);
                        lMyFilmPacks.add(oMyFilmPacks);
                    }
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Called on every path, so an empty or failed response ends in checkFilmPack's no-result
        // message rather than in silence.
        checkFilmPack(lMyFilmPacks);
    }

    /**
     * Builds the pack list from a JSON array and routes it by type. For a status other than 200 it
     * returns without touching either view. A JSONException partway through keeps the packs
     * already read.
     */
    private void parseFilmPacks(String sResult, int code, String type){
        Log.d(TAG, "parseFilmPacks");
        if (code == 200) {
            ArrayList<FilmPacks> lFilmPacks = new ArrayList<>();
            if (!TextUtils.isEmpty(sResult)) {
                try {
                    Gson gson = new Gson();
                    JSONArray aRes = new JSONArray(sResult);
                    if (aRes.length() > 0) {
                        JSONObject oRes;
                        for (int i = 0; i < aRes.length(); i++) {
                            oRes = (JSONObject) aRes.get(i);
                            FilmPacks oFilmPacks = gson.fromJson(new JsonParser().parse(oRes.toString()).getAsJsonObject(), FilmPacks.class);
                            lFilmPacks.add(oFilmPacks);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A non-empty list with type "MYFILMPACK" is neither priced nor shown here; only other
            // types go on to setRatePriceFilmPack.
            if (lFilmPacks.size() > 0){
                if (!type.equals("MYFILMPACK")){
                    setRatePriceFilmPack(lFilmPacks);
                }
            }
            else {
                // An empty list with type "MYFILMPACK" only hides myview's progress bar, while
                // other types show the no-result message on view first.
                if (type.equals("MYFILMPACK")){
                    myview.hideProgressBar();
                }
                else {
                    view.showMessage(context.getResources().getString(R.string.err_no_result));
                    view.hideProgressBar();
                }
            }
        }
    }

    /**
     * Fetches the PayPal client token with a GET to Costanti.PAYPAL_TOKEN. Unlike the other tasks,
     * it sends the mobile token under the literal header name "MobileToken" rather than
     * Costanti.PARAM_MOBILETOKEN.
     */
    private class AsyncPayPalToken extends AsyncTask<String, Integer, String> {

        /**
         * Stays 0 if the request fails before a response arrives, which parsePayPalToken then
         * treats as a failure because it is not 200.
         */
        int code;
        String mobileToken = "";

        public AsyncPayPalToken(String mToken){
            code = 0;
            mobileToken = mToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a background thread and takes no parameters. It returns the response text, or
         * null when an exception stops the request before the body is read.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection connection;
            URL url = null;
            String result = null;
            BufferedReader reader = null;
            try {
                url = new URL(Costanti.HOSTNAME + Costanti.PAYPAL_TOKEN);
                connection = (HttpsURLConnection) url.openConnection();
                String login = Costanti.AUTH;
                // NO_WRAP keeps the Base64 output free of line breaks, which would otherwise split
                // the Authorization header value.
                String encoded = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                // Sets the platform's default SSL socket factory on the connection.
                connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                connection.setRequestProperty("Authorization", "Basic " + encoded);
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty("MobileToken", mobileToken);
                connection.setRequestMethod("GET");
                connection.connect();
                code = connection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                // For a non-200 status the error body is read instead, so the parser gets the
                // server's error text together with the status code.
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                } else {
                    // getErrorStream can return null when the server sent no body; the reader then
                    // throws, the generic catch below takes it, and the method returns null while
                    // code keeps the status already read.
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                }
                String line;
                StringBuilder response = new StringBuilder();
                // readLine drops line terminators, so a multi-line body reaches the parser as one
                // joined line, which does not change how JSON is read.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                result = response.toString();
            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {
                // The reader is null when the request failed before a stream was opened, so there
                // is nothing to close.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        /**
         * Runs on the main thread after doInBackground, which is why the parse methods it calls
         * can update the views directly.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsePayPalToken(result, code);
        }
    }

    /**
     * Fetches the exchange rate for one currency code and carries the pack list through to
     * parseCurrencyRate, which writes the converted prices into those same pack objects.
     */
    private class AsyncCurrencyRate extends AsyncTask<String, Integer, String> {

        int code;
        ArrayList<FilmPacks> lFilmPacks;
        String mobileToken = "";

        public AsyncCurrencyRate(String mToken, ArrayList<FilmPacks> loFilmPacks){
            code = 0;
            mobileToken = mToken;
            lFilmPacks = loFilmPacks;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection connection;
            URL url;
            String result = null;
            BufferedReader reader = null;
            try {
                String urlparams = "";
                // The optional parameter becomes a path segment. For example, "USD" gives
                // Costanti.CURRENCY_RATE + "/USD", and with no parameter the bare rate path is
                // requested.
                if (params != null && params.length > 0) {
                    urlparams = "/"+params[0];
                }
                url = new URL(Costanti.HOSTNAME + Costanti.CURRENCY_RATE + urlparams);
                Log.d(TAG, url.toString());
                connection = (HttpsURLConnection) url.openConnection();
                final String login = Costanti.AUTH;
                final String encoded = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                connection.setRequestProperty("Authorization", "Basic " + encoded);
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                connection.setRequestMethod("GET");
                connection.connect();
                code = connection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                }
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                result = response.toString();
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
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseCurrencyRate(result, code, lFilmPacks);
        }
    }

    /**
     * Generic pack loader: typeUrl selects the path appended to the host, and type is passed
     * unchanged to parseFilmPacks to choose the view and branch.
     */
    private class AsyncFilmPacks extends AsyncTask<String, Integer, String> {

        int code;
        String typeUrl;
        String type;
        String mobileToken = "";

        public AsyncFilmPacks(String mToken, String mType, String mTypeUrl){
            code = 0;
            typeUrl = mTypeUrl;
            type = mType;
            mobileToken = mToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection connection;
            URL url;
            String result = null;
            BufferedReader reader = null;
            try {
                url = new URL(Costanti.HOSTNAME + typeUrl);
                Log.d(TAG, url.toString());
                connection = (HttpsURLConnection) url.openConnection();
                final String login = Costanti.AUTH;
                final String encoded = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                connection.setRequestProperty("Authorization", "Basic " + encoded);
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                connection.setRequestMethod("GET");
                connection.connect();
                code = connection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                }
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                result = response.toString();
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
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseFilmPacks(result, code, type);
        }
    }

    /**
     * Fetches the user's own packs from the fixed Costanti.MY_FILMPACKS path and passes the result
     * to parseMyFilmPacks.
     */
    private class AsyncMyFilmPacks extends AsyncTask<String, Integer, String> {

        int code;
        String mobileToken = "";

        public AsyncMyFilmPacks(String mToken){
            code = 0;
            mobileToken = mToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection connection;
            URL url;
            String result = null;
            BufferedReader reader = null;
            try {
                url = new URL(Costanti.HOSTNAME + Costanti.MY_FILMPACKS);
                Log.d(TAG, url.toString());
                connection = (HttpsURLConnection) url.openConnection();
                final String login = Costanti.AUTH;
                final String encoded = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                connection.setRequestProperty("Authorization", "Basic " + encoded);
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                connection.setRequestMethod("GET");
                connection.connect();
                code = connection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                }
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                result = response.toString();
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
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseMyFilmPacks(result, code);
        }
    }

    /**
     * Posts the payment JSON to Costanti.PAYPAL_SEND_DATA with the same headers as the GET tasks;
     * its response only triggers a reload of the pack list.
     */
    private class AsyncSendPayPalData extends AsyncTask<String, Integer, String> {

        int code;
        String mobileToken = "";

        public AsyncSendPayPalData(String mToken){
            code = 0;
            mobileToken = mToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection connection;
            URL url = null;
            String result = null;
            BufferedReader reader = null;
            try {
                String urlParameters = "";
                // The first parameter is the request body; a null first element leaves the body as
                // the empty string.
                if (params != null) {
                    if (params[0] != null){
                        urlParameters = params[0];
                    }
                }
                url = new URL(Costanti.HOSTNAME + Costanti.PAYPAL_SEND_DATA);
                connection = (HttpsURLConnection) url.openConnection();
                String login = Costanti.AUTH;
                String encoded = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
                connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                connection.setRequestProperty("Authorization", "Basic " + encoded);
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Calling getOutputStream already opens the connection, so the later connect()
                // call has no further effect.
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(urlParameters);
                writer.flush();
                // Closing the writer flushes and ends the body before the status is read; the
                // response can only be read once the body has been written.
                writer.close();
                outputStream.close();
                connection.connect();
                code = connection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                }
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                result = response.toString();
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
            return result;
        }

        /**
         * Hands the body and status to parseDataPayPal, which logs them and reloads the packs.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseDataPayPal(result, code);
        }
    }
}
