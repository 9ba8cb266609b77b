// Stand-in for Play Billing 1.x's BillingFlowParams (billing service not available here); see stubs/README.md.
// The stand-in sells nothing, so the product and type are taken and not read.
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String skuType) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
