// Stand-in for the Facebook SDK's FacebookSdk (sign-in and sharing service not available here); see stubs/README.md.
package com.facebook;

import android.content.Context;

/** Nothing in the stand-in needs setting up, so initialising does nothing. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Unlike the real SDK, this reads no app ID from the context and sets nothing up.
     */
    public static void sdkInitialize(Context context) {
    }
}
