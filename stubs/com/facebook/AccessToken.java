// Stand-in for the Facebook Android SDK: a Facebook access token and the user it belongs to, given by LoginManager
// when it signs in this device's account.
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
