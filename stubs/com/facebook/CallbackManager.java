// Stand-in for the Facebook SDK's CallbackManager (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Receives the activity results of the stand-in login, share and game request flows and passes
 * each to the callback registered for its request code.
 */
public interface CallbackManager {

    /**
     * Returns true when a callback is registered for requestCode (it has then been called),
     * false otherwise.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
