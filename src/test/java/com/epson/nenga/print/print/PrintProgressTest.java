/*
 * Tests for PrintProgress running a two-page list print through the print service. setUp resets
 * ShadowEscprLib, puts the device on Wi-Fi, wires the service and selects a printer through
 * PrintTestSupport. start writes two page files whose content is their own name, builds
 * PrintSettings from PrintOptions, and launches the activity with PrintProgress.createIntent. The
 * pages ShadowEscprLib receives are read back from its pagesDir, so assertions can check which
 * pages printed and in what order. Dialogs are answered through clickWhenShown.
 */
package com.epson.nenga.print.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.service.PrintSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.res2.ResourceIdTable;
import print.PrintOptions;
import printer.ui.PrinterSettings;
import standin.escpr.ShadowEscprLib;

/** A list print (as TemplateListPreviewActivity and AddressListPreviewActivity start it) through the print service. */
@RunWith(RobolectricTestRunner.class)
public class PrintProgressTest {
    /**
     * The app's cache directory; each start writes its page files here.
     */
    private File dir;

    @Before
    public void setUp() {
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    /**
     * Writes "first.jpg" and "second.jpg", each holding its own name as bytes, so printed output
     * names the page it came from. copies is the only setting that varies between tests.
     */
    private PrintProgress start(int copies) throws IOException {
        ArrayList<String> pages = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            File page = new File(dir, name + ".jpg");
            Files.write(page.toPath(), name.getBytes());
            pages.add(page.getPath());
        }
        PrintOptions options = new PrintOptions();
        // These values reach the job unchanged; listSettingsBecomeTheJobsParameters checks them at
        // job positions 1 to 5.
        options.paperSize = 16;
        options.paperType = 27;
        options.layout = 1;
        options.quality = 4;
        options.paperSource = 1;
        options.copies = copies;
        PrintSettings settings = new PrintSettings.Builder().copyFrom(options).build();
        Intent intent = PrintProgress.createIntent(RuntimeEnvironment.getApplication(), settings, pages);
        return Robolectric.buildActivity(PrintProgress.class, intent).setup().get();
    }

    /**
     * Returns the content of each page ShadowEscprLib received. The pages are sorted by file name,
     * which gives the order the assertions compare against.
     */
    private static String[] printed() throws IOException {
        File[] files = ShadowEscprLib.pagesDir().listFiles();
        Arrays.sort(files);
        String[] contents = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            contents[i] = new String(Files.readAllBytes(files[i].toPath()));
        }
        return contents;
    }

    @Test
    public void printsEveryPageOncePerCopyInOrder() throws IOException {
        PrintProgress activity = start(2);
        PrintTestSupport.waitFor(activity::isFinishing);

        // 4 is the result code a print that reaches its end gives in these tests. Cancelled or
        // failed jobs give RESULT_CANCELED instead.
        assertEquals(4, shadowOf(activity).getResultCode());
        // Sheets and copies are reported separately: two page files and copies 2 give 2 and 2,
        // while 4 pages are printed in total.
        assertEquals(2, PrintProgress.getSheetsExtra(shadowOf(activity).getResultIntent()));
        assertEquals(2, PrintProgress.getCopiesExtra(shadowOf(activity).getResultIntent()));
        // Copies repeat the whole list (first, second, first, second) rather than each page in
        // turn (first, first, second, second).
        assertArrayEquals(new String[]{"first", "second", "first", "second"}, printed());
    }

    @Test
    public void listSettingsBecomeTheJobsParameters() throws IOException {
        PrintProgress activity = start(1);
        PrintTestSupport.waitFor(activity::isFinishing);

        int[] job = ShadowEscprLib.lastJob;
        // media size, media type, layout, quality, paper source; printer copies 1 (the app repeats pages)
        assertArrayEquals(new int[]{16, 27, 1, 4, 1}, new int[]{job[1], job[2], job[3], job[4], job[5]});
        assertEquals(1, job[11]);
    }

    @Test
    public void continuesAfterAPrinterErrorWhenTheUserSaysSo() throws IOException {
        // Makes the next page fail so an error dialog appears during the print. Its positive
        // button tells the job to go on.
        ShadowEscprLib.failNextPage(4, true);
        PrintProgress activity = start(1);
        clickWhenShown(DialogInterface.BUTTON_POSITIVE);
        PrintTestSupport.waitFor(activity::isFinishing);

        assertEquals(4, shadowOf(activity).getResultCode());
        // After continuing, the result code and the set of printed pages are the same as for a
        // print with no error.
        assertArrayEquals(new String[]{"first", "second"}, printed());
    }

    @Test
    public void cancelEndsTheJob() throws IOException {
        // Keeps the next page from completing, so the job is still running when cancel is tapped.
        ShadowEscprLib.holdNextPage();
        PrintProgress activity = start(1);
        // Waiting for lastJob as well as the page text means the job has reached ShadowEscprLib
        // before cancel is tapped.
        PrintTestSupport.waitFor(() -> activity.findViewById(ResourceIdTable.page_text) != null
                && ShadowEscprLib.lastJob != null);
        activity.findViewById(ResourceIdTable.cancel_button).performClick();
        // The positive button confirms the cancel.
        clickWhenShown(DialogInterface.BUTTON_POSITIVE);
        PrintTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // No page file exists, so the held page was never completed.
        assertEquals(0, printed().length);
    }

    @Test
    public void aPrinterNotFoundByItsIdEndsTheJobWithAnError() throws IOException {
        // A printer stored under its IP instead of its id is not found again before the print.
        PrinterSettings stored = new PrinterSettings(RuntimeEnvironment.getApplication(), null);
        String ip = java.net.InetAddress.getLoopbackAddress().getHostAddress();
        // The IP is passed in the id position, so no printer with that id exists for the lookup
        // before the print.
        stored.setPrinterInfo(ShadowEscprLib.NAME, ip, ip, ShadowEscprLib.SERIAL);
        stored.savePrinterPrefs();
        PrintProgress activity = start(1);
        // The negative button of the error dialog ends the job without printing.
        clickWhenShown(DialogInterface.BUTTON_NEGATIVE);
        PrintTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // setUp reset lastJob, so null means no job was ever sent.
        assertEquals(null, ShadowEscprLib.lastJob);
    }

    /**
     * Waits until the latest dialog is a showing AlertDialog, then clicks the given button on it.
     */
    private static void clickWhenShown(int button) {
        PrintTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
