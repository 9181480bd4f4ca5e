/*
 * Tests TemplateListActivity for a category passed in CATEGORY_SELECTED over content from
 * DesignContent.install. rootCategory finds the category, open builds the screen, and tapTemplate
 * waits for a grid item's thumbnail before tapping it. A free template with a body opens the
 * editor and one without opens the download. The enlarged preview, on by default, shows an
 * ExpandViewDialog whose positive button opens the editor. A paid template shows its price there
 * and stays locked when its purchase is not completed, using a local HTTP server for the content
 * server.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.nenga.download.DownloadContentsActivity;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.data.TemplateManager;
import app.res2.ResIds.ResourceIdTable;

@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest {
    private Context context;

    @Before
    public void install() {
        context = DesignContent.install();
    }

    /**
     * Looks the ID up among the root categories and throws an AssertionError naming it when it is
     * absent.
     */
    static Category rootCategory(Context context, String id) {
        for (Category c : TemplateManager.getRootCategories(context)) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        throw new AssertionError(id);
    }

    static TemplateListActivity open(Category category) {
        Intent intent = new Intent().putExtra("CATEGORY_SELECTED", category);
        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class, intent).setup().get();
        return activity;
    }

    /** Waits for the grid to show the item's thumbnail, then taps it. */
    static void tapTemplate(TemplateListActivity activity, int position) {
        RecyclerView grid = activity.findViewById(ResourceIdTable.templateRecycler);
        // Waits until the holder at that position exists and its thumbnail drawable is set, then
        // taps the holder's view.
        DesignContent.settle(() -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            return holder != null && ((android.widget.ImageView) holder.itemView.findViewById(app.res2.ResourceIdTable.thumbImage)).getDrawable() != null;
        });
        DesignContent.tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void openedWithoutACategoryTheScreenJustCloses() {
        // With no category extra, the screen finishes at once and starts nothing.
        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class, new Intent()).setup().get();
        org.junit.Assert.assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void freeTemplateOpensEditorOrDownload() {
        TemplateListActivity activity = open(rootCategory(context, "R01"));
        // the enlarged preview is on by default: switch it off with the mode button
        activity.findViewById(ResourceIdTable.selectModeButton).performClick();
        // The click stores false under KEY_EXPAND_VIEW_SELECT_MODE; true is only the default read
        // when the key is missing.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_EXPAND_VIEW_SELECT_MODE", true));

        // With the preview off, a tap goes straight on: position 0 (T0001) opens the editor, and
        // position 2 (T0003) opens the download.
        tapTemplate(activity, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("T0001", ((Template) editor.getParcelableExtra("TEMPLATE_SELECTED")).getID());

        tapTemplate(activity, 2);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadContentsActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("T0003", download.getStringExtra("ID_CONTENTS"));
    }

    @Test
    public void paidTemplateShowsItsPriceAndStaysLockedWhenThePurchaseIsNotCompleted() throws Exception {
        // the content server answers the clock request (its Date header) for the sale period check
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 picks a free port; the handler replies 200 with length -1, which means no body,
        // so only the headers, including Date, come back.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // commit() writes synchronously, so the server URL is in place before the activity
            // reads it.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("ContentServerUrlKey", "http://localhost:" + server.getAddress().getPort() + "/").commit();
            com.android.billingclient.api.BillingClient.Store.setPrice("com.epson.nenga.01ps01", "¥300");
            TemplateListActivity activity = open(rootCategory(context, "P01"));
            tapTemplate(activity, 0);
            // The paid item opens ExpandViewDialog, whose title must show the price set in the
            // store.
            DesignContent.settle(() -> activity.getFragmentManager().findFragmentByTag("ExpandViewDialog") != null);
            android.app.DialogFragment purchase = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("ExpandViewDialog");
            String title = ((android.widget.TextView) purchase.getDialog().findViewById(app.res2.ResourceIdTable.image_dialog_title)).getText().toString();
            org.junit.Assert.assertTrue(title, title.contains("¥300"));

            // The positive button starts a purchase that is never completed, so nothing starts and
            // the product stays unbought.
            DesignContent.tap(purchase.getDialog().findViewById(app.res2.ResourceIdTable.image_dialog_positive));
            DesignContent.settle(() -> true);
            assertNull(shadowOf(activity).getNextStartedActivity());
            org.junit.Assert.assertFalse(new com.epson.nenga.billing.PurchaseManager().isSkuPurchased("com.epson.nenga.01ps01"));
        } finally {
            // Stopping the server and resetting the store in finally keeps the port and the price
            // from reaching later tests, even when an assertion fails.
            server.stop(0);
            com.android.billingclient.api.BillingClient.Store.reset();
        }
    }

    @Test
    public void enlargedPreviewOpensTheEditorFromItsButton() {
        TemplateListActivity activity = open(rootCategory(context, "R01"));
        // The preview is on, so tapping position 1 (T0002) opens ExpandViewDialog instead of the
        // editor, and the editor starts only from the dialog's positive button.
        tapTemplate(activity, 1);
        DesignContent.settle(() -> activity.getFragmentManager().findFragmentByTag("ExpandViewDialog") != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        android.app.DialogFragment preview = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("ExpandViewDialog");
        DesignContent.tap(preview.getDialog().findViewById(app.res2.ResourceIdTable.image_dialog_positive));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("T0002", ((Template) editor.getParcelableExtra("TEMPLATE_SELECTED")).getID());
    }
}
