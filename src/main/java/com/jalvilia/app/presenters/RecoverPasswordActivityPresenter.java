/*
 * Validates an email address, asks the password-recovery endpoint to act on it, and reports the
 * result to the view. checkField shows the progress bar and rejects an empty or malformed address
 * with a message. Otherwise it calls sendRecoverEmail, which reads the stored mobile token and
 * starts AsyncRecoverPassword. That task issues an HTTPS GET with the encoded email in the path
 * and records the status code. onPostExecute then calls parseRecover, which hides the progress bar
 * and shows either success with the server's reply or a service error.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_RecoverPassword;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class RecoverPasswordActivityPresenter implements I_RecoverPassword.RecoverPresenter {
    private static String TAG = "RECOVER_ACTIVITY_PRESENTER";
    I_RecoverPassword.RecoverView view;
    Context context;

    public RecoverPasswordActivityPresenter(){}
    public RecoverPasswordActivityPresenter(I_RecoverPassword.RecoverView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * For a valid address the progress bar stays visible until parseRecover hides it; in both
     * failure branches it is hidden here. Only an empty field calls setFieldError. Text that fails
     * Patterns.EMAIL_ADDRESS, such as one without an @, gets the email-format message alone.
     */
    @Override
    public void checkField(String email) {
        view.showProgressBar();

        boolean validate = false;
        String msg = "";

        if(!TextUtils.isEmpty(email)){
            if(Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                validate = true;
                sendRecoverEmail(email);

            }else{
                msg = context.getResources().getString(R.string.err_email);
            }
        }else{
            view.setFieldError();
            msg = context.getResources().getString(R.string.err_field);
        }

        if(validate == false){
            view.hideProgressBar();
            view.showMessageRecover(validate,msg);
        }
    }

    /**
     * Being public, this can be reached without checkField's validation. An absent token becomes
     * an empty string, so the mobile-token header is still sent.
     */
    @Override
    public void sendRecoverEmail(String email) {
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken = pref.getString(Costanti.SHARED_USER_TOKEN, null);

        if(mobileToken == null || TextUtils.isEmpty(mobileToken)) mobileToken = "";
        else Log.d(TAG, "mobile token loaded");

        String[] params = new String[]{String.valueOf(email)};
        AsyncRecoverPassword asyncRecoverPassword = new AsyncRecoverPassword(mobileToken);
        asyncRecoverPassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Runs one GET with no request body. As in the now-playing task, code is set in the background
     * and read in onPostExecute on the main thread. If the request fails before a status is read,
     * code stays 0 and parseRecover reports a service error.
     */
    private class AsyncRecoverPassword extends AsyncTask<String, Integer, String> {
        int code = 0;

        String mobileToken = "";
        String email = "";

        public AsyncRecoverPassword(String mobileToken) {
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
                // With no usable argument the email stays empty, and the URL ends in a trailing
                // slash.
                if(params != null && params[0] != null){
                    email = params[0];
                }
                // The email goes into the path encoded, so characters such as "%" or "+" reach
                // the server as typed.
                URL url = new URL(Costanti.HOSTNAME+Costanti.RECOVER_PASSWORD+"/"+Uri.encode(email));

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // Base64.NO_WRAP appends no newline to the encoded credentials, as in the
                // now-playing request.
                String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                urlConnection.setRequestMethod("GET");

                urlConnection.connect(); //Send data

                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));
                if (code == 200) {
                    reader = new BufferedReader(new InputStreamReader( urlConnection.getInputStream()));
                }else{
                    // If the error stream is null, reading throws and is caught, leaving output
                    // null.
                    reader = new BufferedReader(new InputStreamReader( urlConnection.getErrorStream()));
                }

                StringBuilder sb = new StringBuilder();

                String line = null;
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

            parseRecover(output, code);
        }
    }

    /**
     * Only code 200 counts as success, and the raw response text is handed to the view as the
     * success message. Every other code, including 500 and 0, shows the service error.
     */
    private void parseRecover(String response, int code){
        Log.d(TAG, "parseRecover "+response);

        if(code == 200){
            String title = context.getResources().getString(R.string.recover_title);

            view.hideProgressBar();
            view.goSuccessRecover(true,title,response);
        }else{
            view.hideProgressBar();
            view.showMessageRecover(false, context.getResources().getString(R.string.err_service));
        }
    }

}
