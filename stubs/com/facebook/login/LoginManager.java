// Stand-in for the Facebook Android SDK's LoginManager: it signs in the one Facebook account of this device, set in
// account.properties (stubs/com/facebook/). A login answers the registered FacebookCallback (on the main looper)
// with onSuccess and an AccessToken of the account's id; that sign-in lasts until logOut.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Properties;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;
    private AccessToken accessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /** This device's Facebook account: its id and Graph fields, from account.properties on the classpath. */
    public static Properties account() {
        Properties account = new Properties();
        try (InputStream in = LoginManager.class.getResourceAsStream("/com/facebook/account.properties")) {
            account.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return account;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        accessToken = new AccessToken(account().getProperty("id"));
        final LoginResult result = new LoginResult(accessToken);
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
    }

    /** The token of the sign-in in progress, or null once logged out (GraphRequest answers only for it). */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void logOut() {
        accessToken = null;
    }
}
