/*
 * Keeps the player's coin balance, always XOR-encoded with Constants.ENCRYPTION_KEY while in
 * memory and in preferences. Each purchase decodes the balance, checks it against the price,
 * subtracts and encodes again, returning false and leaving the balance untouched when coins are
 * short. A wallet is built from a plain count or loaded from preferences; saveWallet persists the
 * encoded value, and reloadWallet replaces the in-memory value with whatever is stored.
 */
package com.dralavia.guessthepicture_arm.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Wallet {

    public static final int COINS_FOR_FACEBOOK_SHARE = 40;
    public static final int COST_OF_DESCRIPTION = 20;
    public static final int COST_OF_CLEAR_LETTERS = 20;
    public static final int COST_OF_FIRST_LETTER = 15;
    public static final int COST_OF_TILE = 10;
    public static final int COST_OF_SKIP = 40;
    /**
     * Encoded balance; getDecodedCoins gives the plain count and getCoins the encoded one.
     */
    private int coins;

    /**
     * Takes a plain count; XOR with the same key twice restores it, so new
     * Wallet(100).getDecodedCoins() is 100.
     */
    public Wallet(int coins) {
        this.coins = coins ^ Constants.ENCRYPTION_KEY;
    }

    public int getCoins() {
        return coins;
    }
    public int getDecodedCoins() {
        return coins ^ Constants.ENCRYPTION_KEY;
    }

    /**
     * With 25 coins this leaves 5 and returns true; with 15 it returns false and the stored value
     * is not changed.
     */
    public boolean buyDescription() {
        int pCoins = coins ^ Constants.ENCRYPTION_KEY;
        if (pCoins >= COST_OF_DESCRIPTION) {
            coins = pCoins - COST_OF_DESCRIPTION;

            coins = coins ^ Constants.ENCRYPTION_KEY;
            return true;
        }
        return false;
    }

    public boolean buyFirstLetter() {
        int pCoins = coins ^ Constants.ENCRYPTION_KEY;
        if (pCoins >= COST_OF_FIRST_LETTER) {
            coins = pCoins - COST_OF_FIRST_LETTER;

            coins = coins ^ Constants.ENCRYPTION_KEY;
            return true;
        }
        return false;
    }

    public boolean buyClearLetters() {
        int pCoins = coins ^ Constants.ENCRYPTION_KEY;
        if (pCoins >= COST_OF_CLEAR_LETTERS) {
            coins = pCoins - COST_OF_CLEAR_LETTERS;

            coins = coins ^ Constants.ENCRYPTION_KEY;
            return true;
        }
        return false;
    }

    public boolean buyTile() {
        int pCoins = coins ^ Constants.ENCRYPTION_KEY;
        if (pCoins >= COST_OF_TILE) {
            coins = pCoins - COST_OF_TILE;

            coins = coins ^ Constants.ENCRYPTION_KEY;
            return true;
        }
        return false;
    }

    public boolean buySkip() {
        int pCoins = coins ^ Constants.ENCRYPTION_KEY;
        if (pCoins >= COST_OF_SKIP) {
            coins = pCoins - COST_OF_SKIP;

            coins = coins ^ Constants.ENCRYPTION_KEY;
            return true;
        }
        return false;
    }

    /**
     * No lower bound is checked, so a negative amount lowers the balance and can take it below
     * zero.
     */
    public void addCoins(int amount) {
        int pCoins = coins ^ Constants.ENCRYPTION_KEY;
        Log.i("Add Coins : Before", "" + pCoins);

        pCoins += amount;
        Log.i("Add Coins : After", "" + pCoins);
        coins = pCoins ^ Constants.ENCRYPTION_KEY;

        Log.i("Add Coins : Decoded", "" + pCoins);
    }

    /**
     * Expects an already-encoded value; passing a plain count such as 50 would make
     * getDecodedCoins return 50 ^ ENCRYPTION_KEY.
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }
    public Wallet(Context context) {
        SharedPreferences shp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        int coins = shp.getInt(Constants.WALLET_COINS , 0);
        // Small stored values are plain coin counts and get encoded; larger ones are already encoded
        if(coins < 100000){
            setCoins(coins ^ Constants.ENCRYPTION_KEY);
        } else {
            setCoins(coins);
        }
    }

    /**
     * Stores the encoded value; apply() writes to disk in the background and does not report
     * failure.
     */
    public void saveWallet(Context context) {
        SharedPreferences shp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putInt(Constants.WALLET_COINS, getCoins());
        editor.apply();
    }

    public void reloadWallet(Context context) {
        SharedPreferences shp = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Takes the stored value as already encoded, without the 100000 check the Context
        // constructor makes. A missing key reads as an encoded empty wallet.
        int value = shp.getInt(Constants.WALLET_COINS, 0 ^ Constants.ENCRYPTION_KEY);
        setCoins(value);
        System.out.println("UPDATE COINS = " + value);
    }
}
