/*
 * Fetches the list of currencies from the backend, marks the one the user prefers, and stores the
 * user's choice. loadCurrency shows progress, reads the stored mobile token and starts
 * AsyncCurrency, which performs an HTTPS GET off the main thread and records the status.
 * onPostExecute hands the body and status to parseCurrency. parseCurrency maps the JSON array to
 * Currency objects, flags the preferred one through setSelectedCurrency, and shows the list or an
 * error. saveCurrency writes a selected code under the same preferences key that
 * setSelectedCurrency reads.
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
import com.jalvilia.app.interfaces.I_Currency;
import com.jalvilia.app.model.Currency;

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

public class CurrencyPresenter implements I_Currency.CurrencyPresenter {

    private static String TAG="CURRENCY_PRESENTER";
    /**
     * View; calls made from the task go through onPostExecute and so run on the main thread.
     */
    I_Currency.CurrencyView view;
    /**
     * Used for shared preferences and to resolve the err_service string.
     */
    Context context;


    public CurrencyPresenter(I_Currency.CurrencyView view, Context context) {
        this.view=view;
        this.context=context;
    }

    @Override
    public void loadCurrency() {
        Log.d(TAG,"loadCurrency");

        view.showProgressBar();

        //get mobileToken for link customer
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, 0); // 0 - for private mode
        // No saved token gives null; null and "" both become "", so the token header is sent with
        // an empty value.
        String mobileToken=pref.getString(Costanti.SHARED_USER_TOKEN,null);
        if (!TextUtils.isEmpty(mobileToken)){
            Log.d(TAG,"mobileToken present");
        }else{
            mobileToken = "";
        }

        //recupero elenco valute
        new AsyncCurrency(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * One GET to the currency endpoint; it takes no execute arguments and sends no body.
     */
    private class AsyncCurrency extends AsyncTask<String, Integer, String> {
        String mobileToken;
        public AsyncCurrency(String mobToken){
            mobileToken = mobToken;
        }

        /**
         * Status of the response, 0 if the request failed before one was read; set on the
         * background thread and read in onPostExecute.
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

                URL url = new URL(Costanti.HOSTNAME+Costanti.CURRENCY);

                Log.d(TAG,url.toString());

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                String userPassword = Costanti.AUTH;
                // NO_WRAP keeps the Basic credentials on a single line, as a header value
                // requires.
                String encoding = Base64.encodeToString(userPassword.getBytes(),Base64.NO_WRAP);
                urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization","Basic "+encoding);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN,mobileToken);
                urlConnection.setRequestMethod("GET");

                //Code HTTP status and message
                urlConnection.connect();

                code = urlConnection.getResponseCode();
                Log.d(TAG,String.valueOf(code));
                if (code == 200) {
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    // Non-200 bodies are read from the error stream; a null error stream raises an
                    // exception that the generic catch turns into a null result.
                    bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                }

                StringBuilder builder = new StringBuilder();
                String line;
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
            // Only reached after an exception, so parseCurrency receives null and shows the error.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            parseCurrency(res,code);
        }

    }

    /**
     * Flags the first currency whose code equals the stored choice, or "EUR" when nothing is
     * stored. With a stored "USD" and a list of EUR, USD, the USD entry is flagged. If no code
     * matches, this method flags nothing.
     */
    private void setSelectedCurrency(ArrayList<Currency> listCurrency){
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, 0); // 0 - for private mode
        String currencySelected=pref.getString(Costanti.SHARED_CURRENCY_SELECTED,null);
        //forzo l'euro come valuta
        if (currencySelected == null || TextUtils.isEmpty(currencySelected)){
            currencySelected = "EUR";
        }
        //imposto la valuta preferita dall'utente
        for (Currency currency : listCurrency){
            if (currency.getCode() != null && !TextUtils.isEmpty(currency.getCode()) && currency.getCode().equals(currencySelected)){
                currency.setSelected(true);
                break;
            }
        }
    }

    /**
     * Persists the code of each selected currency with a blocking commit. Every write uses the
     * same key, so the last selected entry in list order wins. With no selected entry nothing is
     * written and the earlier choice stays.
     */
    @Override
    public void saveCurrency(ArrayList<Currency> list) {

        Log.d(TAG,"saveCurrency");

        String currencySelected = null;
        for (Currency currency : list){
            if (currency.isSelected() && !TextUtils.isEmpty(currency.getCode())){
                currencySelected = currency.getCode();

                //save selected currency
                SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, 0); // 0 - for private mode
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(Costanti.SHARED_CURRENCY_SELECTED, currencySelected);
                edit.commit();

            }
        }

    }

    /**
     * Only status 200 with a non-empty body is parsed. Other statuses, 0 included, and empty or
     * null bodies fall through with an empty list to the error branch.
     */
    private void parseCurrency(String result, int code){

        Log.d(TAG, "parseCurrency: "+result+" "+code);

        ArrayList<Currency> listCurrency = new ArrayList<>();
        //Result Ok
        if ( code == 200 && !TextUtils.isEmpty(result)) {

            try {
                Gson gson = new Gson();
                JSONArray dataArray = new JSONArray(result);

                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObj = (JSONObject) dataArray.get(i);
                        // The org.json object is reparsed by Gson's JsonParser so Gson can map it
                        // to Currency.
                        JsonObject jsonObject = new JsonParser().parse(jsonObj.toString()).getAsJsonObject();
                        Currency currency = gson.fromJson(jsonObject, Currency.class);
                        listCurrency.add(currency);
                    }
                }

            } catch (JSONException e) {
                // A JSONException ends the loop but keeps the currencies parsed before it, which
                // are still shown.
                e.printStackTrace();
            }


        }

        // An empty array lands in the error branch just as a failed request does.
        if (listCurrency.size()>0 ) {

            //Set currency selected
            setSelectedCurrency(listCurrency);

            view.hideProgressBar();
            // The list reaches the view already carrying the selection flag set just above.
            view.showCurrency(listCurrency);

        } else {
            view.hideProgressBar();
            view.showError(context.getResources().getString(R.string.err_service));
        }


    }


}
