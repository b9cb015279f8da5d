/*
 * Fetches the logged-in user's orders. loadOrder reads the mobile token from shared preferences
 * and the user id from Costanti.USER_AUTH, then starts AsyncMyOrder, which sends a GET with basic
 * auth and the token as a header. parseOrder expects a JSON array and converts each element into a
 * Payments object with Gson. It then shows either the list or a no-result message. No request is
 * made while USER_AUTH is null, so a login has to have filled it first.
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
import com.jalvilia.app.interfaces.I_MyOrder;
import com.jalvilia.app.model.Payments;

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

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////


public class MyOrdersPresenter implements I_MyOrder.MyOrderPresenter {

    private static String TAG = "MY_ORDER_PRESENTER";


    /**
     * Assigned only by the two-argument constructor and needed by loadOrder and parseOrder.
     */
    I_MyOrder.MyOrderView myOrderView;
    Context context;


    public MyOrdersPresenter(){

    }

    public MyOrdersPresenter(I_MyOrder.MyOrderView view, Context con){

        this.myOrderView = view;
        this.context = con;

    }


    @Override
    public void loadOrder() {



        // RETREIVE TOKEN USER
        SharedPreferences mSharedPreference = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        // The token is null when saveSharedUser never ran. It is still passed on unchanged as the
        // header value.
        String token = mSharedPreference.getString(Costanti.SHARED_USER_TOKEN, null);
        if (Costanti.USER_AUTH != null){

            // For a user id of 42, params is {"42"}. The task then builds HOSTNAME + REGISTRATION
            // + "/" + MY_ORDER + "/42".
            String [] params = {String.valueOf(Costanti.USER_AUTH.getIduser())};
            myOrderView.showProgressBar();
            new AsyncMyOrder(token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

        }




    }


    // Gestido risultato ordini
    private void parseOrder(String result, int code){


        // Every failure, whether a non-200 status, an empty body or a malformed array, leaves
        // orders empty. The user then sees the same no-result message as for a user with no
        // orders.
        Log.d(TAG,"parseOrder "+result);

        ArrayList<Payments> orders = new ArrayList<>();

        if(code == 200){

            if(!TextUtils.isEmpty(result)){
                try {

                    JSONArray arr=new JSONArray(result);




                    Gson gson = new Gson();

                    if (arr.length() > 0){
                        for (int i=0; i < arr.length(); i++) {

                            // An element that is not an object throws JSONException, which the
                            // outer catch handles. That stops the loop, but the orders already
                            // added are still shown.
                            JSONObject jsonOrder = arr.getJSONObject(i);

                            // The element is re-serialized and parsed into a Gson tree so that
                            // Gson can map it onto Payments.
                            JsonObject json= new JsonParser().parse(jsonOrder.toString()).getAsJsonObject();




                            // This inner catch skips a single element Gson cannot map, and the
                            // remaining orders are still collected.
                            try{
                                Payments orderTmp =  gson.fromJson(json, Payments.class);

                                // AGGIUNGO ALLA LISTA
                                orders.add(orderTmp);


                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    }



                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }


        }


        // CONTROLLO SE ALMENO UN ORDINE VENGA TROVATO
        if (orders.size() > 0){

            // MANDO LA LISTA ALLA VIEW
            myOrderView.showOrder(orders);
            myOrderView.hideProgressBar();

        }
        else{
            // NESSUN ORDINE TROVATO
            myOrderView.hideProgressBar();
            // Also reached for an empty array, where the loop never ran.
            myOrderView.showMessage(context.getResources().getString(R.string.my_order_no_result));
        }







    }



    /**
     * Sends a GET for the orders. mobileToken comes from the constructor, and code is read back in
     * onPostExecute.
     */
    private class AsyncMyOrder extends AsyncTask<String,Integer,String> {

        int code = 0;
        String mobileToken;
        public AsyncMyOrder(String token){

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
                // Without a parameter the URL ends at MY_ORDER, with no user id segment.
                if (param != null && param[0] != null) {
                    parametro = "/"+param[0];

                }


                URL url = new URL(Costanti.HOSTNAME+ Costanti.REGISTRATION+"/"+Costanti.MY_ORDER+parametro);

                Log.d(TAG, url.toString());
                urlConnection = (HttpsURLConnection) url.openConnection();
                String basicAuth = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic " + basicAuth);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                // The mobile token goes in a header whose name comes from
                // Costanti.PARAM_MOBILETOKEN, next to the basic-auth credentials.
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                code = urlConnection.getResponseCode();
                Log.d(TAG, String.valueOf(code));

                // Non-200 bodies are read from the error stream. parseOrder ignores them anyway
                // because it checks code first.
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

            // result is null if any exception occurred. parseOrder then reports no results.
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Gestisco gli ordini
            parseOrder(result,code);


        }



    }
}
