// Stand-in for the Facebook Android SDK: a Facebook access token and the user it belongs to. Sign-in is not
// available here, so the app never receives one.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
