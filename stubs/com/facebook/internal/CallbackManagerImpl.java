// Stand-in for the Facebook SDK's internal CallbackManager implementation (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one callback per request code; registering again for the same code replaces it, and a
 * callback stays registered after it has been called. Because callbacks live here and not in the
 * dialogs, a callback registered after show() still receives the result.
 *
 * Outcome of onActivityResult for a registered code, in this order:
 * data has a String extra "error" -> onError(new FacebookException(error));
 * resultCode RESULT_OK -> onSuccess(result built from data, which may be null);
 * any other resultCode -> onCancel().
 */
public class CallbackManagerImpl implements CallbackManager {

    /** Request code of LoginManager.logInWithReadPermissions. */
    public static final int LOGIN_REQUEST_CODE = 0xFAC1;
    /** Request code of ShareDialog.show. */
    public static final int SHARE_REQUEST_CODE = 0xFAC2;
    /** Request code of GameRequestDialog.show. */
    public static final int GAME_REQUEST_REQUEST_CODE = 0xFAC3;

    /** String extra of a returned intent that turns any result into onError. */
    public static final String EXTRA_ERROR = "error";

    /** Builds the success value of a flow from the returned intent (null if none was given). */
    public interface ResultBuilder<T> {
        T build(Intent data);
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    /** Used by the dialogs and LoginManager; throws if callbackManager is not from the Factory. */
    public static <T> void register(CallbackManager callbackManager, int requestCode,
            FacebookCallback<T> callback, ResultBuilder<T> resultBuilder) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException(
                    "Unexpected CallbackManager, please use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registrations.put(requestCode,
                new Registration<>(callback, resultBuilder));
    }

    /** Starts the stand-in intent for a result; nothing answers it by itself. */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        // Where the real SDK opens its own login, share or request screen, this starts the bare
        // intent; on a device where no activity handles its action, startActivityForResult throws
        // ActivityNotFoundException.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static final class Registration<T> {

        private final FacebookCallback<T> callback;
        private final ResultBuilder<T> resultBuilder;

        Registration(FacebookCallback<T> callback, ResultBuilder<T> resultBuilder) {
            this.callback = callback;
            this.resultBuilder = resultBuilder;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(resultBuilder.build(data));
            } else {
                callback.onCancel();
            }
        }
    }
}
