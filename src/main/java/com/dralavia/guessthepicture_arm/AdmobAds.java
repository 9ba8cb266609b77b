/*
 * Implementers get three no-argument calls: video loaded, video closed, reward earned.
 */
package com.dralavia.guessthepicture_arm;

/**
 * Rewarded-video events that AdmobRewardedVideo hands on to the game screen.
 */
public interface AdmobAds {

    void OnAdmobAdClosed();

    void OnAdmobAdLoaded();

    void OnAdmobRewarded();
}
