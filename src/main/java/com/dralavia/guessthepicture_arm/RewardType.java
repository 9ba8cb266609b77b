/*
 * Only two payouts exist, and no value carries an amount.
 */
package com.dralavia.guessthepicture_arm;

/**
 * What a rewarded video pays: coins, or the tile waiting behind the video icon.
 */
public enum RewardType {
    COINS, TILE
}
