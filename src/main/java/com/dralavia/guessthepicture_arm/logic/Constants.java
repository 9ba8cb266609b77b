/*
 * Shared compile-time values for the game: string keys under which state such as coins, tiles,
 * letters, sound and rating flags are stored or passed, event names, coin rewards and prices, and
 * limits. Wallet uses SHARED_PREF_NAME as the preferences file and WALLET_COINS as the key for its
 * balance, and ENCRYPTION_KEY to encode that balance. Most members are final constants.
 * IS_NEED_TO_SHOW_ADS is the one mutable field, so it is global state readable and writable from
 * anywhere in the process.
 */
package com.dralavia.guessthepicture_arm.logic;

public class Constants {

    public static final String PURCHASE_EVENT = "purchase_item";
    public static final String FIRST_TIME_PURCHASED_EVENT = "first_time_purchased";
    public static final String OPENED_TILES = "com.dralavia.guessthepicturearmenian.opened_tiles";
    public static final String REMAINING_TILES = "com.dralavia.guessthepicturearmenian.remaining_tiles";
    /**
     * Preferences file that Wallet opens in private mode for both reading and saving the balance.
     */
    public static final String SHARED_PREF_NAME = "com.dralavia.guessthepicturearmenian.pref_name";
    public static final String RATE_PREF_NAME = "com.dralavia.guessthepicturearmenian.RATE_NAME";
    /**
     * The value under this key is written by Wallet.saveWallet in its XOR-encoded form, not as a
     * plain coin count.
     */
    public static final String WALLET_COINS = "com.dralavia.guessthepicturearmenian.wallet_coins";

    public static final String TILES_BITMAP = "com.dralavia.guessthepicturearmenian.tiles_bitmap";

    public static final String IS_FROM_NOTIFICATION = "com.dralavia.guessthepicturearmenian.isfromnotification";


    public static final String APP_FB_SHARED = "com.dralavia.guessthepicturearmenian.APP_FB_SHARED";

    public static final String APP_RATED = "com.dralavia.guessthepicturearmenian.APP_RATED";

    public static final String APP_LIKED = "com.dralavia.guessthepicturearmenian.APP_LIKED";

    public static final String APP_INVITED = "com.dralavia.guessthepicturearmenian.APP_INVITED";


    public static final String LAST_REWARDED_TIME = "com.dralavia.guessthepicturearmenian.lastrewardtime";
    public static final String IS_USED_DESCRIPTION = "com.dralavia.guessthepicturearmenian.description";
    public static final String IS_USED_FIRST_LETTER = "com.dralavia.guessthepicturearmenian.first_letter";
    public static final String IS_USED_CLEAR_LETTERS = "com.dralavia.guessthepicturearmenian.clear_letters";

    public static final String IS_PURCHASED_FIRST_TIME = "com.dralavia.guessthepicture_arm.IS_PURCHASED_FIRST_TIME";
    public static final String NEED_TO_REMOVE_ADS = "com.dralavia.guessthepicture_arm.NEED_TO_REMOVE_ADS";
    /**
     * Not final, so any code can flip it at runtime; being static, it starts as true again
     * whenever the class is loaded in a new process.
     */
    public static boolean IS_NEED_TO_SHOW_ADS = true;

    public static final String LEVEL_LETTERS = "com.dralavia.guessthepicturearmenian.level_letters";
    public static final String LEVEL_NUMBER = "com.dralavia.guessthepicturearmenian.level_number";
    public static final String SHUFFLE_KEY = "com.dralavia.guessthepicturearmenian.shuffle_key";

    public static final int CLEARING_LETTERS_COUNT = 3;

    public static final int REMOVED_LETTER = -1;

    public static final String RATE_DIALOG_FREQUENCY_PREF = "com.dralavia.guessthepicturearmenian.FREC_PREF";

    public static final int RATE_DIALOG_SHOW_FREQUENCY = 6;

    public static final int PACKAGES_AVAILABILITY_NUMBER = 0;

    /**
     * Reward sizes are plain coin counts; a caller adds them through Wallet.addCoins, which
     * handles encoding itself.
     */
    public static final int BONUS_COINS_FOR_PASSING_LEVEL = 2;
    public static final int BONUS_FOR_REWARDED_AD = 10;
    public static final int INCREASE_COINS = 10;

    public static final String  IS_SOUND_ON = "com.dralavia.guessthepicturearmenian.is_sound_on";

    public static final int DEFAULT_ALPHA_CHANNEL_VALUE = 255;
    public static final int DEFAULT_WALLET_COINS = 100;
    public static final int LEVELS_WITHOUT_BIG_AD_LIMIT = 4;

    public static final int NOTIFICATION_BONUS_COINS = 40;

    public static final int NOTIFICATION_ID = 1000111;


    /**
     * XOR key used to encode the wallet's coin count.
     */
    public static final int ENCRYPTION_KEY = 0x13AE35F6; // HEX value

    public static final String BONUS_CATEGORY_NAME = "com.dralavia.picturetiles.bonus_category_name";


}
