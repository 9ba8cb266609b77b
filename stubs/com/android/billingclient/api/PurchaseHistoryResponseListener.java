// Stand-in for Play Billing 1.x's PurchaseHistoryResponseListener (billing service not available here); see stubs/README.md.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(@BillingClient.BillingResponse int responseCode, List<Purchase> purchasesList);
}
