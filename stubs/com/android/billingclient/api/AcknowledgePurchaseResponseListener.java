// Stand-in for Google Play Billing (com.android.billingclient), which is not served here.
// It answers unpaid: no products, no purchases, and every billing flow is refused.
package com.android.billingclient.api;

/** Receives the answer of acknowledgePurchase. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
