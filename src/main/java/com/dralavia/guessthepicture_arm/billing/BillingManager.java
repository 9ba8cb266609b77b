/*
 * Connects to Google Play Billing and turns confirmed purchases of coin packs and the ad-removal
 * item into wallet coins and stored flags. The constructor opens the connection. Once the
 * connection is ready, it consumes any purchases still owned and scans purchase history for the
 * ad-removal item. New purchases started by purchase() come back through onPurchasesUpdated, which
 * hands each known SKU to consume(). Only after Play confirms the consumption are coins added,
 * prefs written and the Activity refreshed. The BillingClient is static, so every instance shares
 * the single most recent connection and its listener.
 */
package com.dralavia.guessthepicture_arm.billing;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.guessthepicture_arm.UpdateActivityInterface;
import com.dralavia.guessthepicture_arm.logic.Constants;
import com.dralavia.guessthepicture_arm.logic.Wallet;

import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Product SKUs, indexed in step with coinsCount and with the dialog's row arrays. The last
     * entry is the ad-removal item, which the code finds by length - 1.
     */
    static final String[] inAppPurchasesIds = new String[]{
            "com.dralavia.guessthepicture_arm_200coins",
            "com.dralavia.guessthepicture_arm_500coins",
            "com.dralavia.guessthepicture_arm_1000coins",
            "com.dralavia.guessthepicture_arm_2000coins",
            "com.dralavia.guessthepicture_arm_5000coins",
            "com.dralavia.guessthepicture_arm_removeads"
    };

    /**
     * Coins granted for the SKU at the same index. The ad-removal item grants 0, so consuming it
     * leaves the balance unchanged.
     */
    private static final int[] coinsCount = new int[]{
            200,
            500,
            1000,
            2000,
            5000,
            0
    };

    /**
     * Built once from the two parallel arrays, so the 500coins SKU maps to 500. consume() looks up
     * amounts here by SKU.
     */
    private static HashMap<String, Integer> sIdsCoinsMap = new HashMap<>();

    static {
        sIdsCoinsMap.put(inAppPurchasesIds[0], coinsCount[0]);
        sIdsCoinsMap.put(inAppPurchasesIds[1], coinsCount[1]);
        sIdsCoinsMap.put(inAppPurchasesIds[2], coinsCount[2]);
        sIdsCoinsMap.put(inAppPurchasesIds[3], coinsCount[3]);
        sIdsCoinsMap.put(inAppPurchasesIds[4], coinsCount[4]);
        sIdsCoinsMap.put(inAppPurchasesIds[5], coinsCount[5]);
    }

    private DialogFragment dialogFragment;

    BillingManager(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        new BillingManager(dialogFragment.getActivity());
    }

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Shared by all instances. Each new manager ends the previous connection before replacing it,
     * so the registered purchase listener is always the newest instance.
     */
    private static BillingClient mBillingClient;
    private Activity mActivity;

    public BillingManager(Activity activity) {
        mActivity = activity;
        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity.getApplicationContext());
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int i) {
                // On any other response code nothing further happens, and
                // onBillingServiceDisconnected does nothing either.
                if (i == BillingClient.BillingResponse.OK) {
                    if (dialogFragment != null && dialogFragment instanceof BillingCallbacks)
                        ((BillingCallbacks) dialogFragment).onConnected();
                    // Owned in-app purchases are ones not yet consumed. Consuming them here grants
                    // coins for purchases whose consumption did not complete in an earlier
                    // session.
                    Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (result.getPurchasesList() != null) {
                        for (Purchase purchase : result.getPurchasesList()) {
                            if (purchase != null) {
                                consume(purchase);
                            }
                        }
                    }
                    // The ad-removal item is consumed like the coin packs, so it stops being owned
                    // and only purchase history still shows it was bought. Finding it stores the
                    // flag and hides ads. The response code is not checked; only a non-empty list
                    // is used.
                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(@BillingClient.BillingResponse int i, List<Purchase> list) {
                            if (list != null && !list.isEmpty()) {
                                for (Purchase purchase : list) {
                                    System.out.println("BILLING_MANAGER history purchase = " + purchase.toString());
                                    if (purchase.getSku().equals(inAppPurchasesIds[inAppPurchasesIds.length - 1])) {
                                        mActivity.getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE).edit().putBoolean("com.dralavia.guessthepicture_arm.NEED_TO_REMOVE_ADS", true).apply();
                                        Constants.IS_NEED_TO_SHOW_ADS = false;
                                        if (mActivity instanceof UpdateActivityInterface) {
                                            ((UpdateActivityInterface) mActivity).removeAd();
                                        }
                                        // One match is enough, so the scan stops.
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {
        // Failed or cancelled flows, and an OK response with a null list, are ignored.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            System.out.println("BILLING updated");
            for (Purchase purchase : purchases) {
                // Only SKUs listed in inAppPurchasesIds are consumed; any other SKU is left
                // untouched.
                for (String id : inAppPurchasesIds) {
                    if (id.equals(purchase.getSku())) {
                        consume(purchase);
                    }
                }
            }
        }
    }

    /**
     * Consumes through Play and applies the purchase locally only on an OK response. On any other
     * code nothing is granted and the purchase stays owned, so the owned-purchases query on a
     * later connection picks it up again.
     */
    private void consume(final Purchase purchase) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@BillingClient.BillingResponse int i, String s) {
                if (i == BillingClient.BillingResponse.OK) {
                    Wallet wallet = new Wallet(mActivity.getApplicationContext());
                    // The SKU must be a key of sIdsCoinsMap, because the Integer looked up is
                    // unboxed to an int.
                    wallet.addCoins(sIdsCoinsMap.get(purchase.getSku()));
                    wallet.saveWallet(mActivity.getApplicationContext());
                    SharedPreferences sharedPreferences = mActivity
                            .getSharedPreferences("com.dralavia.guessthepicturearmenian.pref_name", Context.MODE_PRIVATE);
                    // For the ad-removal purchase, this clears the global ad flag and persists it
                    // so later launches also keep ads off.
                    if (purchase.getSku().equals(inAppPurchasesIds[inAppPurchasesIds.length - 1])) {
                        Constants.IS_NEED_TO_SHOW_ADS = false;
                        sharedPreferences.edit().putBoolean("com.dralavia.guessthepicture_arm.NEED_TO_REMOVE_ADS", true).apply();
                        if (mActivity instanceof UpdateActivityInterface) {
                            ((UpdateActivityInterface) mActivity).updateCoins();
                            ((UpdateActivityInterface) mActivity).removeAd();
                        }
                    }
                    if (mActivity instanceof UpdateActivityInterface) {
                        ((UpdateActivityInterface) mActivity).updateCoins();
                    }
                    if (firebaseAnalytics != null) {
                        // The first-purchase flag defaults to true, so the first consumed purchase
                        // logs first_time_purchased once and then stores false. purchase_item is
                        // logged on every consumption.
                        if (sharedPreferences.getBoolean("com.dralavia.guessthepicture_arm.IS_PURCHASED_FIRST_TIME", true)) {
                            sharedPreferences.edit().putBoolean("com.dralavia.guessthepicture_arm.IS_PURCHASED_FIRST_TIME", false).apply();
                            firebaseAnalytics.logEvent("first_time_purchased", null);
                        }
                        firebaseAnalytics.logEvent("purchase_item", null);
                    }
                }
            }
        };
        mBillingClient.consumeAsync(purchase.getPurchaseToken(), listener);
    }

    /**
     * Opens Play's purchase screen for an in-app SKU over the shared client. The outcome arrives
     * later in onPurchasesUpdated, not as a return value.
     */
    void purchase(String sku) {
        BillingFlowParams params = BillingFlowParams
                .newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        mBillingClient.launchBillingFlow(mActivity, params);
    }

}
