// Stand-in for the Facebook SDK's AccessToken (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

/**
 * A token string. The current token is null until a stand-in login succeeds (or a test calls
 * setCurrentAccessToken), and stays set until cleared with setCurrentAccessToken(null).
 */
public final class AccessToken {

    /**
     * Kept only in memory here; the SDK caches the current token across app launches.
     */
    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
