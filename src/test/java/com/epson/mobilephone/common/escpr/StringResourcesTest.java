/*
 * Two Robolectric checks on app resources. The first reads ids kept as plain numbers in code and
 * matches each to the string, entry name or colour stored under it. The second prepares Wi-Fi, the
 * print service and a selected printer through PrintTestSupport, and writes a small page file. It
 * then makes the library fail the next page, starts PrintProgress on that file, and checks the
 * alert that follows.
 */
package com.epson.mobilephone.common.escpr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.epson.mobilephone.common.wifidirect.WifiDirectResourceIdsC;
import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.print.PrintProgress;
import com.epson.nenga.print.service.PrintSettings;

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
import java.util.List;

import print.PrintOptions;
import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class StringResourcesTest {

    /** Numbers written in the code resolve to their resources (pinned in res/values/public.xml). */
    @Test
    public void writtenNumbersResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // Each assertion ties one constant from code to what the resource table holds under that
        // id.
        assertEquals("A4", context.getString(StringResources.string.EPS_MSID_A4));
        assertEquals("Borderless", context.getString(StringResources.string.EPS_MLID_BORDERLESS));
        assertEquals("resourceId21", context.getResources().getResourceEntryName(WifiDirectResourceIdsC.resourceId21));
        assertEquals("res_7f090008", context.getResources().getResourceEntryName(res2.FontPickerFragment.res_7f090008));
        // getColor returns ARGB, so the expected value includes the opaque 0xFF alpha byte.
        assertEquals(0xFF00A0E0, context.getColor(StringResources.color.epson_lib_cyan));
    }

    @Test
    public void theRollerCleaningErrorDialogHasItsOwnTitle() throws IOException {
        // ShadowEscprLib is driven through static calls, so it is reset before a new failure is
        // armed.
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        Files.write(page.toPath(), "page".getBytes());
        PrintOptions options = new PrintOptions();
        options.copies = 1;
        ShadowEscprLib.failNextPage(61, true);
        PrintProgress progress = Robolectric.buildActivity(PrintProgress.class, PrintProgress.createIntent(RuntimeEnvironment.getApplication(),
                new PrintSettings.Builder().copyFrom(options).build(), new ArrayList<>(List.of(page.getPath())))).setup().get();
        // The alert exists only once the print run reaches the failing page, so the test polls for
        // a showing AlertDialog.
        PrintTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is a custom view, so it is read from the shadow's custom title view rather
        // than from the dialog's title.
        assertEquals("Need Roller Cleaning", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button must lead PrintProgress to finish.
        PrintTestSupport.waitFor(progress::isFinishing);
    }
}
