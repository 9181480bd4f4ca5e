// Stand-in for Google Play Billing (not on Maven Central): a callback of the billing client.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
