// Stand-in for Play Billing 1.x's BillingClient (billing service not available here); see stubs/README.md.
// It connects, but sells nothing: launchBillingFlow always answers USER_CANCELED with no
// purchase. Purchases exist only when a test records one with recordPurchaseForTest(sku); they
// live in one store shared by all clients (in-app products only):
//   - owned: recorded and not yet consumed; queryPurchases returns them and consumeAsync removes
//     one (OK), an unknown or already consumed token gets ITEM_NOT_OWNED;
//   - history: every recorded purchase, consumed or not; queryPurchaseHistoryAsync returns it.
// clearForTest() empties the store and forgets all clients. Every listener callback is posted to
// the main Looper (under Robolectric, idle the main looper to run them); an ended client no
// longer hears anything.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> sOwned = new ArrayList<>();
    private static final List<Purchase> sHistory = new ArrayList<>();
    private static final List<BillingClient> sLiveClients = new ArrayList<>();
    private static int sNextToken = 1;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Takes a null listener and ignores the context, unlike the library's build(), which
         * throws IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            BillingClient client = new BillingClient(mListener);
            sLiveClients.add(client);
            return client;
        }
    }

    private void post(Runnable runnable) {
        sMainHandler.post(() -> {
            if (sLiveClients.contains(this)) runnable.run();
        });
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        sLiveClients.remove(this);
    }

    /** Never sells: tells the listener USER_CANCELED with no purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.USER_CANCELED;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        post(() -> {
            boolean owned = sOwned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
            listener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
        });
    }

    /**
     * Answers even before startConnection and ignores skuType, whereas the library returns
     * SERVICE_DISCONNECTED while the client is not ready.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(sOwned));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        post(() -> listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<>(sHistory)));
    }

    /**
     * For tests only. Records an in-app purchase of sku with a new token (owned and history) and
     * tells every live client's listener OK with it.
     */
    public static Purchase recordPurchaseForTest(String sku) {
        Purchase purchase = new Purchase(sku, "stand-in-token-" + sNextToken++);
        sOwned.add(purchase);
        sHistory.add(purchase);
        for (BillingClient client : new ArrayList<>(sLiveClients)) {
            client.post(() -> client.mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK,
                    Collections.singletonList(purchase)));
        }
        return purchase;
    }

    /** For tests only. Empties the store and forgets all clients. */
    public static void clearForTest() {
        sOwned.clear();
        sHistory.clear();
        sLiveClients.clear();
        sNextToken = 1;
    }
}
