// Stand-in for Google Mobile Ads' RewardedVideoAd (ad service not available here); see stubs/README.md.
// Obtained from MobileAds.getRewardedVideoAdInstance. Every load fills unless
// MobileAds.setLoadsFail(true) is set, in which case it reports onRewardedVideoAdFailedToLoad(3)
// and stays not loaded. show() on a loaded ad makes it not loaded at once, then reports, in
// order: opened, started, onRewarded(type "coins", amount 10), completed, closed. show() on an ad
// that is not loaded does nothing. All listener callbacks are posted to the main Looper, never
// delivered inside the call (under Robolectric, idle the main looper to run them).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private static final String REWARD_TYPE = "coins";
    private static final int REWARD_AMOUNT = 10;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mLoading;

    /** Use MobileAds.getRewardedVideoAdInstance(Context). */
    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /** A load started while another is pending is ignored; the pending one reports. */
    public void loadAd(String adUnitId, AdRequest request) {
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
                RewardedVideoAdListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onRewardedVideoAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = mListener;
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return REWARD_TYPE;
                    }

                    @Override
                    public int getAmount() {
                        return REWARD_AMOUNT;
                    }
                });
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
