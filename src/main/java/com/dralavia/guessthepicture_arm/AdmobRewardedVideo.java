/*
 * Adapts the ads SDK's rewarded-video listener to the AdmobAds interface. Loaded, closed and
 * rewarded events are forwarded one-to-one to the screen passed in. Opened, started, completed,
 * left-application and failed-to-load do nothing.
 */
package com.dralavia.guessthepicture_arm;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Rewarded-video listener that hands loaded, rewarded and closed on to the screen.
 */
public class AdmobRewardedVideo implements RewardedVideoAdListener {

    private final AdmobAds mAdmobAds;

    public AdmobRewardedVideo(AdmobAds admobAds) {
        mAdmobAds = admobAds;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        mAdmobAds.OnAdmobAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        mAdmobAds.OnAdmobAdClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The RewardItem's type and amount are not passed on, so the screen learns only that a
        // reward was earned.
        mAdmobAds.OnAdmobRewarded();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
