// Stand-in for Google Play Billing (not on Maven Central): one purchase as the store reports it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String productId;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String productId, int purchaseState, boolean acknowledged) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() { return Collections.singletonList(productId); }

    public int getPurchaseState() { return purchaseState; }

    public boolean isAcknowledged() { return acknowledged; }

    public boolean isAutoRenewing() { return false; }

    /**
     * The token is derived from the product id, unlike Play Billing, which issues a token for each
     * purchase.
     */
    public String getPurchaseToken() { return "token-" + productId; }

    public String getOrderId() { return "order-" + productId; }

    public String getDeveloperPayload() { return ""; }
}
