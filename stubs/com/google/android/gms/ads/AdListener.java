// Stand-in for Google Mobile Ads' AdListener (ad service not available here); see stubs/README.md.
// All callbacks are empty; callers override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
