// Stand-in for the Google Play billing library (com.android.billingclient.api, 3.x), which no
// registry here serves. It has only what BillingHelper calls and answers unpaid; see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
