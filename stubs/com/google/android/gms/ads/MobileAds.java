// Stand-in for Google Mobile Ads' MobileAds entry point (ad service not available here); see stubs/README.md.
// Holds the one test switch of the ad stand-ins: setLoadsFail(true) makes every later ad load
// report error code 3 (no fill) instead of filling.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    /** Error code the stand-in ads report when loads fail (the "no fill" code). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final String TAG = "StandInMobileAds";

    private static boolean sLoadsFail = false;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Only logs; nothing is set up and the application code is not checked.
        Log.i(TAG, "initialize " + applicationCode);
    }

    /** Returns a new rewarded video ad on each call. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The real MobileAds returns one shared instance; here each call gives a separate ad with
        // its own listener and load state.
        return new RewardedVideoAd(context);
    }

    /**
     * For tests only. When true, every ad load started afterwards fails with
     * ERROR_CODE_NO_FILL and the ad stays not loaded. Tests should set it back to false.
     */
    public static void setLoadsFail(boolean loadsFail) {
        sLoadsFail = loadsFail;
    }

    public static boolean loadsFail() {
        return sLoadsFail;
    }
}
