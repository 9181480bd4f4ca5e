package com.android.billingclient.api;

/** Test code only: records a purchase in the billing stand-in's store. */
public final class PaidByTestCode {
    private PaidByTestCode() {}

    public static void setPurchased(String productId) {
        synchronized (BillingClient.Store.class) {
            BillingClient.Store.purchased.add(productId);
        }
    }
}
