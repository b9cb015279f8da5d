/*
 * Runs the login screen: email and password are read on demand and handed to
 * LoginActivityPresenter, which validates them and calls back through the I_Login.EnventView
 * methods to show errors, toggle the progress bar, open MainActivity or show a result fragment. A
 * second path logs in through the Facebook SDK: a custom layout clicks the SDK LoginButton, the
 * result comes back through onActivityResult to the CallbackManager, a Graph request fetches the
 * profile, and parseJsonFacebook builds a User for the presenter. Result fragments are tracked in
 * the shared static Costanti.myFragList, which goErrorLogin, onBackPressed, onBackClickListener
 * and onDestroy keep in step with the fragment manager.
 */
package com.jalvilia.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jalvilia.app.interfaces.I_Login;
import com.jalvilia.app.model.User;
import com.jalvilia.app.presenters.LoginActivityPresenter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements I_Login.EnventView, FragmentResult.OnBackClickListener {
    private static String TAG= "LOGIN_ACTIVITY";

    /*--presenter--*/
    LoginActivityPresenter loginActivityPresenter;

    /*--layout xml--*/
    LoginButton loginButton;
    /**
     * Created in onCreate before the callback is registered on loginButton; onActivityResult feeds
     * it the login result so the registered FacebookCallback fires.
     */
    CallbackManager callbackManager;
    /**
     * The only read permission the login button requests, needed for the email field asked for in
     * getUserProfile.
     */
    private static final String EMAIL = "email";
    /**
     * onActivityResult compares the incoming request code with this value before forwarding to
     * callbackManager; results with any other code go only to super.
     */
    private static final int CODE_FACEBOOK = 0xFACE;
    EditText etLoginEmail, etLoginPassword;
    TextView tvLoginError;
    /**
     * Clickable layouts that act as the Facebook login, email login and go-to-register buttons.
     */
    RelativeLayout rLoginFb, rLogin, rContentGoRegister;
    FrameLayout frameResultLogin;
    ImageView imgHeaderLoginBack;
    ProgressBar progress_login;
    TextView tvForgotPassword;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the FacebookCallback registered in onCreate would never receive
        // onSuccess, onCancel or onError.
        if(requestCode == CODE_FACEBOOK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // The presenter keeps this activity as its view and calls back into it, so it must exist
        // before any listener below can fire.
        loginActivityPresenter = new LoginActivityPresenter(this,this.getApplicationContext());

        /*---FACEBOOK----*/
        loginButton = (LoginButton)findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));

        /*---layout xml---*/
        frameResultLogin = findViewById(R.id.frameResultLogin);
        etLoginEmail = (EditText) findViewById(R.id.etLoginEmail);
        etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
        rLogin = (RelativeLayout) findViewById(R.id.rLogin);
        rLoginFb = (RelativeLayout) findViewById(R.id.rLoginFb);
        tvLoginError = (TextView) findViewById(R.id.tvLoginError);
        progress_login = (ProgressBar) findViewById(R.id.progress_login);
        rContentGoRegister = (RelativeLayout) findViewById(R.id.rContentGoRegister);
        imgHeaderLoginBack = (ImageView) findViewById(R.id.imgHeaderLoginBack);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

        /*---LISTENER---*/
        rLoginFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible layout only relays the click, so the SDK button's own login flow and
                // registered callback handle everything that follows.
                loginButton.performClick();
            }
        });

        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("loginButton", "onSuccess");
                // A missing result or access token is treated like an error and sends the user to
                // registration with no prefilled data.
                if(loginResult != null && loginResult.getAccessToken() != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    getUserProfile(accessToken);
                }else{
                    loginActivityPresenter.goToRegister(null,null);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; the user stays on the login screen with nothing changed.
                Log.d("loginButton", "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("loginButton", "onError");
                loginActivityPresenter.goToRegister(null,null);
                error.printStackTrace();
            }
        });

        rLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLogin();
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginActivityPresenter.goToRecoverPassword();
            }
        });

        rContentGoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginActivityPresenter.goToRegister(null,null);
            }
        });

        imgHeaderLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView();
            }
        });
    }

    /**
     * Reads both fields and lets the presenter do all validation; if reading a field throws, that
     * value stays null and is still passed on, so checkField must accept nulls.
     */
    private void checkLogin(){
        String email = null;
        try {
            email = etLoginEmail.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        String password = null;
        try {
            password = etLoginPassword.getText().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.loginActivityPresenter.checkField(email,password);
    }

    /**
     * Asks the Graph API for the current user's profile; the request runs in the background and
     * parseJsonFacebook runs later in the callback, not before this method returns.
     */
    private void getUserProfile(final AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the request produced no profile, and in that case
                        // the flow stops silently without reaching the presenter.
                        if (object != null) {
                            parseJsonFacebook(object,currentAccessToken);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the response to these four fields; parseJsonFacebook reads only email, first_name
        // and last_name from it.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds a User from the profile JSON and passes it to the presenter together with the
     * Facebook identifier.
     */
    private void parseJsonFacebook(JSONObject object,AccessToken currentAccessToken){
        Log.d(TAG, "parseJsonFacebook" );

        // Despite the variable name, the value stored as the Facebook token is the access token's
        // user id, not the token string itself.
        String token = currentAccessToken.getUserId();
        Log.d(TAG, "token Facebook: " + token);

        User user = new User();
        user.setFbToken(token);

        if (object != null) {
            // One try block covers all three fields, so a JSONException on one field skips the
            // fields read after it while keeping those already set; missing or empty fields are
            // left unset on the User.
            try {
                Log.d("parseJsonFacebook",object.toString());

                if (object.has("email")) {
                    String email = object.getString("email");
                    if (!TextUtils.isEmpty(email)) {
                        Log.d(TAG,email);
                        user.setEmail(email);
                    }
                }

                if (object.has("first_name")) {
                    String fist_name = object.getString("first_name");
                    if (!TextUtils.isEmpty(fist_name)) {
                        Log.d(TAG,fist_name);
                        user.setName(fist_name);
                    }
                }

                if (object.has("last_name")) {
                    String last_name = object.getString("last_name");
                    if (!TextUtils.isEmpty(last_name)) {
                        Log.d(TAG,last_name);
                        user.setSurname(last_name);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /*---LOGOUT FACEBOOK---*/
        try{
            // Clearing the SDK session means a later tap on rLoginFb goes through the Facebook
            // login again instead of reusing the current session.
            LoginManager.getInstance().logOut();
        }catch (Exception e){
            e.printStackTrace();
        }

        loginActivityPresenter.checkLoginFacebook(token,user);
    }

    @Override
    public void showMessageLogin(boolean isValid,String msgError) {
        Log.d(TAG, "message" );
        if(!isValid) {
            tvLoginError.setVisibility(View.VISIBLE);
            tvLoginError.setText(msgError);
        }else{
            tvLoginError.setVisibility(View.GONE);

        }
    }

    @Override
    public void goSuccessLogin() {
        Intent it = new Intent(LoginActivity.this, MainActivity.class);
        // finish after startActivity removes the login screen, so back from MainActivity does not
        // return here.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }

    @Override
    public void goErrorLogin(boolean success,String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("success",success);
        frameResultLogin.setVisibility(View.VISIBLE);

        FragmentResult fr = new FragmentResult();
        fr.setOnBackClickListener(this);
        fr.setArguments(bundle);
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        // The fragment currently in the frame is dropped from the shared list before the new one
        // is added, so the list holds at most one entry for this frame.
        Costanti.myFragList.remove(getSupportFragmentManager().findFragmentById(R.id.frameResultLogin));
        Costanti.myFragList.add(fr);
        fragmentTransaction.replace(R.id.frameResultLogin,fr);
        fragmentTransaction.commit();
    }

    @Override
    public void showProgressBar() {
        // Only a GONE bar is made visible; an INVISIBLE bar is left as it is, and hideProgressBar
        // likewise only acts on a VISIBLE bar.
        if(progress_login != null) {
            if(progress_login.getVisibility() == View.GONE) {
                progress_login.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgressBar() {
        if(progress_login != null) {
            if (progress_login.getVisibility() == View.VISIBLE) {
                progress_login.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFieldError() {
        etLoginEmail.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
        etLoginPassword.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    @Override
    public void setFieldBase(EditText et) {
        if(et != null){
            et.setHintTextColor(getResources().getColor(android.R.color.black));
        }

    }

    @Override
    public void closeView() {
        Log.d(TAG, "closeView");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only when the activity is really finishing, not on a configuration change, are its
        // fragments purged from the shared list, so the list survives rotation.
        if (isFinishing()) Costanti.myFragList.removeAll(getSupportFragmentManager().getFragments());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(Costanti.myFragList != null && Costanti.myFragList.size() > 0){
            Fragment lastFrag = Costanti.myFragList.get(Costanti.myFragList.size()-1);
            if(lastFrag instanceof FragmentResult) {
                onBackClickListener(lastFrag);
            }
        }
    }

    @Override
    public void onBackClickListener(Fragment fr) {
        Log.d(TAG, "onBackClickListener" );
        frameResultLogin.setVisibility(View.GONE);

        Costanti.myFragList.remove(fr);
        if(getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = null;
            try {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fr);
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
