// Stand-in for the Facebook SDK's LoginManager (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * logInWithReadPermissions starts an intent with action ACTION_LOGIN (extra "permissions", a
 * string array list) for request code CallbackManagerImpl.LOGIN_REQUEST_CODE (0xFAC1). Nothing
 * answers it. When a RESULT_OK result is handed back, a new AccessToken is made from the extras
 * "access_token" (default "stand-in-token") and "user_id" (default "stand-in-user"), becomes the
 * current token, and is passed in a LoginResult granting the permissions last asked for.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final String DEFAULT_TOKEN = "stand-in-token";
    private static final String DEFAULT_USER_ID = "stand-in-user";

    private static LoginManager instance;

    private Set<String> requestedPermissions = new LinkedHashSet<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.register(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE,
                callback, this::buildResult);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManagerImpl.startForResult(activity, loginIntent(permissions),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        CallbackManagerImpl.startForResult(fragment, loginIntent(permissions),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    private synchronized Intent loginIntent(Collection<String> permissions) {
        requestedPermissions = permissions == null
                ? new LinkedHashSet<>() : new LinkedHashSet<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(requestedPermissions));
        return intent;
    }

    private synchronized LoginResult buildResult(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        AccessToken accessToken = new AccessToken(
                token != null ? token : DEFAULT_TOKEN,
                userId != null ? userId : DEFAULT_USER_ID);
        AccessToken.setCurrentAccessToken(accessToken);
        return new LoginResult(accessToken, new LinkedHashSet<>(requestedPermissions));
    }
}
