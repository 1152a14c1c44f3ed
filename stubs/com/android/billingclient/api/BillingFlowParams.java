// Stand-in for the Google Play billing library (com.android.billingclient.api, 3.x), which no
// registry here serves. It has only what BillingHelper calls and answers unpaid; see BillingClient.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
