// Stand-in for Play Billing 1.x's BillingClient (billing service not available here); see stubs/README.md.
// It connects, but sells nothing: launchBillingFlow always answers USER_CANCELED with a null
// purchase list. Purchases exist only when a test records one with recordPurchaseForTest(sku);
// they live in one store shared by all clients (in-app products only):
//   - owned list: recorded and not yet consumed; queryPurchases(INAPP) returns it and
//     consumeAsync removes from it (OK), an unknown or already consumed token gets ITEM_NOT_OWNED;
//   - history: every recorded purchase, consumed or not; queryPurchaseHistoryAsync(INAPP)
//     returns it, oldest first.
// clearForTest() empties the store and forgets all clients.
// Every listener callback is posted to the main Looper, never delivered inside the call (under
// Robolectric, idle the main looper to run them). queryPurchases and the return value of
// launchBillingFlow are answered at once. A client ended before its setup callback runs never
// reports setup and stays not ready; an ended client no longer hears recorded purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final String TAG = "StandInBillingClient";

    /** Response codes. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Store shared by all clients; guarded by BillingClient.class.
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static final List<Purchase> sHistory = new ArrayList<>();
    private static final List<BillingClient> sLiveClients = new ArrayList<>();
    private static int sNextToken = 1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private boolean mReady;
    private boolean mEnded;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(mListener);
            synchronized (BillingClient.class) {
                sLiveClients.add(client);
            }
            return client;
        }
    }

    /** Posts onBillingSetupFinished(OK); the client is ready from then on. */
    public void startConnection(final BillingClientStateListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEnded) {
                    return;
                }
                mReady = true;
                if (listener != null) {
                    listener.onBillingSetupFinished(BillingResponse.OK);
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mEnded = true;
        mReady = false;
        synchronized (BillingClient.class) {
            sLiveClients.remove(this);
        }
    }

    /** Never sells: posts onPurchasesUpdated(USER_CANCELED, null) and returns USER_CANCELED. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow " + params.getSku() + " (" + params.getSkuType()
                + "): answered USER_CANCELED");
        final int responseCode = BillingResponse.USER_CANCELED;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPurchasesUpdatedListener != null) {
                    mPurchasesUpdatedListener.onPurchasesUpdated(responseCode, null);
                }
            }
        });
        return responseCode;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                int responseCode = BillingResponse.ITEM_NOT_OWNED;
                synchronized (BillingClient.class) {
                    for (int i = 0; i < sOwned.size(); i++) {
                        if (sOwned.get(i).getPurchaseToken().equals(purchaseToken)) {
                            sOwned.remove(i);
                            responseCode = BillingResponse.OK;
                            break;
                        }
                    }
                }
                if (listener != null) {
                    listener.onConsumeResponse(responseCode, purchaseToken);
                }
            }
        });
    }

    /** Answers at once: OK with the owned (not consumed) purchases of that type. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, copyOf(sOwned, skuType));
    }

    /** Posts OK with every purchase ever recorded of that type, consumed or not. */
    public void queryPurchaseHistoryAsync(final String skuType,
            final PurchaseHistoryResponseListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> history = copyOf(sHistory, skuType);
                if (listener != null) {
                    listener.onPurchaseHistoryResponse(BillingResponse.OK, history);
                }
            }
        });
    }

    /**
     * For tests only. Records an in-app purchase of sku with a new token in the shared store
     * (owned and history) and posts onPurchasesUpdated(OK, [purchase]) to the listener of every
     * client built and not ended. Returns the purchase.
     */
    public static Purchase recordPurchaseForTest(String sku) {
        final Purchase purchase;
        final List<BillingClient> clients;
        synchronized (BillingClient.class) {
            purchase = new Purchase(sku, "stand-in-token-" + sNextToken);
            sNextToken++;
            sOwned.add(purchase);
            sHistory.add(purchase);
            clients = new ArrayList<>(sLiveClients);
        }
        Log.i(TAG, "recorded " + purchase);
        for (final BillingClient client : clients) {
            client.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (client.mPurchasesUpdatedListener != null) {
                        client.mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK,
                                Collections.singletonList(purchase));
                    }
                }
            });
        }
        return purchase;
    }

    /** For tests only. Empties the store (owned and history) and forgets all clients. */
    public static void clearForTest() {
        synchronized (BillingClient.class) {
            sOwned.clear();
            sHistory.clear();
            sLiveClients.clear();
            sNextToken = 1;
        }
    }

    private static List<Purchase> copyOf(List<Purchase> source, String skuType) {
        List<Purchase> copy = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (BillingClient.class) {
                copy.addAll(source);
            }
        }
        return copy;
    }
}
