/*
 * Keeps a process-wide static catalog of billing contents read from a JSON file, and derives SKU
 * lookups and set-sale links from it. parseBillingFile, reached through loadBillingContents or
 * loadBillingContentsFrom, rebuilds the item map and the parallel prefix and id arrays, and adds
 * set-sale links and master SKU flags; the lookup methods read these structures, so a load must
 * come first. applyMasterSkus uses the set-sale links to spread purchase state between master SKUs
 * and their component SKUs, and to mark matching templates. Purchase flags live in the
 * "purchase_status" SharedPreferences, and a server clock set up by initClock answers
 * sale-deadline checks.
 */
package com.epson.nenga.billing;

import app.glyph.FileUtils;
import app.glyph.ServerTimeClock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.epson.nenga.BuildConfig;
import com.epson.nenga.EpsonApplication;
import com.epson.nenga.download.ContentFetcher;
import com.epson.nenga.model.BillingContent;
import com.epson.nenga.model.BillingContentList;
import com.epson.nenga.model.Template;
import com.google.gson.Gson;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.res2.StringRes;

import app.history.CrashReporter;
import app.history.CheckKind;

import app.util.AppConstants;

public abstract class BillingCatalog {
    /**
     * Replaced by each initClock call; isPastSaleDeadline falls back to it when no clock is
     * passed.
     */
    private static ServerTimeClock clock;
    private static BillingContentList billingContentList;
    /**
     * Maps each item id, with the case it has in the file, to its BillingContent; it is cleared
     * and refilled on every parse of a non-empty list.
     */
    private static final Map contentsByItemId = new HashMap<String, BillingContent>();
    /**
     * Maps "prefix.itemId" to "prefix.setSaleId"; a null set-sale id yields the text
     * "prefix.null". Parses add or overwrite entries but never clear this map.
     */
    private static final Map setSaleBySkuId = new HashMap<String, String>();
    /**
     * Maps each master SKU (the "prefix.itemId" of an entry whose set-sale id is "master") to a
     * flag; each parse sets the flag to true, and applyMasterSkus clears it when a component is
     * not bought.
     */
    private static final Map masterSkus = new HashMap<String, Boolean>();
    /**
     * Parallel with itemIds: index i of both arrays comes from list entry i. Both stay null until
     * the first parse of a non-empty list.
     */
    private static String[] itemIdPrefixes = null;
    private static String[] itemIds = null;
    private static String lastKey = "";

    private static boolean clockReady = false;

    /**
     * サーバ時計の状態フラグを設定する。
     */
    static void setClockReady(boolean b) {
        clockReady = b;
    }

    /**
     * サーバ時計の状態フラグを返す。
     * 状態は、{@link BillingCatalog#initClock(Context, ServerTimeClock.Callback)}で既定のコールバックを使った場合に設定される。
     */
    public static boolean isClockReady() {
        return clockReady;
    }

    /**
     * サーバ時計を初期化する。
     */
    public static void initClock(Context ctx, ServerTimeClock.Callback clbk) {
        initClockInternal(ctx, clbk);
    }

    /**
     * Returns true only when compareWithServerTime yields exactly 1 for the content's JST sale
     * deadline. It answers false when no clock is passed and initClock never set one, or when the
     * comparison throws a RuntimeException.
     */
    public static boolean isPastSaleDeadline(BillingContent content, ServerTimeClock timeClock){
        if (timeClock == null) {
            timeClock = clock;
            if (timeClock == null)
                return false;
        }
        try {
            return timeClock.compareWithServerTime(content.getSale_deadline_jst()) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 購入状態のマップにセット販売マスタ商品の購入状態を反映し、
     * 対応するテンプレートにマスタ商品のフラグを設定する。
     */
    public static void applyMasterSkus(final Map purchases, ArrayList productHolder) {
        // Re-reading the catalog resets every master flag to true, so the clearing below starts
        // fresh on each call; the locals below are the same static maps, not copies.
        loadBillingContents();
        final Map setSaleBySkuId = getSetSaleBySkuId();
        final Map masterSkus = getMasterSkus();

        // Walks a snapshot of the keys from last to first; the puts below only replace values of
        // keys that already exist.
        List keyList = new ArrayList(purchases.keySet());
        ListIterator<String> li = keyList.listIterator(keyList.size());
        while (li.hasPrevious()) {
            String k = li.previous();
            {
                // For a component SKU, m is its master SKU; for a master SKU, m ends in ".master",
                // and the next test skips it.
                final String m = (String)setSaleBySkuId.get(k);
                if (Optional.ofNullable(m).isPresent() && !m.contains("master")) {
                    // One component that is not purchased and acknowledged is enough to clear its
                    // master's flag; replace does nothing when m is not a master key.
                    if (purchases.get(k) != PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                        masterSkus.replace(m, false);
                    }
                }
                // Example: components p.a and p.b point at master p.m1; if p.m1 is purchased and
                // acknowledged, p.a and p.b are reported as purchased too.
                if (purchases.get(m) == PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                    if (BuildConfig.DEBUG) Log.v("Log", "●●" + k + " @ " + m + ":買ったことにする");
                    purchases.put(k, PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                }
            }
        }
        // マスタ商品のフラグが立っていれば購入済みにする
        Iterator st = masterSkus.entrySet().iterator();
        while (st.hasNext()) {
            Map.Entry e = (Map.Entry)st.next();
            // Continuing the example: when both p.a and p.b were purchased and acknowledged, p.m1
            // kept its true flag and is added here as purchased, even if it was not a key in
            // purchases before.
            if (purchases.get(e.getKey()) != PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                if ((Boolean)e.getValue()) {
                    if (BuildConfig.DEBUG) Log.v("Log", "●◆" + (String)e.getKey() + " :買ったことにする");
                    purchases.put((String)e.getKey(), PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                }
            }
        }

        for (Template ret : (ArrayList<Template>)productHolder) {
            String tid = ret.getID();
            // テンプレートIDを含むマスタSKUがあればセット販売マスタとする
            st = masterSkus.entrySet().iterator();
            while (st.hasNext()) {
                Map.Entry e = (Map.Entry)st.next();
                // Only the key is upper-cased, so template id "M1" matches master "p.m1" but "m1"
                // does not; the flag is set whether or not the master was bought.
                if(String.valueOf(e.getKey()).toUpperCase().contains(tid)){
                    ret.setBillingSetSaleMasterContent(true);
                }
            }
        }
    }

    /*
     * {@link #loadBillingContentsFrom(Context)}と{@link #loadBillingContents()}の実体
     */
    private static BillingContentList parseBillingFile(File f) {
        // A missing file is reported and leaves the previous list and every map and array as they
        // were.
        if (!f.exists()) {
            new CrashReporter(CheckKind.variableCheck, "mBillingInAppSkus", "Missing BillingJson").report();

            return billingContentList; // 読み込めなければ現在のままにしておく
        }
        String json = FileUtils.readText(f);

        // Replaces the static list before the maps are rebuilt, so getBillingContentList returns
        // the new list even when it turns out empty.
        billingContentList = new Gson()
                .fromJson(json, new com.google.gson.reflect.TypeToken<BillingContentList>() {}.getType());
        ArrayList<BillingContent> billingContentsList = billingContentList.getBilling_content_list();

        // マップを読み直す
        contentsByItemId.clear();
        if (billingContentsList != null && !billingContentsList.isEmpty()) {
            // The arrays are reallocated to the new size. An empty or null list is only reported,
            // keeps the old arrays and leaves the item map empty.
            itemIdPrefixes = new String[billingContentsList.size()];
            itemIds = new String[billingContentsList.size()];
            for (int i = 0; i < billingContentsList.size(); i++) {
                BillingContent content = billingContentsList.get(i);
                final String prefix = content.getItemid_prefix_android();
                final String setSaleMasterId = content.getSetSale_id();
                final String key = content.getItem_id();
                // Keys keep their case from the file, while getBillingContent and getSkuId
                // lower-case the lookup, so only item ids that are lower-case in the file can be
                // found.
                contentsByItemId.put(key, content);
                // Example: prefix "p", item "a" and set-sale id "m1" give p.a → p.m1; a master
                // item "m1" with set-sale id "master" gives p.m1 → p.master and a master flag for
                // p.m1.
                setSaleBySkuId.put(prefix + "." + key, prefix + "." + setSaleMasterId);
                if (Optional.ofNullable(setSaleMasterId).isPresent() && setSaleMasterId.equals("master")) {
                    masterSkus.put(prefix + "." + key, true);
                }
                itemIdPrefixes[i] = prefix;
                itemIds[i] = key;
            }
        }
        else { //エラー送信
            new CrashReporter(CheckKind.variableCheck, "mBillingInAppSkus", "Abnormal billingContentsList").report();
        }
        return billingContentList;
    }

    /**
     * itemIdを指定して BillingContentオブジェクトを取得する。
     */
    public static BillingContent getBillingContent(String itemId) {
        // Returns null for an unknown id or before any parse.
        itemId = itemId.toLowerCase();
        BillingContent content = (BillingContent)contentsByItemId.get(itemId);
        return content;
    }

    public static Map getContentsByItemId() {
        return contentsByItemId;
    }

    /**
     * ストアに登録したSKUのリストを返す
     */
    public static String[] getItemIds() {
        try {
            // Reading the length throws while the arrays are still unset; the catch then reports
            // the error and loads the current catalog file, so the loop below has arrays to read.
            int j = itemIdPrefixes.length;
        } catch (Exception e) {
            e.getMessage();
            new CrashReporter(CheckKind.variableCheck, "mBillingInAppSkus", e.getMessage()).report();
            BillingCatalog.loadBillingContents();
        }
        // Example: prefixes {"p","p"} and ids {"a","b"} give {"p.a","p.b"}.
        String[] sku = new String[itemIdPrefixes.length];
        for (int i = 0; i < itemIdPrefixes.length; i++) {
            sku[i] = itemIdPrefixes[i] + "." + itemIds[i];
        }
        return sku;
    }

    public static BillingContentList getBillingContentList() {
        return billingContentList;
    }

    public static Map getMasterSkus() {
        return masterSkus;
    }

    public static Map getSetSaleBySkuId() {
        return setSaleBySkuId;
    }
    /**
     * 現行のBillingContentsを読み込んで返す
     */
    public static BillingContentList loadBillingContents() {
        return parseBillingFile(AppConstants.getAppFile(AppConstants.getBillingContentsPath()));
    }

    /**
     * 指定したContextを使って、新しい内容のBillingContents.jsonを読み取ろうとする。
     */
    public static BillingContentList loadBillingContentsFrom(Context ctx) {
        return parseBillingFile(AppConstants.getInternalFile(ctx, AppConstants.getBillingContentsPath()));
    }

    /**
     * 支払い手続きに使う商品IDを得る。
     */
    public static String getSkuId(String id) {
        // Example: "A1" is looked up as "a1" and, with prefix "p", becomes "p.a1"; the result is
        // null when the item is not in the catalog.
        String key = id.toLowerCase();
        BillingContent content = (BillingContent)contentsByItemId.get(key);
        return (content != null) ? (content.getItemid_prefix_android() + "." + key) : null;
    }

    public static boolean isPurchased(String itemId) {
        // Reads the flag that savePurchaseStatus writes, under the lower-cased item id; an id that
        // was never saved reads as false.
        SharedPreferences sp = EpsonApplication.getInstance().getSharedPreferences("purchase_status", 0);
        boolean p = sp.getBoolean(itemId.toLowerCase(Locale.getDefault()), false);
        return p;
    }

    private static void initClockInternal(Context ctx, ServerTimeClock.Callback clbk) {
        // Each call replaces the clock, then starts fetchServerTime with the caller's callback or,
        // if that is null, with ClockCallback.
        clock = new ServerTimeClock();
        String url = getClockServerUrl(ctx);
        ServerTimeClock.fetchServerTime(clbk != null ? clbk : new ClockCallback(), url);
    }

    private static class ClockCallback implements ServerTimeClock.Callback {
        @Override
        public void onServerTime(Date date) {
            setClockReady(date == null);
        }
    }

    private static String getClockServerUrl(Context ctx) {
        String baseContentUrl = ContentFetcher.getBaseUrl();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String fetchMode = sp.getString("ClockServerUrlKey", "");
        Log.v("Log", "▼" + fetchMode);

        String url = null;
        try {
            URL u = new URL(baseContentUrl);
            URL u2 = new URL(u.getProtocol(), u.getHost(), u.getPort(), "");
            url = u2.toString();
        } catch (MalformedURLException e) {
            url = null;
            e.getCause();
        }

        // 接続先の切り替え（ClockServerUrlKey が設定されているとき）
        if (!fetchMode.isEmpty()) {
            switch (fetchMode) {
                case "設計":
                    url = "http://192.168.1.250:12345";
                    break;
                case "検査":
                    url = "http://192.168.3.211:12345";
                    break;
                case "入力指定":
                    // Falls back to the default_clock_server_url string resource when no URL was
                    // entered.
                    url = sp.getString("InputClockServerUrlKey", ctx.getString(StringRes.default_clock_server_url));
                    break;
            }
        }
        Log.v("Log", "▼\n    " + url);
        return url;
    }

    public static boolean hasSkuMatching(String sku) {
        // The sku text is used as a regular-expression fragment and is not quoted, so "m1" matches
        // "p.m1" in any case, and characters such as '.' match any character.
        Iterator setSaleIds = getMasterSkus().keySet().iterator();
        while (setSaleIds.hasNext()) {
            String id = (String)setSaleIds.next();
            if (id.matches("(?i).*" + sku + ".*"))
                return true;
        }
        return false;
    }

    public static void setLastKey(String key) {
        lastKey = key;
    }

    /**
     * 購入済みSKUの情報を、SharedPreferencesに保存する。
     */
    public static void savePurchaseStatus(Map billingStatus) {
        // Only SKUs that contain "psc" in any case are saved; for example, "p.x.psc01" is stored
        // under "psc01".
        final String skuIdSuffix = "(?i).*psc.*";
        final String ignoreMasterSKU = "\\.";
        SharedPreferences sp = EpsonApplication.getInstance().getSharedPreferences("purchase_status", 0);
        SharedPreferences.Editor spEdit = sp.edit();
        // 全SKUの購入済みフラグをセット（キーは最後の"."以降）
        for (Iterator itr = billingStatus.keySet().iterator();itr.hasNext();) {
            String skuid = (String)itr.next();
            if(skuid.matches(skuIdSuffix)){
                final Pattern ptn = Pattern.compile(".*" + ignoreMasterSKU + "(.*)");
                Matcher mc = ptn.matcher(skuid);
                if (mc.find()) {
                    // The stored flag is true only when the map value is Boolean.TRUE; any other
                    // value, null included, stores false.
                    spEdit.putBoolean(mc.group(1), Boolean.TRUE.equals(billingStatus.get(skuid)));
                    // apply runs for each saved key and queues each write to disk without waiting
                    // for it.
                    spEdit.apply();
                    if(BuildConfig.DEBUG) Log.v("Log", "(@￣□￣@;)！！ " + skuid + " == " + billingStatus.get(skuid));
                }
            }
        }
    }
}
