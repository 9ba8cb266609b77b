// Stand-in for Play Billing 1.x's ConsumeResponseListener (billing service not available here); see stubs/README.md.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String purchaseToken);
}
