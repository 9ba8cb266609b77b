// Stand-in for the Facebook SDK's FacebookSdk (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

import android.content.Context;

/**
 * Only remembers that it was initialised and with which application context. Nothing else in
 * the stand-in depends on it.
 */
public final class FacebookSdk {

    private static Context applicationContext;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
