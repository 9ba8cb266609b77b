// Stand-in for the Facebook SDK's LoginResult (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.login;

import com.facebook.AccessToken;

/** The token of a successful stand-in login. */
public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Only the token is kept; the SDK's LoginResult also reports the recently granted and denied
     * permissions.
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
