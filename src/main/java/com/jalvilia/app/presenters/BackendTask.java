/*
 * Sends one HTTPS request to the backend on a background thread and returns the response body as a
 * string. Every request carries Basic authentication built from Costanti.AUTH and the mobile token
 * given to the constructor. params[0] is appended to HOSTNAME. When params[1] is present and not
 * null, it is written as a UTF-8 POST body; otherwise a GET is sent. The HTTP status is left in
 * code for the subclass's onPostExecute. On any exception the result is null.
 */
package com.jalvilia.app.presenters;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.jalvilia.app.Costanti;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The backend request of GeneralPresenter, RegisterActivityPresenter, WatchlistPresenter and
 * WatchedListPresenter: params[0] is the path after HOSTNAME; a params[1] is sent as the JSON body
 * of a POST, otherwise the request is a GET. Each presenter's task reads code in onPostExecute.
 */
abstract class BackendTask extends AsyncTask<String,Integer,String> {

    private static final String TAG = "BackendTask";

    /**
     * The value stays 0 when the request fails before a status arrives, so callers that test for
     * 200 or 400 treat such a failure as their general error case.
     */
    int code = 0;
    String mobileToken;

    BackendTask(String token){
        this.mobileToken = token;
    }

    @Override
    protected String doInBackground(String... param) {

        HttpsURLConnection urlConnection;
        String result = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(Costanti.HOSTNAME+param[0]);
            Log.d(TAG, url.toString());

            urlConnection = (HttpsURLConnection) url.openConnection();
            // NO_WRAP keeps the encoded credentials on one line, which an HTTP header value
            // requires.
            String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

            urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
            urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
            urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);

            // A request with no second argument, or with a null second argument, is a GET.
            if (param.length > 1 && param[1] != null){
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(param[1]);
                writer.flush();
                writer.close();
                os.close();
            }else{
                urlConnection.setRequestMethod("GET");
            }
            urlConnection.connect();

            code = urlConnection.getResponseCode();
            Log.d(TAG, String.valueOf(code));

            // Any status other than 200 is read from the error stream, so an error body still
            // reaches the caller as the result.
            if (code == 200){
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            }
            else{
                reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
            }

            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops the line breaks, so the result is the lines joined with no separator.
            // That is harmless for JSON.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            reader.close();

        } catch (IOException e) {
            Log.d("IOException", "IOException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("Exception", "Exception");
            e.printStackTrace();
        }
        finally{
            // The reader is closed again here so that it is also released when reading throws
            // before the close inside the try.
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
}
