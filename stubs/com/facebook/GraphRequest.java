// Stand-in for the Facebook Android SDK: a Graph API "me" request. executeAsync answers (on the main looper) the
// requested fields of this device's account (LoginManager.account()) while the request's token is the signed-in
// one; after logOut it answers no JSON.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = null;
        if (accessToken != null && accessToken == LoginManager.getInstance().getAccessToken()) {
            Properties account = LoginManager.account();
            Map<String, String> fields = new HashMap<>();
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (account.containsKey(field)) fields.put(field, account.getProperty(field));
            }
            me = new JSONObject(fields);
        }
        final JSONObject object = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse()));
    }
}
