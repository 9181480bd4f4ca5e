// Stand-in for Google Play Billing (com.android.billingclient:billing, not on Maven Central).
// There is no Play Store here: the client connects at once, lists every product asked for at the
// price held in its Store (a test may set prices), holds no purchases unless test code records one
// (src/test: PaidByTestCode), and a purchase flow the user starts is never completed (answers
// USER_CANCELED). Callbacks are posted to the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** What the stand-in store knows: prices of products and purchases recorded by test code. */
    public static final class Store {
        private static final Map<String, String> prices = new HashMap<>();
        /** Filled only by test code. */
        static final Set<String> purchased = new HashSet<>();
        public static String listPrice = "¥100";

        private Store() {}

        public static synchronized void setPrice(String productId, String formattedPrice) { prices.put(productId, formattedPrice); }

        public static synchronized void reset() { prices.clear(); purchased.clear(); }

        static synchronized String priceOf(String productId) {
            String p = prices.get(productId);
            return p != null ? p : listPrice;
        }

        static synchronized List<Purchase> purchases() {
            List<Purchase> list = new ArrayList<>();
            for (String id : purchased) list.add(new Purchase(id, Purchase.PurchaseState.PURCHASED, true));
            return list;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private static BillingResult result(int code) { return new BillingResult(code, ""); }

    public void startConnection(BillingClientStateListener l) {
        connected = true;
        handler.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() { connected = false; }

    public boolean isReady() { return connected; }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            list.add(new ProductDetails(p.productId, p.productType, Store.priceOf(p.productId)));
        }
        handler.post(() -> l.onProductDetailsResponse(result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = Store.purchases();
        handler.post(() -> l.onQueryPurchasesResponse(result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        handler.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        if (listener != null) {
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }
}
