// Stand-in for Google Mobile Ads' InterstitialAd (ad service not available here); see stubs/README.md.
// Every load fills unless MobileAds.setLoadsFail(true) is set, in which case it reports
// onAdFailedToLoad(3) and stays not loaded. show() on a loaded ad makes it not loaded at once,
// then reports onAdOpened and onAdClosed in that order; show() on an ad that is not loaded does
// nothing. All listener callbacks are posted to the main Looper, never delivered inside the call
// (under Robolectric, idle the main looper to run them).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private boolean mLoaded;
    private boolean mLoading;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped; the real InterstitialAd throws if loadAd comes before an ad unit ID is
     * set, while this one never checks.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /** A load started while another is pending is ignored; the pending one reports. */
    public void loadAd(AdRequest request) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        final boolean fail = MobileAds.loadsFail();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = !fail;
                AdListener listener = mAdListener;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = mAdListener;
                if (listener == null) {
                    return;
                }
                // Both callbacks run back to back in one posted task; nothing is displayed, and
                // nothing waits for the user to dismiss an ad.
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
