// Stand-in for Google Mobile Ads' RewardedVideoAd (ad service not available here); see stubs/README.md.
// Obtained from MobileAds.getRewardedVideoAdInstance. It loads and shows like the InterstitialAd
// stand-in (every load fills unless MobileAds.setLoadsFail(true); callbacks posted to the main
// Looper), and reports a show as opened, started, onRewarded(type "coins", amount 10),
// completed, closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RewardedVideoAd {

    private final InterstitialAd mAd;
    private RewardedVideoAdListener mListener;

    /** Use MobileAds.getRewardedVideoAdInstance(Context). */
    public RewardedVideoAd(Context context) {
        mAd = new InterstitialAd(context);
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mListener != null) mListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (mListener != null) mListener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            // All four events run together inside the posted onAdOpened, so the reward comes
            // before any video could play; onRewardedVideoAdLeftApplication is never called.
            @Override
            public void onAdOpened() {
                if (mListener == null) return;
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 10;
                    }
                });
                mListener.onRewardedVideoCompleted();
            }

            @Override
            public void onAdClosed() {
                if (mListener != null) mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * adUnitId is ignored, so any value, even null, loads.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        mAd.loadAd(request);
    }

    public boolean isLoaded() {
        return mAd.isLoaded();
    }

    public void show() {
        mAd.show();
    }
}
