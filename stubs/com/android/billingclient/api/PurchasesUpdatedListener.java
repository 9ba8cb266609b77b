// Stand-in for Play Billing 1.x's PurchasesUpdatedListener (billing service not available here); see stubs/README.md.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** purchases may be null. */
    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
