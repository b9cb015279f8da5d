/*
 * Runs the login screen's logic. checkField validates the email and password, sendLogin builds a
 * JSON body with the device id, password and username and posts it on a background AsyncLogin, and
 * parseLogin turns the answer into view calls. checkLoginFacebook posts a Facebook id through
 * AsyncLoginFacebook instead, and parseLoginFacebook sends the user to registration when the
 * answer carries a "spamflixcode" key. On success both parsers store the user in the shared
 * Costanti.USER_AUTH and the user's mobile token through saveSharedUser before calling
 * goSuccessLogin. Each task sets its code field in doInBackground and hands it, with the body, to
 * its parser in onPostExecute on the main thread.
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
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.RecoverPasswordActivity;
import com.jalvilia.app.RegisterActivity;
import com.jalvilia.app.interfaces.I_Login;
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

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////


public class LoginActivityPresenter implements I_Login.LoginPresenter {

    private static String TAG = "LOGIN_ACTIVITY_PRESENTER";


    /**
     * Set only by the two-argument constructor. The no-argument constructor leaves view and
     * context null, and every method here that uses them needs them set first.
     */
    I_Login.EnventView view;
    Context context;


    public LoginActivityPresenter(){

    }

    public LoginActivityPresenter(I_Login.EnventView view, Context con){

        this.view = view;
        this.context = con;

    }


    @Override
    public void checkLoginFacebook(String idFacebook, User tmpUser) {




        // The id travels as param[0]. tmpUser goes through the task's constructor so
        // parseLoginFacebook can forward it to registration.
        String [] params = {idFacebook};
        new AsyncLoginFacebook(tmpUser).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);



    }

    /**
     * Always puts the "idFacebook" extra, even when it is null. "tmpUser" is added only when
     * non-null, so RegisterActivity has to handle that extra being absent.
     */
    @Override
    public void goToRegister(String idFacebook, User tmpUser) {

        Log.d(TAG,"goToRegister");


        Bundle args = new Bundle();
        args.putString("idFacebook", idFacebook);
        if (tmpUser != null){
            args.putSerializable("tmpUser", tmpUser);
        }


        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtras(args);


        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and the presenter only holds a generic Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }



    @Override
    public void goToRecoverPassword() {


        Log.d(TAG,"goToRecoverPassword");


        Intent intent = new Intent(context, RecoverPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


    }


    @Override
    public void checkField(String email, String password) {


        // Hidden again in this same call unless the email is valid; then it stays on until the
        // answer to sendLogin's request.
        view.showProgressBar();

        String msg = "";

        if(TextUtils.isEmpty(email) || TextUtils.isEmpty(password)){
            view.setFieldError();
            msg = context.getResources().getString(R.string.err_field);
        }
        else{


            // VERIFICA VALIDITA EMAIL
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                // sendLogin shows the progress bar again, so it stays visible until parseLogin
                // hides it.
                sendLogin(email, password);

                msg = "";
            }
            else{

                // inviare messaggio al l'activity
                msg = context.getResources().getString(R.string.err_email);

            }
        }

        // For a valid email msg is the empty string: the error line is hidden while the request
        // runs.
        if (!TextUtils.isEmpty(msg)) {
            view.hideProgressBar();
        }
        // The first argument is true only when msg is empty, meaning no validation error was
        // found.
        view.showMessageLogin(TextUtils.isEmpty(msg), msg);


    }


    /**
     * commit writes synchronously and its boolean result is ignored. It runs on the main thread
     * because the parsers call it from onPostExecute.
     */
    @Override
    public void saveSharedUser(String sharedKey) {


        // Get specific SharedPreferences file with name
        SharedPreferences mSharedPreference = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);


        //initialize Editor
        SharedPreferences.Editor editor = mSharedPreference.edit();


        // put the user token to SharedPreferences
        editor.putString(Costanti.SHARED_USER_TOKEN, sharedKey);


        // commits your edits
        editor.commit();


    }




    @Override
    public void sendLogin(String email, String password) {

        Log.d(TAG,"sendLogin");

        view.showProgressBar();

        Gson gson = new Gson();
        JsonObject json = new JsonObject();

        // The field names device, password and username form the body the login endpoint receives.
        json.addProperty("device",Costanti.ANDROID_ID);
        json.addProperty("password",password);
        json.addProperty("username",email);

        // The serialized body is the single parameter that AsyncLogin reads as param[0].
        new AsyncLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,json.toString());


    }


    // gestire il risultato della login
    private void parseLogin(String result, int code){


        // code stays 0 when the request threw before getResponseCode returned. That case falls
        // into the else branch and ends in goErrorLogin, just like any non-200 status.
        Log.d(TAG,"parseLogin: "+code);
        // The answer has come, so the progress bar shown by sendLogin goes on every path.
        view.hideProgressBar();
        if(code == 200){

            if(!TextUtils.isEmpty(result)){
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // A 200 body that contains a "spamflixcode" key counts as a rejected login and
                    // shows err_login instead of signing in.
                    if (jsonObj.has("spamflixcode")){
                        view.showMessageLogin(false, context.getResources().getString(R.string.err_login));

                    }
                    else{
                        Gson gson = new Gson();
                        JsonObject json = new JsonParser().parse(result).getAsJsonObject();

                        // Gson maps the JSON fields onto User by field name. Fields missing from
                        // the body keep their defaults.
                        User user = gson.fromJson(json, User.class);

                        if (user != null){

                            // This is global state that MyOrdersPresenter and MyProfilePresenter
                            // later read for the user id.
                            Costanti.USER_AUTH = user;

                            saveSharedUser(user.getMobiletoken());

                        }

                        view.hideProgressBar();
                        view.goSuccessLogin();
                    }


                } catch (JSONException e) {
                    // A malformed body only logs here; no message reaches the view. An empty
                    // body on 200 does the same.
                    e.printStackTrace();
                }



            }


        }else{
            view.hideProgressBar();
            view.goErrorLogin(  false, context.getString(R.string.login_title), context.getString(R.string.err_login));

        }



    }



    // gestire il risultato della login facebook
    private void parseLoginFacebook(String result, int code, String idFacebook, User mTmpUser){


        // Unlike parseLogin, this method does not hide the progress bar up front. It hides it only
        // on the success and error branches that reach the view.
        Log.d(TAG,"parseLoginFacebook: "+code);
        if(code == 200){

            if(!TextUtils.isEmpty(result)){
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // Here the "spamflixcode" key means the Facebook id has no account. Instead of
                    // an error, the user is sent to registration with the id and the temporary
                    // user.
                    if (jsonObj.has("spamflixcode")){

                        goToRegister(idFacebook, mTmpUser);

                    }
                    else{
                        Gson gson = new Gson();
                        JsonObject json = new JsonParser().parse(result).getAsJsonObject();

                        User user = gson.fromJson(json, User.class);

                        if (user != null){

                            Costanti.USER_AUTH = user;
                            saveSharedUser(user.getMobiletoken());

                        }

                        view.hideProgressBar();
                        view.goSuccessLogin();
                    }


                } catch (JSONException e) {
                    // A malformed body only logs here, and neither navigation nor a message
                    // follows.
                    e.printStackTrace();
                }



            }


        }else{
            view.hideProgressBar();
            view.goErrorLogin(  false, context.getString(R.string.login_title), context.getString(R.string.err_login));

        }



    }







    /**
     * code, idFacebook and tmpUser are written before or during doInBackground and read in
     * onPostExecute. AsyncTask makes the writes from the background thread visible on the main
     * thread.
     */
    private class AsyncLoginFacebook extends AsyncTask<String,Integer,String> {

        int code = 0;
        String idFacebook;
        User tmpUser;

        public AsyncLoginFacebook(User pTmpUser){
            tmpUser = pTmpUser;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {

            HttpsURLConnection urlConnection;
            String result = null;

            BufferedReader reader = null;


            try {
                // If no id is passed, idFacebook stays null and the concatenated path ends in
                // "/null".
                if (param != null && param[0] != null) {

                    idFacebook = param[0];
                }
                URL url = new URL(Costanti.HOSTNAME+Costanti.LOGIN_FACEBOOK+"/"+idFacebook);

                Log.d(TAG, url.toString());
                urlConnection = (HttpsURLConnection) url.openConnection();
                // Base64.NO_WRAP appends no newline to the encoded credentials, so none goes
                // into the header value.
                String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");

                // This POST sends no body. The Facebook id travels only in the URL path.
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();
                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));

                // For a non-200 status the body comes from the error stream. HttpURLConnection may
                // return null for that stream, and the resulting exception is caught below,
                // leaving result null.
                if (code == 200){
                    reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                }
                else{
                    reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getErrorStream()));
                }

                StringBuilder sb = new StringBuilder();
                String line = null;

                // get response json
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
                // On success the reader was already closed above. BufferedReader.close has no
                // effect on a second call.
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

            parseLoginFacebook(result, code, idFacebook, tmpUser);
        }



    }





    /**
     * Posts the JSON built by sendLogin to the login endpoint. It keeps the HTTP status in code
     * for onPostExecute.
     */
    private class AsyncLogin extends AsyncTask<String,Integer,String> {

        int code = 0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {

            HttpsURLConnection urlConnection;
            String result = null;

            BufferedReader reader = null;


            try {
                String parametro="";
                // With no parameter the body written is the empty string.
                if (param != null && param[0] != null) {

                    parametro = param[0];
                }


                URL url = new URL(Costanti.HOSTNAME+Costanti.LOGIN);

                urlConnection = (HttpsURLConnection) url.openConnection();
                String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                // setDoOutput(true) must come before getOutputStream, otherwise there is no
                // request body to write to.
                urlConnection.setDoOutput(true);


                // getOutputStream opens the connection itself, so the later connect call finds it
                // already open.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(parametro);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();



                // getResponseCode completes the request and waits for the status line. Any
                // IOException here leaves code at 0.
                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));

                if (code == 200){
                    reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                }
                else{
                    reader = new BufferedReader(new InputStreamReader(
                            urlConnection.getErrorStream()));
                }

                StringBuilder sb = new StringBuilder();
                String line = null;

                // get response json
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

            // Runs on the main thread, so parseLogin can touch the view directly.
            parseLogin(result,code);


        }



    }
}
