// Stand-in for the Facebook SDK's FacebookCallback (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

/**
 * Outcome of a login, share or game request. Called from CallbackManager.onActivityResult.
 */
public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
