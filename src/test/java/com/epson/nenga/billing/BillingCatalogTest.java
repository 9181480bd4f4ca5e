/*
 * Checks the billing catalog built from the bundled billing list, and the purchase manager's view
 * of the store. Before each test the JSON asset is copied to the path the catalog reads, and
 * loadBillingContents parses it. After each test the store is reset, so a purchase made in one
 * test does not carry over. The first test passes state maps for a set master and two items to
 * applyMasterSkus. The second asks a PurchaseManager, initialized with the catalog's item IDs,
 * whether an item is bought before and after the store marks it paid.
 */
package com.epson.nenga.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class BillingCatalogTest {
    /**
     * Three product IDs from the billing list: a set master and two items it groups. The all-items
     * case below passes only if these two are all of the master's items.
     */
    private static final String MASTER = "com.epson.nenga.02ps00";
    private static final String CHILD = "com.epson.nenga.02ps01";
    private static final String OTHER_CHILD = "com.epson.nenga.02ps02";

    @Before
    public void installBillingList() throws Exception {
        // the billing list as the content download installs it
        Context context = RuntimeEnvironment.getApplication();
        // The list is copied into app storage, not read from assets, because that is where the
        // catalog loads it from; mkdirs creates the parent folders on first use.
        File target = AppConstants.getAppFile(AppConstants.getBillingContentsPath());
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("template/billing/billing_contents.json");
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        // Parsing runs only after the file is in place; calling it earlier would find no list.
        BillingCatalog.loadBillingContents();
    }

    @After
    public void resetStore() {
        BillingClient.Store.reset();
    }

    /**
     * A fresh mutable map for each case, because applyMasterSkus writes derived states back into
     * the map it is given.
     */
    private static Map<String, PurchaseManager.SkuState> states(PurchaseManager.SkuState master, PurchaseManager.SkuState child, PurchaseManager.SkuState other) {
        Map<String, PurchaseManager.SkuState> map = new HashMap<>();
        map.put(MASTER, master);
        map.put(CHILD, child);
        map.put(OTHER_CHILD, other);
        return map;
    }

    @Test
    public void boughtSetMasterUnlocksItsItemsAndAllItemsUnlockTheMaster() {
        PurchaseManager.SkuState bought = PurchaseManager.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
        PurchaseManager.SkuState notBought = PurchaseManager.SkuState.SKU_STATE_UNPURCHASED;

        // Master bought, items not: the item CHILD is marked bought.
        Map<String, PurchaseManager.SkuState> masterBought = states(bought, notBought, notBought);
        BillingCatalog.applyMasterSkus(masterBought, new ArrayList<>());
        assertEquals(bought, masterBought.get(CHILD));

        // Only one of the two items bought: the master stays unbought.
        Map<String, PurchaseManager.SkuState> oneItemBought = states(notBought, bought, notBought);
        BillingCatalog.applyMasterSkus(oneItemBought, new ArrayList<>());
        assertEquals(notBought, oneItemBought.get(MASTER));

        // Both items bought: the master is marked bought.
        Map<String, PurchaseManager.SkuState> allItemsBought = states(notBought, bought, bought);
        BillingCatalog.applyMasterSkus(allItemsBought, new ArrayList<>());
        assertEquals(bought, allItemsBought.get(MASTER));
    }

    @Test
    public void storeAnswersUnpaidUntilTheItemIsBought() {
        // initialize starts the billing connection; idling the main looper lets its callbacks
        // deliver the first purchase query before the check.
        PurchaseManager manager = new PurchaseManager().initialize(RuntimeEnvironment.getApplication(), BillingCatalog.getItemIds());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isSkuPurchased(CHILD));

        // PaidByTestCode marks CHILD as paid in the test store; refreshPurchases queries again,
        // and the looper idle delivers the answer.
        com.android.billingclient.api.PaidByTestCode.setPurchased(CHILD);
        manager.refreshPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isSkuPurchased(CHILD));
    }
}
