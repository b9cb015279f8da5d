/*
 * Acts as the presenter for a film details screen. Each public method reads the stored user token
 * from SharedPreferences and starts an AsyncTask on the thread pool. The task sends an HTTPS
 * request with a Basic authorization header and a mobile token header, and records the response
 * code and body in the background. In onPostExecute, on the main thread, the task hands both to a
 * private parse method, which updates the view or shows a Toast. Some parse steps start the next
 * request: a user refresh ends by loading the film, a film load may fetch a currency rate before
 * showing the film, and a gift card lookup spends the coupon it gets through useCoupons.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.TrailerActivity;
import com.jalvilia.app.interfaces.I_DetailsFilm;
import com.jalvilia.app.model.Currency;
import com.jalvilia.app.model.Film;
import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.model.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state of its own: the inputs of each request travel in the fields of its
 * AsyncTask and come back through onPostExecute, so several requests can be in flight at once
 * without sharing anything but view and context.
 */
public class DetailsFilmPresenter implements I_DetailsFilm.DetailsFilmPresenter {

    /**
     * Tag for the presenter's own log lines; the catch blocks in the tasks log under their own
     * fixed tags instead.
     */
    private static String TAG = "DETAILS_FILM_PRESENTER";
    /**
     * The view and context are set only by the two-argument constructor and are read by every
     * parse step and every public method.
     */
    I_DetailsFilm.DetailsFilmInterfaceView view;
    Context context;

    public DetailsFilmPresenter(I_DetailsFilm.DetailsFilmInterfaceView view, Context context){
        this.view = view;
        this.context = context;
    }

    /**
     * Leaves view and context null. Every public method reads context, so none of them may be
     * called on an instance built this way.
     */
    public DetailsFilmPresenter(){}

    /**
     * Refreshes the signed-in user before loading the film. The user id comes from the static
     * Costanti.USER_AUTH, so that must be set before this call. The token is passed as read, null
     * included, rather than replaced by an empty string. parseUser ends in loadDataFilm(idFilm) on
     * every path, so the film loads whether or not the refresh succeeds.
     */
    @Override
    public void retrieveUser(int idFilm) {
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String token          = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside the others
        // rather than wait behind them. A user id of 15 is passed as "15" and becomes the path
        // REGISTRATION + "/15".
        new AsyncRetreiveUser(token,idFilm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(Costanti.USER_AUTH.getIduser()));
    }

    /**
     * Shows the progress bar, which stays up through the whole chain until parseFilms,
     * setRatePriceFilm or parseCurrencyRate hides it. A missing or empty stored token becomes "",
     * so the header always gets a non-null value.
     */
    @Override
    public void loadDataFilm(int idFilm) {
        Log.d(TAG,"loadDataFilm");
        view.showProgressBar();
        String mobileToken = "";
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String received       = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        if(!TextUtils.isEmpty(received)){
            mobileToken = received;
        }
        // The film id is the single path segment: for id 42 the request goes to FILMS + "/42".
        new AsyncGetFilms(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(idFilm));
    }

    /**
     * The two ints play different parts. idFilms becomes the path segment of the gift card lookup.
     * idFilm, kalturaId and price are kept in the task and handed to useCoupons once a coupon
     * comes back. The progress bar shown here is hidden by parseCouponsByGiftCard on failure, or
     * by parseUseCoupons after the coupon is spent.
     */
    @Override
    public void getCouponByGiftcard(int idFilms, int idFilm,  String kalturaId,double price) {
        Log.d(TAG,"getCouponByGiftcard");
        view.showProgressBar();
        String mobileToken = "";
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String received       = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        if(!TextUtils.isEmpty(received)){
            mobileToken = received;
        }
        new AsyncGetCouponsByGiftcard(mobileToken,idFilm,kalturaId,price).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(idFilms));
    }

    /**
     * Opens TrailerActivity directly, with no network request, passing the id under the key
     * "idVideo"; the receiving activity must read that same key. FLAG_ACTIVITY_NEW_TASK is set
     * because context need not be an Activity, and Android expects that flag when an activity is
     * started from a non-Activity context.
     */
    @Override
    public void loadTrailer(String idVideo) {
        Log.d(TAG,idVideo);
        Bundle bundle = new Bundle();
        bundle.putString("idVideo", idVideo);
        Intent intent = new Intent(context, TrailerActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends no arguments: the task starts with an empty params array, and only the token header
     * identifies the user. On success, parsePayPalToken hands the token to the view without hiding
     * the progress bar shown here.
     */
    @Override
    public void getPayPalToken() {
        view.showProgressBar();
        String mobileToken = "";
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String received = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        if (!TextUtils.isEmpty(received)) {
            mobileToken = received;
        }
        new AsyncPayPalToken(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called both from the view and from parseCouponsByGiftCard, and shows no progress bar itself.
     * The four values are passed as strings in a fixed order (film id, coupon, amount, kalturaId),
     * and AsyncUseCoupons reads them by index, so the two orders must match.
     */
    @Override
    public void useCoupons(String coupon,int idFilms,String kalturaId,double mAmount) {
        Log.d(TAG,"useCoupons");
        String mobileToken = "";
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String received = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        if (!TextUtils.isEmpty(received)) {
            mobileToken = received;
        }
        // String.valueOf on the double uses Java's default text: 4.99 becomes "4.99" and 5 becomes
        // "5.0", and that text goes into the URL as is. String.valueOf on a null coupon gives the
        // text "null", not null.
        new AsyncUseCoupons(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(idFilms),String.valueOf(coupon),String.valueOf(mAmount),kalturaId);
    }

    /**
     * Serializes the whole PayPalData object with Gson and posts it as the request body. It shows
     * no progress bar, and the token is passed as read, so a missing token reaches the task as
     * null.
     */
    @Override
    public void sendDataPayment(PayPalData payPalData) {
        Log.d(TAG,"sendDataPayment");
        Gson gson = new Gson();
        String requestdata = gson.toJson(payPalData);
        Log.d(TAG,requestdata);
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken       = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        new AsyncSendPayPalData(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(requestdata));
    }

    /**
     * Sends the rating without a progress bar. Both ids travel as strings, film first and rating
     * second, and AsyncSendRanking reads them in that order.
     */
    @Override
    public void saveRating(int idFilm, int idRating) {
        Log.d(TAG,"saveRating");
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken       = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        new AsyncSendRanking(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(idFilm),String.valueOf(idRating));
    }

    /**
     * Asks the server to start free play of a film. Only a 200 answer leads anywhere, to
     * view.startFilmFreeKaltura; any other outcome is silent.
     */
    @Override
    public void playFree(int idFilm) {
        Log.d(TAG,"playFree");
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken       = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        new AsyncPlayFree(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(idFilm));
    }

    /**
     * ASYNC TOKEN PAYPAL
     */
    private class AsyncPayPalToken extends AsyncTask<String, Integer, String>{
        /**
         * The code stays 0 if the request fails before a response code is read. The parse step
         * then treats it as a failure, like any non-200 answer.
         */
        int code = 0;
        String mobileToken = "";
        public AsyncPayPalToken(String m){
            mobileToken = m;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                // The URL is fixed: HOSTNAME plus PAYPAL_TOKEN, with no path parameters.
                url = new URL(Costanti.HOSTNAME + Costanti.PAYPAL_TOKEN);
                client = (HttpsURLConnection) url.openConnection();
                // The Basic credential is Costanti.AUTH encoded in Base64 with NO_WRAP; the
                // default flags would append a line break, which cannot appear inside a header
                // value.
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                // This task sets the header by the literal name "MobileToken", where the other
                // tasks use Costanti.PARAM_MOBILETOKEN.
                client.setRequestProperty("MobileToken", this.mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                // getResponseCode blocks this background thread until the server answers; the code
                // is stored in the field so that onPostExecute can read it.
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                // On a non-200 code the error stream is read instead, so the server's error body
                // still ends up in result. The parse step decides by code first and by body
                // second.
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a multi-line body arrives as one string
                // with its line breaks removed.
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                // Failures are only logged. The result stays null and the code keeps its last
                // value, and onPostExecute still runs the parse step.
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                // Closes the reader on the exception path. After a normal run it is already
                // closed, and closing a BufferedReader twice has no further effect.
                if(reader!=null) {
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
            // onPostExecute runs on the main thread, so the parse step may touch the view and show
            // Toasts.
            parsePayPalToken(result,code);
        }
    }

    /**
     * The token is passed on only when the code is 200, the body is not empty, and the JSON has an
     * "accesstoken" key. In every other case the progress bar is hidden and the error Toast shown.
     */
    private void parsePayPalToken(String jsonTxt,int code) {
        Log.d(TAG,"parsePayPalToken");
        if(code == HttpsURLConnection.HTTP_OK){
            if(!TextUtils.isEmpty(jsonTxt)) {
                try {
                    JSONObject json = new JSONObject(jsonTxt);
                    if(json.has("accesstoken")) {
                        String token = json.getString("accesstoken");
                        // The return skips the error path below, and the progress bar stays shown
                        // at this point.
                        view.setClientToken(token);
                        return;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        view.hideProgressBar();
        Toast.makeText(context,context.getResources().getString(R.string.pay_pal_error), Toast.LENGTH_LONG).show();
    }

    /**
     *
     ASYNC DATA PAYMENT
     */

    private class AsyncSendPayPalData extends AsyncTask<String, Integer, String>{
        int code = 0;
        String mobileToken = "";
        public AsyncSendPayPalData(String m){
            mobileToken = m;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String data = "";
                // Only the first param is used: the JSON text from sendDataPayment. A null entry
                // sends an empty body.
                if(params != null && params[0] != null){
                    data = params[0];
                }
                url = new URL(Costanti.HOSTNAME + Costanti.PAYPAL_SEND_DATA);
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                client.setRequestMethod("POST");
                client.setDoInput(true);
                // setDoOutput(true) is needed before getOutputStream can be used to send the POST
                // body.
                client.setDoOutput(true);
                // getOutputStream opens the connection, so the body is fully written and closed
                // before connect(), which then has no further effect.
                OutputStream os = client.getOutputStream();
                // The body is encoded as UTF-8, matching the charset named in the Content-Type
                // header.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            parseDataPayPal(result,code);
        }
    }

    /**
     * The response code is only logged. Success depends on the body being exactly "true": "True",
     * " true" or a JSON object all show the error Toast, as does a null or empty body. startView
     * is called on every path, after the Toast.
     */
    private void parseDataPayPal(String result,int code) {
        Log.d(TAG,"parseDataPayPal: "+result+" "+code);
        if(!TextUtils.isEmpty(result)) {
            if(result.equals("true")){
                Toast.makeText(context,context.getResources().getString(R.string.pay_pal_success), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context,context.getResources().getString(R.string.pay_pal_error), Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.pay_pal_error), Toast.LENGTH_LONG).show();
        }
        view.startView();
    }


    /**
     *
     ASYNC USE COUPONS
     */
    private class AsyncUseCoupons extends AsyncTask<String, Integer, String>{
        int code = 0;
        String mobileToken = "";
        /**
         * kalturaId is filled from params[3] on the background thread and read in onPostExecute;
         * AsyncTask orders doInBackground before onPostExecute, so the value set there is what the
         * parse step receives.
         */
        String kalturaId = "";
        public AsyncUseCoupons(String m){
            mobileToken = m;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String idFilm = "";
                // Indexes 0 to 3 follow the order used in useCoupons. The checks guard only
                // against null entries. With fewer than four params the index error is caught by
                // the Exception branch below, leaving result null and code 0.
                if(params != null && params[0] != null){
                    idFilm = params[0];
                }
                String coupon = "";
                if(params != null && params[1] != null){
                    coupon = params[1];
                }
                String price ="";
                if(params != null && params[2] != null){
                    price = params[2];
                }
                if(params != null && params[3] != null){
                    kalturaId = params[3];
                }
                // For coupon "ABC", film 42 and price "4.99", the part after USE_COUPONS is
                // "ABC/toPay/42/withPrice/4.99". The coupon is appended as is, with no encoding
                // and no separator added before it.
                url = new URL(Costanti.HOSTNAME + Costanti.USE_COUPONS+coupon+"/toPay/"+idFilm+"/withPrice/"+price);
                Log.d(TAG,url.toString());
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            // The kalturaId read in doInBackground is passed on with the result and code.
            parseUseCoupons(result,code,kalturaId);
        }
    }

    /**
     * The progress bar of a gift card lookup is hidden first (startView shows it again while the
     * film reloads). Only HTTP 200 is handled. A non-empty body shows success and calls startView
     * only when "payed" is true. If "payed" is false, the error Toast is shown. If "payed" is
     * missing, nothing is shown.
     */
    private void parseUseCoupons(String jsonTxt,int code,String mKalturaId) {
        Log.d(TAG, "parseFilms " + jsonTxt);
        view.hideProgressBar();
        // A non-200 code, including 0 after a failed connection, ends here with only the progress
        // bar hidden.
        if(code == HttpsURLConnection.HTTP_OK){
            if(!TextUtils.isEmpty(jsonTxt)) {
                try {
                    JSONObject jsonResponse = new JSONObject(jsonTxt);
                    // An empty object {} has length 0 and ends silently, the same as a missing
                    // "payed" key.
                    if(jsonResponse.length() > 0) {
                        if(jsonResponse.has("payed")) {
                            // getBoolean accepts a JSON boolean or the strings "true" and "false".
                            // Any other value raises JSONException, which is caught below, and
                            // nothing is shown.
                            if(jsonResponse.getBoolean("payed")){
                                Toast.makeText(this.context,this.context.getResources().getString(R.string.coupon_use_success), Toast.LENGTH_LONG).show();
                                view.startView();
                            }else{
                                Toast.makeText(this.context,this.context.getResources().getString(R.string.coupon_use_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    }



                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                // A 200 answer with an empty body shows the coupon error Toast.
                Toast.makeText(context,context.getResources().getString(R.string.coupon_use_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * ASYNC GET COUPON BY GIFTCARD
     */
    private class AsyncGetCouponsByGiftcard extends AsyncTask<String, Integer, String>{
        int code = 0;
        String mobileToken = "";
        /**
         * idFilms holds the film id that getCouponByGiftcard passed as idFilm, not the value used
         * in the lookup URL. This field, kalturaId and price are carried unchanged to
         * parseCouponsByGiftCard.
         */
        int idFilms;
        String kalturaId;
        double price;
        public AsyncGetCouponsByGiftcard(String m,int idFilms,String kalturaId,double price){
            this.mobileToken = m;
            this.idFilms = idFilms;
            this.kalturaId = kalturaId;
            this.price = price;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String codeCoupons = "";
                // Only the array length is tested here, so a null entry becomes the segment
                // "/null".
                if(params != null && params.length > 0){
                    codeCoupons = "/"+params[0];
                }
                // With idFilms 7, the lookup goes to GIFTCARD_GETCOUPON + "/7".
                url = new URL(Costanti.HOSTNAME + Costanti.GIFTCARD_GETCOUPON+codeCoupons);
                Log.d(TAG,url.toString());
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            parseCouponsByGiftCard(result,code,this.idFilms,this.kalturaId,this.price);
        }
    }

    /**
     * This chains into a second request: a non-empty "coupon" from a 200 answer is spent at once
     * through useCoupons, with the film, Kaltura id and price captured when the lookup started.
     * Any other answer hides the progress bar and shows the coupon error Toast.
     */
    private void parseCouponsByGiftCard(String jsonTxt, int code,int idFilm,String mKalturaId,double mPrice) {
        Log.d(TAG,"parseCouponsByGiftCard "+jsonTxt);
        if(code == HttpsURLConnection.HTTP_OK){
            if(!TextUtils.isEmpty(jsonTxt)) {
                try {
                    JSONObject jsonCoupon = new JSONObject(jsonTxt);
                    String coupon = "";
                    // An empty object, a missing "coupon" key or an empty coupon string falls
                    // through to the error path below, as does a JSONException.
                    if(jsonCoupon.length() > 0){
                        if(jsonCoupon.has("coupon")) {
                            coupon = jsonCoupon.getString("coupon");
                            if(!TextUtils.isEmpty(coupon)) {
                                // This starts AsyncUseCoupons without showing the progress bar
                                // again, so the bar shown by getCouponByGiftcard stays up until
                                // parseUseCoupons hides it.
                                useCoupons(coupon,idFilm,mKalturaId,mPrice);
                                return;
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        view.hideProgressBar();
        Toast.makeText(context,context.getResources().getString(R.string.coupon_use_error), Toast.LENGTH_LONG).show();
    }


    /**
     *
     ASYNC SAVE RANKING
     */
    private class AsyncSendRanking extends AsyncTask<String, Integer, String>{
        int code = 0;
        String mobileToken = "";
        public AsyncSendRanking(String m){
            mobileToken = m;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String idFilm = "";
                // params[0] is the film id and params[1] the rating id, the order in which
                // saveRating passes them.
                if(params != null && params[0] != null){
                    idFilm = params[0];
                }
                String idRating = "";
                if(params != null && params[1] != null){
                    idRating = params[1];
                }
                // The rating id and film id are placed in the path as ADD_RANKING + "/" + rating +
                // "/toFilm/" + film, the reverse of the order they are read from params.
                url = new URL(Costanti.HOSTNAME + Costanti.ADD_RANKING+"/"+idRating+"/toFilm/"+idFilm);
                Log.d(TAG,url.toString());
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                // The rating is stored through a GET request; no body is sent.
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            parseRanking(result,code);
        }
    }

    /**
     * On a 200 answer with a non-empty body, the view restarts and the success Toast follows. A
     * 200 with an empty body shows nothing. Any other code, including 0 after a failed connection,
     * shows the rating error Toast.
     */
    private void parseRanking(String jsonTxt,int code) {
        Log.d(TAG,"parseRanking "+jsonTxt);
        if(code == HttpsURLConnection.HTTP_OK){
            if(!TextUtils.isEmpty(jsonTxt)) {
                view.startView();
                Toast.makeText(context,context.getResources().getString(R.string.rate_success), Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.rate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ASYNC GET USER
     */
    private class AsyncRetreiveUser extends AsyncTask<String, Integer, String>{
        int code = 0;
        String mobileToken = "";
        /**
         * The request does not use idFilm. It rides along so that parseUser can load the film
         * afterward.
         */
        int idFilm = 0;
        public AsyncRetreiveUser(String m,int idFilm){
            this.mobileToken = m;
            this.idFilm = idFilm;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String userId = "";
                if(params != null && params[0] != null){
                    // The id comes from String.valueOf(int), so it is never null and always forms
                    // one segment, such as "/15".
                    userId = "/"+params[0];
                }
                url = new URL(Costanti.HOSTNAME + Costanti.REGISTRATION+userId);
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            parseUser(result,code,idFilm);
        }
    }

    /**
     * Replaces the static Costanti.USER_AUTH, which the rest of the app shares, with the user from
     * a 200 answer. On every other outcome the previous value stays in place.
     */
    private void parseUser(String jsonTxt, int code,int idFilm) {
        Log.d(TAG,"parseUser "+jsonTxt);
        if(code == HttpsURLConnection.HTTP_OK){
            if(!TextUtils.isEmpty(jsonTxt)) {
                try {
                    // The JSONObject is built and dropped only so that text which is not a JSON
                    // object raises JSONException and skips the Gson step.
                    new JSONObject(jsonTxt);
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    User mUser = gson.fromJson(parser.parse(jsonTxt).getAsJsonObject(), User.class);
                    if(mUser != null) {
                        Costanti.USER_AUTH = mUser;
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path, whether the refresh succeeded or not, so retrieveUser always goes
        // on to the film load and its progress bar.
        loadDataFilm(idFilm);
    }


    /**
     *
     ASYNC GET FILM
     */
    private class AsyncGetFilms extends AsyncTask<String, Integer, String>{
        int code = 0;
        String mobileToken = "";
        public AsyncGetFilms(String m){
            mobileToken = m;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String parameters = "";
                // Only the array length is tested; loadDataFilm always passes exactly one id.
                if(params != null && params.length > 0){
                    parameters = "/"+params[0];
                }
                url = new URL(Costanti.HOSTNAME + Costanti.FILMS+parameters);
                Log.d(TAG,Costanti.HOSTNAME + Costanti.FILMS+parameters);
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            parseFilms(result,code);
        }
    }

    /**
     * The film is built only from a non-empty JSON object on a 200 answer. Favourites load first,
     * then the price is converted before the film is shown. Any other answer hides the progress
     * bar and shows the service error Toast.
     */
    private void parseFilms(String jsonTxt, int code) {
        Log.d(TAG,"parseFilms");
        if(code == HttpsURLConnection.HTTP_OK){
            if(!TextUtils.isEmpty(jsonTxt)) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonFilm = new JSONObject(jsonTxt);
                    if(jsonFilm.length() > 0) {
                        JsonParser parser = new JsonParser();
                        // The checked JSONObject is turned back into text and parsed again for
                        // Gson, so the film fields come from the same object that passed the
                        // length check.
                        Film film = gson.fromJson(parser.parse(jsonFilm.toString()).getAsJsonObject(), Film.class);
                        if(film != null) {
                            // The favourite state is requested with the id read from the response,
                            // before the price step starts its own request.
                            view.loadFavourite(film.getIdfilm());
                            /**
                             * get currency
                             */
                            setRatePriceFilm(film);
                            return;
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        view.hideProgressBar();
        Toast.makeText(context,context.getResources().getString(R.string.err_service), Toast.LENGTH_LONG).show();
    }

    /**
     * Decides whether the shown price needs converting. With no stored currency, or one equal to
     * CURRENCY_DEFAULT_CODE, the film is shown at once. Otherwise a rate request for that code
     * runs, and parseCurrencyRate shows the film. In both cases the progress bar from loadDataFilm
     * is hidden just before showDataFilm.
     */
    private void setRatePriceFilm(Film film){
        Log.d(TAG,"setRatePriceFilm");
        SharedPreferences mSharedPref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String currencyName    = mSharedPref.getString(Costanti.SHARED_CURRENCY_SELECTED, null);
        // This token is not replaced by "" as in loadDataFilm, so a missing token reaches the task
        // as null.
        String mobileToken     = mSharedPref.getString(Costanti.SHARED_USER_TOKEN, null);
        if(currencyName != null && !currencyName.equals(Costanti.CURRENCY_DEFAULT_CODE)){
            new AsyncCurrencyRate(mobileToken,film).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(currencyName));
        }else{
            view.hideProgressBar();
            view.showDataFilm(film);
        }
    }

    /**
     * ASYNC GET CURRENCY RATE
     */
    private class AsyncCurrencyRate extends AsyncTask<String, Integer, String> {
        int code = 0;
        String mobileToken = "";
        /**
         * The task holds the film object, and parseCurrencyRate changes it in place before it is
         * shown.
         */
        Film film;
        public AsyncCurrencyRate(String m,Film film) {
            this.mobileToken = m;
            this.film = film;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try {
                String parameters = "";
                if(params != null && params.length > 0){
                    // The stored currency code forms the last segment; a stored "USD" gives
                    // CURRENCY_RATE + "/USD".
                    parameters = "/"+params[0];
                }
                url = new URL(Costanti.HOSTNAME + Costanti.CURRENCY_RATE+parameters);
                Log.d(TAG,url.toString());
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                } else {
                    reader = new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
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
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseCurrencyRate(result, code,film);
        }
    }

    /**
     * The price is converted only on a 200 answer with a non-empty JSON object. On any other
     * outcome the film is still shown, without its currency fields being set.
     */
    private void parseCurrencyRate(String jsonTxt, int code,Film film) {
        Log.d(TAG,"parseCurrencyRate");
        if (code == HttpsURLConnection.HTTP_OK) {
            try {
                Gson gson = new Gson();
                JSONObject jsonCurrency = new JSONObject(jsonTxt);
                if (jsonCurrency.length() > 0) {
                    JsonParser parser = new JsonParser();
                    Currency currency = gson.fromJson(parser.parse(jsonCurrency.toString()).getAsJsonObject(), Currency.class);
                    if (currency != null) {
                        double dPriceCurrency = 0;
                        double dRate = currency.getRate();
                        // The converted price is the base price times the rate: a price of 10.0 at
                        // a rate of 1.2 gives 12.0. The base price is kept, and the result goes
                        // into a separate field.
                        dPriceCurrency = (film.getPrice() * dRate);
                        String code_currency = currency.getCode();

                        // The currency code stored on the film is the one the server returned, not
                        // the one that was requested.
                        film.setCodeCurrency(currency.getCode());
                        film.setPriceCurrency(dPriceCurrency);
                        Log.d(TAG, " CODE: "+code_currency+" Rate: "+dRate+" dPriceCurrency: "+dPriceCurrency);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These two calls run on every path, so the screen always leaves the loading state once
        // the rate request ends.
        view.hideProgressBar();
        view.showDataFilm(film);
    }

    /**
     *
     ASYNC PLAY FREE
     */
    private class AsyncPlayFree extends AsyncTask<String, Integer, String>{
        /**
         * As in the other tasks, the code stays 0 when no response code was read, and
         * parsePlayFree then ignores the result.
         */
        int code = 0;
        String mobileToken = "";
        public AsyncPlayFree(String m){
            mobileToken = m;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            URL url;
            HttpsURLConnection client = null;
            BufferedReader reader = null;
            String result = null;
            try
            {
                String idFilm = "";
                if(params != null && params[0] != null){
                    idFilm = params[0];
                }

                // For film 42, the request goes to PAY_FREE + "/42"; a null params entry leaves
                // the segment empty, giving PAY_FREE + "/".
                url = new URL(Costanti.HOSTNAME + Costanti.PAY_FREE+"/"+idFilm);
                Log.d(TAG,url.toString());
                client = (HttpsURLConnection) url.openConnection();
                String auth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);
                client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                client.setRequestProperty("Authorization", "Basic " + auth);
                client.setRequestProperty("Content-Type", "application/json; utf-8");
                client.setRequestProperty(Costanti.PARAM_MOBILETOKEN, this.mobileToken);
                client.setRequestMethod("GET");
                client.connect();
                code = client.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == HttpsURLConnection.HTTP_OK) {
                    reader=new BufferedReader(new InputStreamReader(client.getInputStream()));
                }else{
                    reader=new BufferedReader(new InputStreamReader(client.getErrorStream()));
                }
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buffer.append(line);
                }
                result = buffer.toString();
                reader.close();
            }
            catch (IOException e)
            {
                Log.d("IOException","IOException");
                e.printStackTrace();
            }catch (Exception e){
                Log.d("Exception","Exception");
                e.printStackTrace();
            } finally {

                if(reader!=null) {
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
            parsePlayFree(result,code);
        }
    }

    /**
     * Only the code matters and the body is ignored. A non-200 answer is dropped with no Toast and
     * no change to the progress bar.
     */
    private void parsePlayFree(String jsonTxt,int code) {
        Log.d(TAG,"parsePlayFree");
        if(code == HttpsURLConnection.HTTP_OK){
            view.startFilmFreeKaltura();
        }
    }


}
