// Stand-in for the Facebook SDK's AccessToken (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

/**
 * A token string and a user id. The current token is a process-wide static: it is null until a
 * stand-in login succeeds (or a test calls setCurrentAccessToken), and stays set until cleared
 * with setCurrentAccessToken(null).
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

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

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
