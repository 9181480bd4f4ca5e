/*
 * Wraps the Play Billing library client for one-time in-app products and keeps per-SKU purchase
 * state. initializeWithListener builds the client and connects. A successful setup queries product
 * details for the given SKUs, and that callback then queries owned purchases, so states fill only
 * after both steps. Results update skuStates and skuAcknowledged under a lock, purchased but
 * unacknowledged purchases are acknowledged one at a time, and the PurchasesListener is notified
 * after each successful query or acknowledge. launchBillingFlow starts a purchase,
 * onPurchasesUpdated handles its result, and failures reach ResponseErrorListener with a code
 * naming the API that failed.
 */
package com.epson.nenga.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.epson.nenga.BuildConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App内課金ライブラリを使うクラス
 */

public class PurchaseManager {
    final String logTag = "Log_" + getClass().getSimpleName();

    private com.android.billingclient.api.BillingClient billingClient;
    private com.android.billingclient.api.ProductDetails selectedSkuDetails;
    /**
     * Holds ProductDetails objects, not Purchase objects: one for each entry of skus, in the same
     * order, with null where the store returned no match. It is null until the first successful
     * details query and is passed to listeners as their first argument.
     */
    private List purchases = null; //null初期化
    /**
     * Product ids given to initialize. Their order sets the order of purchases, and any of them
     * missing from a purchase query is marked unpurchased.
     */
    private ArrayList<String> skus = new ArrayList();
    private final Map<String, SkuState> skuStates = new HashMap<>();
    /**
     * Kept in step with skuStates by setSkuState: true only for SKUs in the
     * PURCHASED_AND_ACKNOWLEDGED state.
     */
    private final Map<String, Boolean> skuAcknowledged = new HashMap<>();
    /**
     * Keyed by the product id exactly as the store returns it; rebuilt on every successful details
     * query.
     */
    private final Map<String, com.android.billingclient.api.ProductDetails> skuDetailsMap = new HashMap<>();
    /**
     * True from a launchBillingFlow that returned OK until the next onPurchasesUpdated callback;
     * while it is true, shouldRefreshPurchases answers false.
     */
    private boolean billingFlowInProcess = false;
    private boolean billingSetupComplete = false;
    /**
     * Set while one acknowledge request is pending; acknowledgePurchase calls made in the meantime
     * return without acknowledging.
     */
    private boolean acknowledgePurchaseInProgress = false;
    /**
     * Product id of the last launched flow; a response of ITEM_ALREADY_OWNED (7) marks this SKU as
     * acknowledged.
     */
    private String currentSku = ""; // 現在購入フロー上のSKU
    private PurchasesListener billingListener = null; //null初期化
    SetupListener setupListener = null; //null初期化
    ResponseErrorListener responseErrorListener = null; //null初期化

    /**
     * SKUの状態を示す定数
     */
    public enum SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * このインタフェースを実装した型のオブジェクトは
     * {@link PurchaseManager#setOnBillingListener(PurchasesListener)}で登録する。
     * 詳しくは{@link #onPurchasesChanged(List, Map, Map)}を見よ。
     */
    public interface PurchasesListener {
        /**
         * 購入の情報が確定したときに呼び出される。
         *
         * @param purchases SKUごとの商品詳細のリスト
         * @param skuAcknowledged 購入(とApp内課金の承認)のフラグ
         * @param skuStates 購入の状態
         */
        void onPurchasesChanged(List purchases, Map<String, Boolean> skuAcknowledged, Map<String, SkuState> skuStates);
    }

    /**
     * App内課金のセットアップが失敗したときに呼び出される
     */
    public interface SetupListener {
        /**
         * App内課金のセットアップが失敗した時に呼び出される。
         *
         * @param billingResult セットアップの結果
         */
        void onSetupFinished(com.android.billingclient.api.BillingResult billingResult);
    }

    /**
     * App内課金のエラーが発生したときに呼び出す
     */
    public interface ResponseErrorListener {
        /**
         * App内課金のエラーが発生した時に呼び出される。BILLING_RESPONSEエラーのみ通知する。
         *
         * @param responseCode 結果コード
         * @param API 結果コードを出したAPIの種類
         */
        void onResponseError(int responseCode, int API);
    }

    /**
     * 商品詳細の一覧を問い合わせる
     */
    private void querySkuDetails() {
        // Without SKUs nothing is queried, so purchases are not queried either and listeners are
        // not notified.
        if (skus == null || skus.isEmpty()) {
            return;
        }
        final List skuList = new ArrayList<>();
        for (String sku : skus) {
            skuList.add(
                com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType("inapp")
                    .build()
                );
        }
        final com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
        billingClient.queryProductDetailsAsync(params, new com.android.billingclient.api.ProductDetailsResponseListener() {
                //callback - onSkuDetailsResponse
                @Override
                public void onProductDetailsResponse(@NonNull com.android.billingclient.api.BillingResult billingResult, List list) {
                    int responseCode = billingResult.getResponseCode();
                    String tag = logTag;
                    boolean isDebug = BuildConfig.DEBUG;

                    if (isDebug) Log.v(tag, "callback-onSkuDetailsResponse responseCode: " + responseCode + " list-size: " + (list == null ? -1 : list.size()));

                    // 0 is the library's OK code; every other code is treated as a failure.
                    switch (responseCode) {
                        case 0:
                            // SKUの並び順に合わせて商品詳細を並べる（見つからなければnull）
                            final List p = new ArrayList();
                            // The new list is published before it is filled. Example: skus [p.a,
                            // p.b] with only p.b returned gives [null, details of p.b], matched
                            // ignoring case.
                            purchases = p;
                            for (String sk : skus) {
                                p.add(
                                        ((List<com.android.billingclient.api.ProductDetails>) list)
                                                .stream()
                                                .filter(stl -> {
                                                    return stl.getProductId().equalsIgnoreCase(sk);
                                                })
                                                .findFirst()
                                                .orElse(null)
                                );
                            }

                            // Rebuilt from scratch, so details the store no longer returns are
                            // dropped.
                            skuDetailsMap.clear();
                            if (list != null && !list.isEmpty()) {
                                for (final com.android.billingclient.api.ProductDetails skuDetails : (List<com.android.billingclient.api.ProductDetails>)list) {
                                    final String sku = skuDetails.getProductId();
                                    skuDetailsMap.put(sku, skuDetails);
                                }
                            }
                            // Purchases are queried only after details arrive, so the listener
                            // receives a details list in the order of skus.
                            refreshPurchases();
                            break;
                        default:
                            // On failure no purchase query follows, and the error listener gets
                            // API code 3.
                            notifyResponseCode(billingResult, 3);
                            break;
                    }
                }
            }
        );
    }

    /**
     * skustateのステートを一括で更新する
     * @param sku SKU文字列
     * @param state 更新を行いたい状態
     */
    private void setSkuState(String sku, SkuState state) {
        // Both maps change under one lock, so each state and its acknowledged flag are written as
        // one step with respect to other setSkuState calls.
        synchronized (this) {
            final Map ss = skuStates;
            ss.put(sku, state);
            final Map skuAck = skuAcknowledged;
            // Derived from the state just stored: PURCHASED gives false, and
            // PURCHASED_AND_ACKNOWLEDGED gives true.
            skuAck.put(sku, isSkuPurchased(sku));
        }
    }

    /**
     * purchaseからstateを更新する
     * @param purchase App内課金の情報原本
     */
    private void applyPurchaseStates(Purchase purchase) {
        // Every product of a multi-product purchase gets the same state. The library's purchase
        // states are 1 purchased, 2 pending and 0 unspecified; any other value leaves the maps
        // unchanged.
        for (String sku : (List<String>)purchase.getProducts()) {
            final int purchaseState = purchase.getPurchaseState();
            switch (purchaseState) {
                case 2:
                    setSkuState(sku, SkuState.SKU_STATE_PENDING);
                    break;
                case 0:
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                    break;
                case 1:
                    final boolean skuAcknowledged = purchase.isAcknowledged();
                    if (skuAcknowledged) {
                        setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                    } else {
                        setSkuState(sku, SkuState.SKU_STATE_PURCHASED);
                    }
                    break;
            }
        }
    }

    /**
     * {@link #initialize(Context, String[])}で購入ステータスを初期化したか
     */
    static boolean getBillingSetupComplete(PurchaseManager mgr) {
        return mgr.billingSetupComplete;
    }

    /**
     * {@link #initialize(Context, String[])}で初期化したBillingClient
     */
    static com.android.billingclient.api.BillingClient getBillingClient(PurchaseManager mgr) {
        return mgr.billingClient;
    }

    /**
     * These static helpers read and write this manager's fields for code in the package and for
     * the callbacks below; they hand out the live lists and maps themselves, not copies.
     */
    static PurchasesListener getBillingListener(PurchaseManager mgr) {
        return mgr.billingListener;
    }

    static ArrayList<String> getSkus(PurchaseManager mgr) {
        return mgr.skus;
    }

    static List getPurchases(PurchaseManager mgr) {
        return mgr.purchases;
    }

    static Map<String, com.android.billingclient.api.ProductDetails> getSkuDetailsMap(PurchaseManager mgr) {
        return mgr.skuDetailsMap;
    }

    static String getCurrentSku(PurchaseManager mgr) {
        return mgr.currentSku;
    }

    static Map<String, Boolean> getSkuAcknowledged(PurchaseManager mgr) {
        return mgr.skuAcknowledged;
    }

    static Map<String, SkuState> getSkuStates(PurchaseManager mgr) {
        return mgr.skuStates;
    }

    static void setAcknowledgeInProgress(PurchaseManager mgr, boolean b) {
        mgr.acknowledgePurchaseInProgress = b;
    }

    static void setBillingFlowInProcess(PurchaseManager mgr, boolean b) {
        mgr.billingFlowInProcess = b;
    }

    static void setBillingSetupComplete(PurchaseManager mgr, boolean b) {
        mgr.billingSetupComplete = b;
    }

    static void setPurchases(PurchaseManager mgr, List l) {
        mgr.purchases = l;
    }

    static String getPurchaseStatus(PurchaseManager mgr, Purchase purchase) {
        return mgr.describePurchase(purchase);
    }

    static void updatePurchases(PurchaseManager mgr, List list, List skus) {
        mgr.applyPurchaseUpdates(list, skus);
    }

    static void startSkuDetailsQuery(PurchaseManager mgr) {
        mgr.querySkuDetails();
    }

    static void setSkuStateFor(PurchaseManager mgr, String sku, SkuState state) {
        mgr.setSkuState(sku, state);
    }

    /**
     * 未承認の購入をアクノレッジする。
     * アクノレッジ処理中の場合は何もしない。
     */
    private void acknowledgePurchase(Purchase purchase) {

        final com.android.billingclient.api.AcknowledgePurchaseParams params = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();
        if (BuildConfig.DEBUG) Log.v(logTag, "API-acknowledgePurchase: OrderId: " + purchase.getOrderId() +
            " skus: " + purchase.getProducts() + " acknowledgePurchase: " + acknowledgePurchaseInProgress );
        // A purchase skipped here stays unacknowledged; a later queryPurchases that finds it
        // unacknowledged calls this method again.
        if (acknowledgePurchaseInProgress) {
            return;
        }

        acknowledgePurchaseInProgress = true;
        billingClient.acknowledgePurchase(params, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull com.android.billingclient.api.BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String tag = logTag;
                boolean isDebug = BuildConfig.DEBUG;

                if (isDebug) Log.v(tag, "callback-onAcknowledgePurchaseResponse responseCode: " + responseCode);

                // On success every product of the purchase becomes PURCHASED_AND_ACKNOWLEDGED and
                // the listener receives the current lists; on failure the error listener gets API
                // code 2.
                if (responseCode == 0) {
                    for (String sku : (List<String>)purchase.getProducts()) {
                        setSkuStateFor(PurchaseManager.this, sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                    }
                    if (getBillingListener(PurchaseManager.this) != null) {
                        if (isDebug) Log.v(logTag,"onAcknowledgePurchaseResponse-onBillingNotify: Listener: " + getBillingListener(PurchaseManager.this));
                        getBillingListener(PurchaseManager.this).onPurchasesChanged(getPurchases(PurchaseManager.this), getSkuAcknowledged(PurchaseManager.this), getSkuStates(PurchaseManager.this));
                    }
                } else {
                    notifyResponseCode(billingResult, 2);
                }
                // Cleared after either outcome, so the next acknowledge can run and
                // shouldRefreshPurchases can answer true again.
                setAcknowledgeInProgress(PurchaseManager.this,false);
            }
        });
    }

    /**
     * Returns a label for the purchase state and, as a side effect, starts an acknowledge for a
     * purchased one that is not yet acknowledged. It does not change skuStates itself; only a
     * successful acknowledge callback then updates them.
     */
    private String describePurchase(Purchase purchase) {
        String status = "";
        String tag = logTag;
        boolean isDebug = BuildConfig.DEBUG;
        int ps = purchase.getPurchaseState();
        if (isDebug) Log.d(tag,"handlePurchase: purchaseState: " + ps);
            switch(ps) {
                case 1:
                    status = "purchased";
                    if (isDebug) Log.d(tag, "acknowledgePurchase-handlePurchase: " + purchase.getProducts() + " isAcknowledged: " + purchase.isAcknowledged());
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase);
                    }
                    break;
                case 2:
                    status = "pending";
                    break;
                case 0:
                    status = "unspecified state";
                    break;
                default:
                    status = "error";
            }
        return status;
    }

    /**
     * {@link List<Purchase>}で購入状態を一括で更新する
     */
    private void applyPurchaseUpdates(List list, List skus) {
        // Collects every product id in the response, so configured SKUs absent from it can be
        // reset afterwards.
        final Set<String> updatedSkus = new HashSet<>();
        if (list != null) {
            for (Purchase purchase : (List<Purchase>)list) {
                final List purchaseSkus = purchase.getProducts();
                final String orderId = purchase.getOrderId();
                final boolean acknowledged = purchase.isAcknowledged();
                final boolean autoRenewing = purchase.isAutoRenewing();
                updatedSkus.addAll(purchaseSkus);
                switch (purchase.getPurchaseState()) {
                    case 1:
                        applyPurchaseStates(purchase);
                        // The state is set before the acknowledge starts, so such SKUs read
                        // PURCHASED until the acknowledge succeeds.
                        if (!acknowledged) {
                            acknowledgePurchase(purchase);
                        }
                        break;
                    default:
                        applyPurchaseStates(purchase);
                }
            }
        }
        // Example: skus [p.a, p.b] and one purchase of p.a leave p.b UNPURCHASED; the comparison
        // is case-sensitive.
        if (skus != null) {
            for (String sku : (List<String>)skus) {
                if (!updatedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * 完成したApp内課金の状態を問い合わせる
     */
    public void queryPurchases() {
        // Both maps are emptied before the async query, so isSkuPurchased is false for every SKU
        // until the callback runs, and the maps stay empty if the query fails.
        skuStates.clear();
        skuAcknowledged.clear();

        final com.android.billingclient.api.QueryPurchasesParams params = com.android.billingclient.api.QueryPurchasesParams.newBuilder()
            .setProductType("inapp")
            .build();

        billingClient.queryPurchasesAsync(params, new com.android.billingclient.api.PurchasesResponseListener() {
            //callback - onQueryPurchasesResponse
            public void onQueryPurchasesResponse(@NonNull com.android.billingclient.api.BillingResult billingResult, List list) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                String tag = logTag;
                boolean isDebug = BuildConfig.DEBUG;

                if (isDebug) Log.v(tag, "callback-onQueryPurchasesResponse responseCode: " + responseCode + " debugMessage: " + debugMessage + " list-size: " + (list == null ? -1 : list.size()));

                if (responseCode == 0) {
                    // States are rebuilt from the returned purchases before the listener is
                    // called; the listener gets purchases as the details query last filled it.
                    updatePurchases(PurchaseManager.this, list, getSkus(PurchaseManager.this));
                    if (getBillingListener(PurchaseManager.this) != null) {
                        if (isDebug) Log.v(logTag,"onQueryPurchasesResponse-onBillingNotify: Listener: " + getBillingListener(PurchaseManager.this));
                        getBillingListener(PurchaseManager.this).onPurchasesChanged(getPurchases(PurchaseManager.this), getSkuAcknowledged(PurchaseManager.this), getSkuStates(PurchaseManager.this));
                    }
                } else {
                    // A failure is reported with API code 5, and the listener is not called.
                    notifyResponseCode(billingResult, 5);
                }
            }
        });
    }

    public void refreshPurchases() {
        queryPurchases();
    }

    /**
     * onPurchasesChangedで使うリスナを設定する
     * @param listener リスナ
     */
    public void setOnBillingListener(@NonNull PurchasesListener listener) {
        if (BuildConfig.DEBUG) Log.v(logTag,"setOnBillingListener: Listener: " + listener);
        // Only one listener is kept; setting a new one replaces the old one.
        billingListener = listener;
    }

    /**
     * onResponseErrorのリスナをセットする
     * @param listener リスナ
     */
    public void setOnResponseErrorListener(@NonNull ResponseErrorListener listener) {
        responseErrorListener = listener;
    }

    public com.android.billingclient.api.ProductDetails getSkuDetails(String sku) {
        // The result is also kept for launchPurchaseFlow, so call this with the chosen SKU first.
        // The lookup is case-sensitive, and an unknown SKU stores null.
        selectedSkuDetails = skuDetailsMap.get(sku);
        return selectedSkuDetails;
    }

    public PurchaseManager initialize(Context context, String[] mySkus) {
        // No setup listener is passed, so a failed setup is not reported to the caller.
        return initializeWithListener(context, mySkus, null);
    }
    /**
     * Billing clientライブラリ、既に購入された商品の更新、app内課金機能の初期化を連鎖で実行するメソッド
     * @param context  コンテキスト
     * @param mySkus   購入可能なSKUのリスト
     * @param listener セットアップ失敗時のリスナ
     */
    public PurchaseManager initializeWithListener(Context context, String[] mySkus, SetupListener listener) {
        // The array is copied into a new list, so later changes to mySkus have no effect here.
        skus = new ArrayList<>(Arrays.asList(mySkus));
        setupListener = listener;
        /**
         * A builder class to simplify constructing instances of the
         * {@code GooglePlayBillingClient}.
         */
        final com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient.newBuilder(context);

        // Lets the library deliver purchases in the pending state (2), which applyPurchaseStates
        // maps to SKU_STATE_PENDING.
        builder.enablePendingPurchases();

        builder.setListener(new com.android.billingclient.api.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull com.android.billingclient.api.BillingResult billingResult, List list) {
                int billingResultCode = billingResult.getResponseCode();
                if (BuildConfig.DEBUG) Log.v(logTag, "callback-onPurchasesUpdated: billingResultCode: " +
                    billingResultCode + " this: " + this + " BillingClient" + getBillingClient(PurchaseManager.this));

                // Runs after a launched flow. Code 7 means the item is already owned and code 0
                // means OK; any other code, user cancel (1) included, goes to the error listener
                // with API code 1.
                switch (billingResultCode) {
                    case 7:
                        // 既に購入済みのアイテム
                        setSkuStateFor(PurchaseManager.this, getCurrentSku(PurchaseManager.this), SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                        // The listener is notified with the state set just above, which rests only
                        // on currentSku from the last launched flow.
                        if (getBillingListener(PurchaseManager.this) != null) {
                            if (BuildConfig.DEBUG) Log.v(logTag,"onPurchasesUpdated-onBillingNotify: Listener: " + getBillingListener(PurchaseManager.this));
                            getBillingListener(PurchaseManager.this).onPurchasesChanged(getPurchases(PurchaseManager.this), getSkuAcknowledged(PurchaseManager.this), getSkuStates(PurchaseManager.this));
                        }
                        break;
                    case 0:
                        if (list == null) {
                            notifyResponseCode(billingResult, 1);
                            break;
                        }

                        // Each purchase goes through describePurchase, which acknowledges
                        // purchased, unacknowledged ones; the maps change only when that
                        // acknowledge succeeds.
                        for (Purchase purchase : (List<Purchase>)list) {
                            boolean acknowledged = purchase.isAcknowledged();
                            final List skuList = purchase.getProducts();
                            final String devPayload = purchase.getDeveloperPayload();
                            final int PurchaseState = purchase.getPurchaseState();
                            final String orderId = purchase.getOrderId();

                            if (BuildConfig.DEBUG) Log.v(logTag, "onPurchasesUpdated skus: " + skuList + " developerPayload: " + devPayload + " acknowledged: " + acknowledged + " purchaseState: " + PurchaseState + " orderId: " + orderId);

                            final String state = getPurchaseStatus(PurchaseManager.this, purchase);
                            final List skulist = purchase.getProducts();

                            if (BuildConfig.DEBUG) Log.d(logTag, "onPurchasesUpdated: state: " + state + " skulist: " + skulist);

                        }
                        break;
                    default:
                        notifyResponseCode(billingResult, 1);
                }
                // Runs for every code, so a finished, cancelled or failed flow no longer blocks
                // shouldRefreshPurchases.
                setBillingFlowInProcess(PurchaseManager.this, false);
            }
        });

        // The client exists from here on but can be used only after onBillingSetupFinished reports
        // OK.
        billingClient = builder.build();
        if (BuildConfig.DEBUG) Log.v(logTag,"API-startConnection: BillingClient: " + getBillingClient(this));
        getBillingClient(this).startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull com.android.billingclient.api.BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();

                String tag = logTag;

                // On OK, setup is marked complete and the details query starts the chain that ends
                // in queryPurchases. On failure the flag stays false, and only the setup listener,
                // if there is one, is told.
                if (billingResponseCode == 0) {
                    if (BuildConfig.DEBUG) Log.v(tag, "callback-onBillingSetupFinished: responseCode: " + billingResponseCode);
                    setBillingSetupComplete(PurchaseManager.this, true);
                    if (BuildConfig.DEBUG) Log.v(tag,"billingSetupComplete =  " + getBillingSetupComplete(PurchaseManager.this));

                    startSkuDetailsQuery(PurchaseManager.this);

                } else {
                    if (BuildConfig.DEBUG) Log.v(tag, "callback-onBillingSetupFinished: responseCode: " + billingResponseCode + " Listener" + setupListener);
                    if (setupListener != null) setupListener.onSetupFinished(billingResult);
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes shouldRefreshPurchases false and makes endConnection
                // skip the client; only a later successful setup sets it again.
                setBillingSetupComplete(PurchaseManager.this, false);
                boolean billingSetupComplete = getBillingSetupComplete(PurchaseManager.this);
                if (BuildConfig.DEBUG) Log.v(logTag,"billingSetupComplete =  " + billingSetupComplete);
            }
        });

        return this;
    }

    public int launchPurchaseFlow(Activity fa) {
        // Uses the details cached by the last getSkuDetails call.
        return launchBillingFlow(fa, selectedSkuDetails);
    }

    public int launchBillingFlow(Activity fa, com.android.billingclient.api.ProductDetails skuDetails) {
        if (BuildConfig.DEBUG) Log.v(logTag, "startPurchase: " + (currentSku == null ? -1: currentSku.length()));
        com.android.billingclient.api.BillingResult billingResult;
        // -999 is returned, and no flow starts, when no details are given; otherwise the library's
        // response code is returned.
        int billingResponseCode = -999;
        if (skuDetails != null) {
            // Set before launching, so that a later code 7 in onPurchasesUpdated marks the right
            // SKU.
            currentSku = skuDetails.getProductId(); // 購入フローを起動する瞬間の購入商品IDを保持する

            List productDetailsParamsList = SingleItemLists.singletonList(
                    com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .build()
            );

            final com.android.billingclient.api.BillingFlowParams.Builder billingFlowParams = com.android.billingclient.api.BillingFlowParams.newBuilder();
            billingFlowParams.setProductDetailsParamsList(productDetailsParamsList);
            final com.android.billingclient.api.BillingFlowParams flowParams = billingFlowParams.build();

            if (BuildConfig.DEBUG) Log.v(logTag, "API-launchBillingFlow sku: " + currentSku);
            billingResult = getBillingClient(this).launchBillingFlow(fa, flowParams);

            billingResponseCode = billingResult.getResponseCode();
            if (BuildConfig.DEBUG) Log.v(logTag,"RESULT-launchBillingFlow sku: "+ currentSku + " responseCode: " + billingResponseCode);
            // Only an OK launch marks the flow as in process; onPurchasesUpdated clears the flag.
            if (billingResponseCode == 0) {setBillingFlowInProcess(PurchaseManager.this, true);}
        }
        return billingResponseCode;
    }

    public void endConnection() {
        if (BuildConfig.DEBUG) Log.v(logTag, "API-endConnection: BillingClient: " + billingClient);
        boolean complete = billingSetupComplete;
        if (BuildConfig.DEBUG) Log.v(logTag, "billingSetupComplete =  " + complete);
        // The client is ended only after a successful setup that has not since been disconnected
        // or ended.
        if (complete) {
            getBillingClient(this).endConnection();
            setBillingSetupComplete(PurchaseManager.this, false);
        }
    }

    public List getPurchasesList() {
        return purchases;
    }
    public Map getSkuStatesMap() {
        return skuStates;
    }

    public boolean isSkuPurchased(String sku) {
        // A purchased but not yet acknowledged SKU, or one never seen, reads as false.
        final SkuState state = skuStates.get(sku);
        return state != null && state == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
    }

    public boolean shouldRefreshPurchases() {
        boolean billingSetupComplete = getBillingSetupComplete(PurchaseManager.this);
        if (BuildConfig.DEBUG) Log.v(logTag,"billingSetupComplete =  " + billingSetupComplete);

        // Example: setup done and no flow running, but an acknowledge still pending, gives false.
        boolean resume = billingSetupComplete && !billingFlowInProcess && !acknowledgePurchaseInProgress;
        if (BuildConfig.DEBUG) Log.d(logTag, "isRrefreshPurchases: " + resume + " billingSetupComplete: " + billingSetupComplete + " billingFlowInProcess: " + billingFlowInProcess + " acknowledgePurchase: " + acknowledgePurchaseInProgress);
        return resume;
    }

    /**
     * BILLING_RESPONSEエラー発生時にリスナへ通知
     *@param billingResult  結果
     *@param api  API種類
     */
    void notifyResponseCode(@NonNull com.android.billingclient.api.BillingResult billingResult, int api) {
        // Without a registered listener the error is dropped. API codes used in this class: 1
        // purchase update, 2 acknowledge, 3 product details, 5 purchase query.
        if (responseErrorListener != null) {
            int code = billingResult.getResponseCode();
            if (BuildConfig.DEBUG) Log.v(logTag, "notifyResponseCode: responseCode: " + code + " API: " + api);
            responseErrorListener.onResponseError(code, api);
        }
    }
}
