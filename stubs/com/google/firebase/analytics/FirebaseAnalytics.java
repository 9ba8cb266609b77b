// Stand-in for Firebase Analytics (measurement service not available here); see stubs/README.md.
// One instance per process. logEvent does not leave the device: it only logs the event with
// Log.i, at once.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "StandInFirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** params may be null. */
    public void logEvent(String name, Bundle params) {
        // The name is not checked; the real FirebaseAnalytics rejects events with invalid or
        // reserved names.
        Log.i(TAG, "logEvent " + name + (params == null ? "" : " " + params));
    }
}
