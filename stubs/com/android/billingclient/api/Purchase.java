// Stand-in for Play Billing 1.x's Purchase (billing service not available here); see stubs/README.md.
// Made only by BillingClient.recordPurchaseForTest: an in-app product id and a purchase token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mSku;
    private final String mPurchaseToken;

    Purchase(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + mSku + ", purchaseToken=" + mPurchaseToken + "}";
    }

    /** Answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final List<Purchase> mPurchasesList;

        /**
         * Holds only the list; the library's PurchasesResult also carries a response code through
         * getResponseCode.
         */
        PurchasesResult(List<Purchase> purchasesList) {
            mPurchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
