/*
 * Tests TemplateCategoryListActivity over content from DesignContent.install. start builds the
 * activity and waits for the category list's adapter before each test. One test opens a root
 * category's template list. The rest search by template number through searchFor, which types into
 * the search dialog, confirms and lets queued work run: 1 opens the editor for T0001, 3 opens the
 * download for T0003, and 999 opens nothing and shows another dialog.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.epson.nenga.download.DownloadContentsActivity;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.Template;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.res2.ResourceIdTable;

@RunWith(RobolectricTestRunner.class)
public class TemplateCategoryListActivityTest {
    private TemplateCategoryListActivity activity;
    private ListView list;

    @Before
    public void start() {
        DesignContent.install();
        activity = Robolectric.buildActivity(TemplateCategoryListActivity.class).setup().get();
        list = activity.findViewById(ResourceIdTable.categoryList);
        DesignContent.settle(() -> list.getAdapter() != null);
    }

    @Test
    public void rootCategoryOpensItsTemplateList() {
        // Two root categories are listed, and position 0 is R01.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R01", ((Category) next.getParcelableExtra("CATEGORY_SELECTED")).getId());
    }

    private AlertDialog searchFor(String number) {
        activity.findViewById(ResourceIdTable.searchTemplateButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(ResourceIdTable.templateNumberInput)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued work lets the lookup started by the confirm button finish before the
        // caller checks what started.
        DesignContent.settle(() -> true);
        return dialog;
    }

    @Test
    public void numberOfATemplateWithBodyOpensTheEditor() {
        searchFor("1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T0001", ((Template) next.getParcelableExtra("TEMPLATE_SELECTED")).getID());
    }

    @Test
    public void numberOfATemplateWithoutBodyOpensTheDownload() {
        searchFor("3");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadContentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T0003", next.getStringExtra("ID_CONTENTS"));
    }

    @Test
    public void unknownNumberSaysNotFound() {
        AlertDialog search = searchFor("999");
        // After an unknown number, the latest dialog is a new one rather than the search dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != search);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
