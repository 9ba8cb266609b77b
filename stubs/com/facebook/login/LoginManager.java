// Stand-in for the Facebook SDK's LoginManager (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * logInWithReadPermissions starts an intent with action ACTION_LOGIN for request code
 * CallbackManagerImpl.LOGIN_REQUEST_CODE (0xFAC1). Nothing answers it. When a RESULT_OK result
 * is handed back, a new AccessToken made from the extra "access_token" (default
 * "stand-in-token") becomes the current token and is passed in the LoginResult.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.register(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE,
                callback, data -> {
                    String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                    AccessToken accessToken = new AccessToken(token != null ? token : "stand-in-token");
                    AccessToken.setCurrentAccessToken(accessToken);
                    return new LoginResult(accessToken);
                });
    }

    /**
     * permissions is ignored; the real LoginManager asks the user to grant those permissions,
     * while here the token carries none.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManagerImpl.startForResult(activity, new Intent(ACTION_LOGIN),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
