/*
 * Refreshes the profile of the logged-in user. loadProfile reads the mobile token from shared
 * preferences and the id from Costanti.USER_AUTH, then starts AsyncRetreiveUser, which sends a GET
 * for that user with basic auth and the token header. parseUser maps the JSON object onto User,
 * replaces the shared USER_AUTH with it and passes it to showProfile. Non-200 statuses, empty
 * bodies and JSON that org.json cannot read end in the err_service message. No request starts
 * while USER_AUTH is null.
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
import com.jalvilia.app.interfaces.I_MyProfile;
import com.jalvilia.app.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////


public class MyProfilePresenter implements I_MyProfile.MyProfilePresenter {

    private static String TAG = "MY_PROFILE_PRESENTER";


    /**
     * Assigned only by the two-argument constructor and needed by loadProfile and parseUser.
     */
    I_MyProfile.MyProfileView myProfileView;
    Context context;


    public MyProfilePresenter(){

    }

    public MyProfilePresenter(I_MyProfile.MyProfileView view, Context con){

        this.myProfileView = view;
        this.context = con;

    }



    @Override
    public void loadProfile() {



        // RETREIVE TOKEN USER
        SharedPreferences mSharedPreference = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        // This is the token saved by LoginActivityPresenter.saveSharedUser. It is null if that
        // never ran.
        String token = mSharedPreference.getString(Costanti.SHARED_USER_TOKEN, null);
        if (Costanti.USER_AUTH != null){

            // The user id becomes the last path segment. For id 42, the URL is HOSTNAME +
            // REGISTRATION + "/42".
            String [] params = {String.valueOf(Costanti.USER_AUTH.getIduser())};
            myProfileView.showProgressBar();
            new AsyncRetreiveUser(token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

        }




    }


    // Gestido risultato utente
    private void parseUser(String result, int code){


        // code 0 means the request threw before a status arrived. Like any non-200 status, it ends
        // in err_service.
        Log.d(TAG,"parseUser "+code);

        if(code == 200){

            if(!TextUtils.isEmpty(result)){
                try {

                    // validates the response as a JSON object
                    JSONObject jsonObj = new JSONObject(result);


                    // The body is parsed a second time as a Gson tree for mapping. The org.json
                    // parse above only rejects text it cannot read.
                    JsonObject json = new JsonParser().parse(result).getAsJsonObject();


                    Gson gson = new Gson();
                    User user =  gson.fromJson(json, User.class);

                    if (user != null){

                        // Replaces the user stored at login, so later readers of USER_AUTH, such
                        // as loadOrder, see the refreshed data.
                        Costanti.USER_AUTH = user;

                        // PASSO I DATI ALLA VIEW
                        myProfileView.showProfile(user);
                        myProfileView.hideProgressBar();


                    }else{

                        // SERVIZIO NON DISPONIBILE
                        myProfileView.showMessage(context.getResources().getString(R.string.err_service));
                    }




                } catch (JSONException e) {

                    e.printStackTrace();
                    // The progress bar is hidden before the message, the same order used on the
                    // other failure branches.
                    myProfileView.hideProgressBar();
                    myProfileView.showMessage(context.getResources().getString(R.string.err_service));
                }


            }else{

                // SERVIZIO NON DISPONIBILE
                myProfileView.hideProgressBar();
                myProfileView.showMessage(context.getResources().getString(R.string.err_service));
            }


        }else{

            // SERVIZIO NON DISPONIBILE
            myProfileView.hideProgressBar();
            myProfileView.showMessage(context.getResources().getString(R.string.err_service));
        }








    }




    /**
     * Sends a GET for one user. mobileToken comes from the constructor, and code carries the
     * status to onPostExecute.
     */
    private class AsyncRetreiveUser extends AsyncTask<String,Integer,String> {

        int code = 0;
        String mobileToken;


        public  AsyncRetreiveUser(String token){

            mobileToken = token;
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
                String parametro="";
                if (param != null && param[0] != null) {
                    // Without a parameter the URL stops at REGISTRATION, with no user id segment.
                    parametro = "/"+param[0];

                }


                URL url = new URL(Costanti.HOSTNAME+ Costanti.REGISTRATION+parametro);

                urlConnection = (HttpsURLConnection) url.openConnection();
                String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                // Same header name as the orders request: the token identifies the user alongside
                // the shared basic-auth credentials.
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));

                // The error stream may be null, and the resulting exception is caught below,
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
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Returns null after any exception. parseUser then relies on code, which stays 0
            // unless getResponseCode returned.
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Called on the main thread, where parseUser updates the view.
            parseUser(result, code);


        }



    }
}
