/*
 * Runs registration as a chain of steps: checkMandatoryField, then checkFieldEmail, then
 * checkFieldPassword. Each check either stops with an error message and the progress bar hidden,
 * or calls the next step. The last step calls sendRegister. sendRegister keeps the email and
 * password, then posts the user as JSON. A successful answer makes parseRegister call
 * saveSharedUser, which posts a login with the kept credentials. parseLogin then stores the user
 * in Costanti.USER_AUTH, saves its mobile token and opens the home screen. The country list is
 * fetched separately, and its results are copied into the list that getlistCountries hands to the
 * view. Each request runs as an AsyncRegister task, and its type chooses the parse step.
 */
package com.jalvilia.app.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.R;
import com.jalvilia.app.interfaces.I_Register;
import com.jalvilia.app.model.Countries;
import com.jalvilia.app.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////
// MVP DESIGN PATTERN ///
//////////////////////////////////////

/**
 * Presenter for registration: checks the form field by field, posts the new user, then logs in
 * with the same email and password so that the home screen opens logged in.
 */
public class RegisterActivityPresenter implements I_Register.RegisterPresenter {

    private static String TAG = "REGISTER_ACTIVITY_PRESENTER";

    /**
     * These tags decide which parse method handles a finished request.
     */
    private static final String TYPE_COUNTRIES = "COUNTRIES";
    private static final String TYPE_REGISTER = "REGISTER";
    private static final String TYPE_LOGIN = "LOGIN";

    I_Register.RegisterView view;
    Context context;

    /**
     * The view's adapter keeps this very list, so the countries are added to it when they arrive.
     */
    ArrayList<Countries> listCountries = new ArrayList<>();

    /**
     * Email and password typed in the form, kept for the login that follows the registration.
     */
    String email, password;

    public RegisterActivityPresenter(I_Register.RegisterView view, Context con){
        this.view = view;
        this.context = con;
    }


    private String getToken(){
        String mobileToken = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).getString(Costanti.SHARED_USER_TOKEN, null);
        if(mobileToken == null || TextUtils.isEmpty(mobileToken)) mobileToken = "";
        return mobileToken;
    }

    @Override
    public void getCountries() {
        Log.d(TAG,"getCountries");
        new AsyncRegister(getToken(), TYPE_COUNTRIES).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.REGISTRATION_COUNTRIES);
    }

    @Override
    public ArrayList<Countries> getlistCountries() {
        return listCountries;
    }

    /**
     * Name, surname, both emails and both passwords are required; the optional panel is not.
     */
    @Override
    public void checkMandatoryField(User user) {
        // The progress bar is shown before the checks, and every failing check hides it again.
        view.showProgressBar();

        // Only emptiness is tested here, so a field holding just spaces passes and is judged by
        // the later checks.
        if (TextUtils.isEmpty(user.getName()) || TextUtils.isEmpty(user.getSurname())
                || TextUtils.isEmpty(user.getEmail()) || TextUtils.isEmpty(user.getRepeatEmail())
                || TextUtils.isEmpty(user.getPassword()) || TextUtils.isEmpty(user.getRepeatPassword())){
            view.setFieldError();
            view.hideProgressBar();
            view.showMessageRegister(false, context.getResources().getString(R.string.err_field));
        }else{
            checkFieldEmail(user);
        }
    }

    @Override
    public void checkFieldEmail(User user) {
        // VERIFICA VALIDITA EMAIL
        if (Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches() && user.getEmail().equals(user.getRepeatEmail())){
            checkFieldPassword(user);
        }else{
            view.hideProgressBar();
            view.showMessageRegister(false, context.getResources().getString(R.string.err_email));
        }
    }

    @Override
    public void checkFieldPassword(User user) {
        // Only equality is checked here; there is no rule on length or content.
        if (user.getPassword().equals(user.getRepeatPassword())){
            // Clears an earlier error; the request owns the progress bar from here.
            view.showMessageRegister(true, "");
            // The progress bar stays visible here, because the registration request takes it over.
            sendRegister(user);
        }else{
            view.hideProgressBar();
            view.showMessageRegister(false, context.getResources().getString(R.string.err_login));
        }
    }

    /**
     * The user carries facebookid when the registration started from Facebook.
     */
    @Override
    public void sendRegister(User user) {
        Log.d(TAG,"sendRegister");
        view.showProgressBar();
        // The credentials are kept before the request, because parseRegister uses them to log in
        // once the account exists.
        email = user.getEmail();
        password = user.getPassword();
        String jsonUser = new Gson().toJson(user);
        new AsyncRegister(getToken(), TYPE_REGISTER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.REGISTRATION, jsonUser);
    }

    /**
     * Logs in with the new account, as the login screen does; parseLogin then saves the token.
     */
    @Override
    public void saveSharedUser(String email, String pass) {
        Log.d(TAG,"saveSharedUser");
        JsonObject json = new JsonObject();
        // If ANDROID_ID has not been set yet, the device property is sent without a value.
        json.addProperty("device",Costanti.ANDROID_ID);
        json.addProperty("password",pass);
        json.addProperty("username",email);

        // The login goes out with whatever token is already saved, which is "" when nobody has
        // logged in on this device.
        new AsyncRegister(getToken(), TYPE_LOGIN).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Costanti.LOGIN, json.toString());
    }


    private void parseCountries(String result, int code){
        Log.d(TAG,"parseCountries "+code);
        if (code == 200 && !TextUtils.isEmpty(result)){
            try {
                JSONArray arr = new JSONArray(result);
                Gson gson = new Gson();
                ArrayList<Countries> countries = new ArrayList<>();
                // Each element is converted on its own, so one element that fails to convert is
                // skipped and the rest are kept.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    try{
                        countries.add(gson.fromJson(obj.toString(), Countries.class));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // The list is only cleared once the whole array has been parsed, so an answer that
                // is not a JSON array leaves the old countries in place.
                listCountries.clear();
                listCountries.addAll(countries);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A 200 answer with "spamflixcode" means the email is already registered.
     */
    private void parseRegister(String result, int code){
        Log.d(TAG,"parseRegister "+code);
        // Outcomes are chosen by status. A 200 with a body checks for the error object. A 400
        // means the fields were refused. Anything else, including a failed request (code 0) or a
        // 200 with an empty body, shows the service error.
        if (code == 200 && !TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("spamflixcode")){
                    view.hideProgressBar();
                    view.showMessageRegister(false, context.getResources().getString(R.string.err_email));
                }else{
                    // The progress bar stays shown through the login that follows, and parseLogin
                    // hides it.
                    saveSharedUser(email, password);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A 200 body that is not a JSON object counts as a service error.
                view.hideProgressBar();
                view.showMessageRegister(false, context.getResources().getString(R.string.err_service));
            }
        }else if (code == 400){
            view.hideProgressBar();
            view.showMessageRegister(false, context.getResources().getString(R.string.err_field));
        }else{
            view.hideProgressBar();
            view.showMessageRegister(false, context.getResources().getString(R.string.err_service));
        }
    }

    private void parseLogin(String result, int code){
        Log.d(TAG,"parseLogin "+code);
        User user = null;
        // A user is built only from a 200 object without the error key. Every other answer leaves
        // user null and goes to the failure branch.
        if (code == 200 && !TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObj = new JSONObject(result);
                if (!jsonObj.has("spamflixcode")){
                    user = new Gson().fromJson(new JsonParser().parse(result).getAsJsonObject(), User.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The progress bar is hidden on every path, before the view either navigates away or shows
        // the failure.
        view.hideProgressBar();
        if (user != null){
            Costanti.USER_AUTH = user;

            SharedPreferences.Editor editor = context.getSharedPreferences(Costanti.SHARED_PREFER_NAME, Context.MODE_PRIVATE).edit();
            // This token is what getToken returns for later requests, and what
            // GeneralPresenter.checkUserAuth uses to restore the session on the next start.
            editor.putString(Costanti.SHARED_USER_TOKEN, user.getMobiletoken());
            editor.commit();

            view.goToHome();
        }else{
            // When the new account cannot be logged in, the registration result screen is shown
            // with the login title and the login error.
            view.goResultRegister(false, context.getResources().getString(R.string.login_title), context.getResources().getString(R.string.err_login));
        }
    }


    /**
     * A BackendTask whose type picks the parse step.
     */
    private class AsyncRegister extends BackendTask {

        String type;

        public AsyncRegister(String token, String type){
            super(token);
            this.type = type;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A type that matches none of the three tags finishes without any effect.
            if (TYPE_COUNTRIES.equals(type)){
                parseCountries(result, code);
            }else if (TYPE_REGISTER.equals(type)){
                parseRegister(result, code);
            }else if (TYPE_LOGIN.equals(type)){
                parseLogin(result, code);
            }
        }
    }
}
