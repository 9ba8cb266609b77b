package com.dralavia.guessthepicture_arm;

/**
 * Lets the billing code refresh the screen that started a purchase.
 */
public interface UpdateActivityInterface {

    /**
     * Two no-argument refresh calls: one redraws coins, one hides the ad.
     */
    void updateCoins();

    void removeAd();
}
