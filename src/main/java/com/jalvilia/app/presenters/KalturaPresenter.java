/*
 * Fetches playback data for a film or one of its extras from the backend over HTTPS, passes it to
 * the view, and reports the current playback position back to the server. Each public method reads
 * the user's mobile token from shared preferences and starts an AsyncTask on the thread pool
 * executor. The task's doInBackground runs a Basic-authenticated GET, reads the whole body as a
 * string and stores the HTTP status in a field. onPostExecute then runs on the main thread and
 * hands body and status to the matching parse method. That method calls view.playVideo every time,
 * falling back to an empty config and zeros when the status is not 200, the body is empty or the
 * JSON cannot be read. The save task's result is only logged.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalvilia.app.Costanti;
import com.jalvilia.app.interfaces.I_Kaltura;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner task classes are non-static, so they reach view, context and the parse methods through
 * this instance.
 */
public class KalturaPresenter implements I_Kaltura.KalturaPresenter{

    I_Kaltura.KalturaView view;
    Context context;

    private static String TAG = "KALTURA_PRESENTER";


    public KalturaPresenter(I_Kaltura.KalturaView view, Context context)
    {

        this.view = view;
        this.context = context;
    }
    @Override
    public void loadPlay(String idvideo) {
        Log.d(TAG,"loadPlay");

        // The progress bar is shown before the request starts; the result reaches the view only
        // later, through parsePlay.
        view.showProgressBar();

        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken = pref.getString(Costanti.SHARED_USER_TOKEN, null);

        // A null or empty token is turned into "", so the task always sends a string in the token
        // header.
        if(!TextUtils.isEmpty(mobileToken))
            Log.d(TAG,"MobileToken: present");
        else
            mobileToken = "";



        // String.valueOf on a null String gives the text "null", which then becomes the path
        // segment.
        String [] params={String.valueOf(idvideo)};
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // queuing behind them on the serial default.
        new AsyncPlayVideo(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

    }

    @Override
    public void loadPlayExtra(String idfilm, String extra) {

        Log.d(TAG,"loadPlayExtra");


        view.showProgressBar();

        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken = pref.getString(Costanti.SHARED_USER_TOKEN, null);

        if(!TextUtils.isEmpty(mobileToken))
            Log.d(TAG,"MobileToken: present");
        else
            mobileToken = "";



        // Order matters: the task takes index 0 as the film id and index 1 as the extra id when it
        // builds the URL.
        String [] params={String.valueOf(idfilm), String.valueOf(extra)};
        new AsyncPlayVideoExtra(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

    }



    /**
     * Turns a play response into playVideo arguments. Example: status 200 with body
     * {"idfilmview":12,"stop":340,"kalturatoken":"abc"} gives playVideo("abc", 340, 12). Any other
     * status gives playVideo("", 0, 0).
     */
    private void parsePlay(String ris, int code){

        Log.d(TAG,"parsePlay "+ris);

        String playerconfig = "";
        int idFilmView=0;
        int time = 0;

        if(code == 200) {

            if (!TextUtils.isEmpty(ris)) {

                JSONObject jObject;
                try {

                    jObject = new JSONObject(ris);


                    if (jObject.has("idfilmview"))
                        idFilmView = jObject.getInt("idfilmview");


                    // The inner catch keeps a bad "stop" value from aborting the parse: time stays
                    // 0 and kalturatoken is still read afterwards.
                    try {

                        if (jObject.has("stop"))
                            time = jObject.getInt("stop");


                    } catch (Exception e) {
                    }


                    if (jObject.has("kalturatoken"))
                        playerconfig = jObject.getString("kalturatoken");






                } catch (JSONException e) {
                    // Values read before the failure are kept; for example, if idfilmview is not
                    // an integer, time and playerconfig keep their defaults.
                    e.printStackTrace();
                }


            }

        }


        view.playVideo(playerconfig,time, idFilmView);

    }


    /**
     * Same flow as parsePlay, but the id comes from "idfilm" and no stop position is read, so time
     * is always 0 here.
     */
    private void parsePlayExtra(String ris, int code){

        Log.d(TAG,"parsePlayExtra "+ris);

        String playerconfig = "";
        int idFilmView=0;
        int time = 0;

        if(code == 200) {

            if (!TextUtils.isEmpty(ris)) {

                JSONObject jObject;
                try {

                    jObject = new JSONObject(ris);


                    if (jObject.has("idfilm"))
                        idFilmView = jObject.getInt("idfilm");


                    if (jObject.has("kalturatoken"))
                        playerconfig = jObject.getString("kalturatoken");



                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }


        view.playVideo(playerconfig,time, idFilmView);

    }



    @Override
    public void saveCurrentTimeFilm(String id, String time){

        // Unlike the play methods, this passes the token to the task as read, without the
        // empty-string fallback, and it does not show the progress bar.
        SharedPreferences pref = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE);
        String mobileToken = pref.getString(Costanti.SHARED_USER_TOKEN, null);

        Log.d(TAG, "Mobiletoken "+(TextUtils.isEmpty(mobileToken) ? "missing" : "present"));

        // id and time are placed into the URL path as given, in this order.
        String [] params = {id,time};
        new AsyncSaveCurrentTime(mobileToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

    }

    // KALTURA VIDEO


    private class AsyncPlayVideo extends AsyncTask<String, Integer, String> {

        /**
         * Written on the worker thread in doInBackground and read in onPostExecute. It stays 0 if
         * the request fails before a status arrives.
         */
        int code = 0;
        String mobileToken="";

        public AsyncPlayVideo(String mobileToken){
            this.mobileToken = mobileToken;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            URL url;
            HttpsURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resp = null;


            try {

                String file="";

                // The id becomes one path segment: "42" gives HOSTNAME + PLAY + "/42". With no
                // params, the URL is HOSTNAME + PLAY alone.
                if(params!=null && params.length>0)
                    file="/"+params[0];

                url = new URL(Costanti.HOSTNAME + Costanti.PLAY + file);
                Log.d(TAG,url.toString());
                urlConnection = (HttpsURLConnection) url.openConnection();


                // NO_WRAP keeps Base64 from adding a line break, which would corrupt the
                // Authorization header value.
                String base64EncodedCredentials = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic "+base64EncodedCredentials);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                urlConnection.setRequestMethod("GET");


                urlConnection.connect();

                code = urlConnection.getResponseCode();

                Log.d(TAG, String.valueOf(code));

                // On a non-200 status the error stream is read, so the server's error body is
                // still returned, although parsePlay ignores it because the code is not 200.
                if (code == 200) {

                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                } else {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));

                }


                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so a multi-line JSON body is joined without
                // newlines; JSON parsing is unaffected.
                while ((line = reader.readLine()) != null) {

                    sb.append(line);
                }


                resp = sb.toString();

                reader.close();



            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {

                // Closing again here covers the path where reading throws before the close above.
                // A second close on a BufferedReader does nothing.
                if (reader != null)
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }


            // resp is null after any exception. parsePlay treats null as empty and still calls
            // playVideo with its defaults.
            return resp;
        }

        @Override
        protected void onPostExecute(String ris) {

            super.onPostExecute(ris);


            // Runs on the main thread, so parsePlay can update the view directly.
            parsePlay(ris, code);



        }


    }




    private class AsyncPlayVideoExtra extends AsyncTask<String, Integer, String> {

        int code = 0;
        String mobileToken="";

        public AsyncPlayVideoExtra(String mobileToken){
            this.mobileToken = mobileToken;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            URL url;
            HttpsURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resp = null;


            try {

                String idfilm="";
                if(params!=null && params.length>0)
                    idfilm="/"+params[0];

                String extra="";
                if(params!=null && params.length>0)
                    extra="/"+params[1];



                // With params {"7","3"} the URL is HOSTNAME + PLAY + "/7/extra/3".
                url = new URL(Costanti.HOSTNAME + Costanti.PLAY + idfilm + "/extra" + extra);
                Log.d(TAG,url.toString());
                urlConnection = (HttpsURLConnection) url.openConnection();


                String base64EncodedCredentials = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic "+base64EncodedCredentials);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                urlConnection.setRequestMethod("GET");


                urlConnection.connect();

                code = urlConnection.getResponseCode();

                Log.d(TAG, String.valueOf(code));

                if (code == 200) {

                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                } else {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));

                }


                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {

                    sb.append(line);
                }


                resp = sb.toString();

                reader.close();



            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {

                if (reader != null)
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }


            return resp;
        }

        @Override
        protected void onPostExecute(String ris) {

            super.onPostExecute(ris);


            // Uses the status recorded by doInBackground; it is 0 if no response was received.
            parsePlayExtra(ris, code);



        }


    }





    ////// SAVE CURRENT TIME



    private class AsyncSaveCurrentTime extends AsyncTask<String, Integer, String> {

        int code = 0;
        String mobileToken="";

        public AsyncSaveCurrentTime(String mobileToken){
            this.mobileToken = mobileToken;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            URL url;
            HttpsURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resp = null;


            try {

                String id="";
                // A null id or time becomes "", which leaves an empty path segment; id "5" and
                // time "120" give HOSTNAME + SAVE_TIME + "/5/currentTs/120".
                if(params!=null && params[0]!=null)
                    id=params[0];

                String time="";
                if(params!=null && params[1]!=null)
                    time=params[1];


                url = new URL(Costanti.HOSTNAME + Costanti.SAVE_TIME + "/" + id + "/currentTs/" + time );
                Log.d(TAG,url.toString());
                urlConnection = (HttpsURLConnection) url.openConnection();


                String base64EncodedCredentials = Base64.encodeToString(Costanti.AUTH.getBytes(), Base64.NO_WRAP);

                urlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                urlConnection.setRequestProperty("Authorization", "Basic "+base64EncodedCredentials);
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty(Costanti.PARAM_MOBILETOKEN, mobileToken);
                urlConnection.setRequestMethod("GET");


                urlConnection.connect();

                code = urlConnection.getResponseCode();

                Log.d(TAG, String.valueOf(code));

                if (code == 200) {

                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                } else {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));

                }


                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {

                    sb.append(line);
                }


                resp = sb.toString();

                reader.close();

                // The save response is only logged here; nothing is passed back to the presenter
                // or view.
                Log.d(TAG, "AsyncSaveCurrentTime - "+resp);



            } catch (IOException e) {
                Log.d("IOException", "IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d("Exception", "Exception");
                e.printStackTrace();
            } finally {

                if (reader != null)
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }


            return resp;
        }

        /**
         * Nothing is done with the result, so a failed save does not reach the user.
         */
        @Override
        protected void onPostExecute(String ris) {

            super.onPostExecute(ris);



        }


    }



}
