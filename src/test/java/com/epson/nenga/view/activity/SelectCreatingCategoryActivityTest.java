/*
 * Lists saved designs in SelectCreatingCategoryActivity and reopens them. Designs are saved
 * through TemplateManager and CardFileUtils over content set up by DesignContent.install. openList
 * builds the activity and waits for its adapter, and tap returns the Template in whatever intent
 * the click started, or null. BillingCatalog is loaded before each test and the billing store is
 * reset after, so prices and purchases do not carry from one test to the next.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.model.Template;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.card.CardFileUtils;
import app.data.TemplateManager;
import resources.R;

@RunWith(RobolectricTestRunner.class)
public class SelectCreatingCategoryActivityTest {
    private Context context;

    @Before
    public void install() {
        context = DesignContent.install();
        BillingCatalog.loadBillingContents();
    }

    @After
    public void resetStore() {
        BillingClient.Store.reset();
    }

    /** Saves a design made from a bundled template, as the print screen saves the edit. */
    private void saveDesign(String templateId, String savedId) {
        // Setting the ID before saving lets a bundled template be saved under another ID, for
        // example 01PS01 to make it a paid design.
        Template template = TemplateManager.getTemplate(templateId, context);
        template.setID(savedId);
        CardFileUtils.createSaveDirectory(context, template);
        CardFileUtils.saveTemplateInfo(context, template);
    }

    private SelectCreatingCategoryActivity openList() {
        SelectCreatingCategoryActivity activity = Robolectric.buildActivity(SelectCreatingCategoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.templateListView);
        DesignContent.settle(() -> list.getAdapter() != null);
        return activity;
    }

    private Template tap(SelectCreatingCategoryActivity activity, int position) {
        ListView list = activity.findViewById(R.id.templateListView);
        list.performItemClick(null, position, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing, as when a paid design is refused.
        return next == null ? null : (Template) next.getParcelableExtra("TEMPLATE_SELECTED");
    }

    @Test
    public void savedDesignsNewestFirstReopenInTheEditor() throws Exception {
        saveDesign("T0001", "T0001");
        // The second save comes more than a second after the first, so the newest-first order has
        // a time difference to sort on.
        Thread.sleep(1100);
        saveDesign("T0002", "T0002");
        SelectCreatingCategoryActivity activity = openList();
        assertEquals(2, ((ListView) activity.findViewById(R.id.templateListView)).getAdapter().getCount());
        // Position 0 holds the later save, T0002.
        assertEquals("T0002", tap(activity, 0).getID());

        // The section header opens the category list.
        activity.findViewById(R.id.layoutSectionHeader).performClick();
        assertEquals(TemplateCategoryListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidDesignOpensOnlyOncePurchased() {
        saveDesign("T0001", "01PS01");
        SelectCreatingCategoryActivity activity = openList();
        DesignContent.settle(() -> true);
        // Until its product is bought, the 01PS01 design opens nothing and shows the notPurchased
        // message instead.
        assertNull(tap(activity, 0));
        assertEquals(activity.getString(app.res2.StringRes.notPurchased),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A fresh activity is opened after the purchase, so the list is built with the purchase
        // already known.
        com.android.billingclient.api.PaidByTestCode.setPurchased("com.epson.nenga.01ps01");
        activity = openList();
        DesignContent.settle(() -> true);
        assertEquals("01PS01", tap(activity, 0).getID());
    }
}
