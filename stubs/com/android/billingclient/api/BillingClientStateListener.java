// Stand-in for Play Billing 1.x's BillingClientStateListener (billing service not available here); see stubs/README.md.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
