/*
 * Tests for MaintainActivity, opened with a printer in the "myprinter" extra. The activity reads
 * the ink levels into the ink_bars layout. The head cleaning and nozzle check buttons each open a
 * confirmation dialog, and confirming it makes ShadowEscprLib record a maintenance command.
 * openWithFourInks resets ShadowEscprLib's shared static state and returns only once four ink bars
 * are shown. runCommand taps a button until its dialog shows, then confirms it. Results arrive off
 * the test's own call path, so every check goes through PrintTestSupport.waitFor.
 */
package com.epson.nenga.print.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.mobilephone.common.PrintingLib.define.Constants;
import com.epson.mobilephone.common.escpr.MediaInfo;
import com.epson.mobilephone.common.maintain.EPS_INK_INFO;
import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;

import app.res2.ResourceIdTable;
import printer.ui.PrinterInfoParcel;
import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class MaintainActivityTest {
    @Test
    public void showsInkAndRunsHeadCleaningAndNozzleCheck() {
        MaintainActivity activity = openWithFourInks();
        assertEquals(ShadowEscprLib.NAME, ((TextView) activity.findViewById(ResourceIdTable.text_printer_name)).getText().toString());

        runCommand(activity, ResourceIdTable.maintain_head_cleaning_button);
        // In this test the head cleaning button leads to command 2 and the nozzle check to command
        // 3. maintenanceCommands keeps them in call order, and the last assertion relies on that
        // order.
        PrintTestSupport.waitFor(() -> ShadowEscprLib.maintenanceCommands.contains(2));
        // The wait dialog covers the screen while the printer cleans (busy): the user taps again once it closes.
        PrintTestSupport.waitFor(() -> activity.waitDialog != null);
        // Waiting first for the dialog and then for its removal matters. A wait for null alone
        // could pass before the dialog opened, and the next tap would land while cleaning is still
        // running.
        PrintTestSupport.waitFor(() -> activity.waitDialog == null);
        runCommand(activity, ResourceIdTable.maintain_nozzle_check_button);
        PrintTestSupport.waitFor(() -> ShadowEscprLib.maintenanceCommands.contains(3));
        // Both values were waited for, so neither indexOf returns -1 here. The assertion checks
        // that cleaning was recorded before the nozzle check.
        assertTrue(ShadowEscprLib.maintenanceCommands.indexOf(2) < ShadowEscprLib.maintenanceCommands.indexOf(3));
    }

    @Test
    public void anInkOfUnknownColourGetsABarWithoutALabel() {
        MaintainActivity activity = openWithFourInks();
        LinearLayout inkBars = activity.findViewById(ResourceIdTable.ink_bars);
        EPS_INK_INFO ink = new EPS_INK_INFO();
        ink.number = 1;
        // 999 is a colour code the colour table does not know, so the bar should get an empty
        // label.
        ink.names[0] = 999;
        ink.remaining[0] = 50;

        // This call replaces the four bars shown on opening with one bar for this single-ink
        // record, as the child count of 1 shows.
        activity.showInkLevels(ink, 0);

        assertEquals(1, inkBars.getChildCount());
        assertEquals("", ((TextView) inkBars.getChildAt(0).findViewById(ResourceIdTable.InkLabel)).getText().toString());
        // Checks the premise: a known colour (the composite entry) yields a non-zero second
        // element. The empty label therefore comes from the unknown code, not from a table that
        // returns nothing for every colour.
        assertTrue(MediaInfo.ColorTable.getColorName(Constants.ColorName.EPS_COLOR_COMPOSITE.ordinal())[1] != 0);
    }

    private static MaintainActivity openWithFourInks() {
        // ShadowEscprLib keeps static state across tests, so it is reset before each activity is
        // started.
        ShadowEscprLib.reset();
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        // As TopMenuActivity.openMaintain starts it, with the stored printer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainActivity.class)
                .putExtra("myprinter", new PrinterInfoParcel(ShadowEscprLib.NAME, ip, ShadowEscprLib.ID, ShadowEscprLib.SERIAL, null, false));
        // setup() takes the activity through create, start and resume. The ink levels come in
        // later, which is why the method waits for the bars.
        MaintainActivity activity = Robolectric.buildActivity(MaintainActivity.class, intent).setup().get();
        LinearLayout inkBars = activity.findViewById(ResourceIdTable.ink_bars);
        PrintTestSupport.waitFor(() -> inkBars.getChildCount() == 4);
        return activity;
    }

    /**
     * Taps the button and confirms its dialog with the positive button. Only a showing AlertDialog
     * counts as the dialog.
     */
    private static void runCommand(MaintainActivity activity, int buttonId) {
        PrintTestSupport.waitFor(() -> {
            // The click is repeated on every check of the wait. A tap made before the activity
            // accepts commands then does not fail the test.
            activity.findViewById(buttonId).performClick();
            android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing the latest dialog keeps a later runCommand from matching this dialog, which is
        // already confirmed.
        ShadowAlertDialog.reset();
    }
}
