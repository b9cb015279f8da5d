// Stand-in for the Facebook Android SDK's LoginManager. Facebook sign-in is not available here: a login attempt
// never completes and answers the registered FacebookCallback (on the main looper) with onError, or onCancel when a
// cancelled login result comes back through the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    /** Request code of login results (the SDK's default offset). */
    public static final int REQUEST_CODE = 0xFACE;

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(notAvailable());
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onError(notAvailable()));
    }

    public void logOut() {
        // No Facebook session is ever opened here, so there is nothing to close.
    }

    private static FacebookException notAvailable() {
        return new FacebookException("Facebook sign-in is not available");
    }
}
