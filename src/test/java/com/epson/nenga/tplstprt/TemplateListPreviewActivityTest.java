/*
 * End-to-end test of printing a template list. It writes a title list, a file list, three page
 * files and the category thumbnail info under the app's paths. It opens
 * TemplateCategoryListActivity, picks list B from the select-template dialog, and builds
 * TemplateListPreviewActivity from the intent that choice starts. The print button's intent then
 * runs PrintProgress. Each page file holds its own name, so the printed output shows which list
 * was sent.
 */
package com.epson.nenga.tplstprt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.print.PrintProgress;
import com.epson.nenga.view.activity.TemplateCategoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import app.res2.ResourceIdTable;
import app.util.AppConstants;
import standin.escpr.ShadowEscprLib;

/** The template-list print, chosen on the template category screen: the pages of that list go to the printer. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListPreviewActivityTest {
    @Test
    public void printsThePagesOfTheChosenList() throws IOException {
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        // numberOfStrings 2 with menu1/item1 and menu2/item2 gives two lists, shown as A and B.
        write(AppConstants.getTitleListPath(), "{\"numberOfStrings\": 2, \"menu1\": \"A\", \"item1\": \"a\","
                + " \"menu2\": \"B\", \"item2\": \"b\"}");
        // Lists are separated by ':' and pages within a list by ','. Here A has list-a1, and B has
        // list-b1 and list-b2.
        write(AppConstants.getFileListPath(), "list-a1.jpg:list-b1.jpg,list-b2.jpg");
        for (String page : new String[]{"list-a1", "list-b1", "list-b2"}) {
            write(AppConstants.getTemplateListDir() + page + ".jpg", page);
        }
        // the template category screen (its categories loaded) lists the template lists on "select
        // template"; B is chosen
        write(AppConstants.getThumbnailInfoPath(), "{\"categories\": [{\"id\": \"R01\", \"thumbnail\": \"R01.png\", \"root\": true}]}");
        TemplateCategoryListActivity categories = Robolectric.buildActivity(TemplateCategoryListActivity.class).setup().get();
        PrintTestSupport.waitFor(() -> ((ListView) categories.findViewById(ResourceIdTable.categoryList)).getAdapter() != null);
        categories.findViewById(ResourceIdTable.selectTemplateButton).performClick();
        // Running the main looper's pending work shows the dialog the click created before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is menu2's title, so picking it chooses list B.
        assertEquals("B", menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);
        TemplateListPreviewActivity preview = Robolectric.buildActivity(TemplateListPreviewActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();

        preview.findViewById(ResourceIdTable.printButton).performClick();
        // The preview starts the print for a result. The test builds PrintProgress from that
        // intent itself, since Robolectric does not launch it.
        ShadowActivity.IntentForResult print = shadowOf(preview).getNextStartedActivityForResult();
        PrintProgress progress = Robolectric.buildActivity(PrintProgress.class, print.intent).setup().get();
        PrintTestSupport.waitFor(progress::isFinishing);

        // The same result code 4 that a completed print gives in PrintProgressTest.
        assertEquals(4, shadowOf(progress).getResultCode());
        String[] printed = ShadowEscprLib.pagesDir().list();
        Arrays.sort(printed);
        // Two pages means list B, not A's one page. The second by name holds "list-b2".
        assertEquals(2, printed.length);
        assertEquals("list-b2", new String(Files.readAllBytes(new File(ShadowEscprLib.pagesDir(), printed[1]).toPath())));
    }

    /**
     * Resolves an app path to a file and writes the text to it. Parent directories are created
     * because the test file system starts without them.
     */
    private static void write(String appPath, String content) throws IOException {
        File file = AppConstants.getAppFile(appPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }
}
