/*
 * Tests for ListPrintSettingActivity, opened with createIntentForPageSize after PrintTestSupport
 * selects a printer. The paper source row starts PrintSettingSelection with the labels of the
 * printer's paper sources, and the choice returned is saved in PrintSettingsStore. The printer row
 * starts a search, and the name in a returned "myprinter" parcel is stored in the "wifidirect"
 * preferences under "printer". Results from started activities are passed back by hand through
 * receiveResult.
 */
package com.epson.nenga.tplstprt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.printsetting.PrintSettingSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.util.Arrays;

import app.print.PrintSettingsStore;
import app.res2.ResourceIdTable;
import printer.ui.PrinterInfoParcel;
import printer.ui.PrinterSettings;
import standin.escpr.ShadowEscprLib;

/** The list print settings, as the address-list preview opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListPrintSettingActivityTest {
    /** The stand-in printer selected, the settings opened as the address-list preview opens them. */
    private static ListPrintSettingActivity openWithPrinter() {
        // The printer is selected before the intent is built, so the screen finds it when it
        // loads.
        PrintTestSupport.selectPrinter();
        Intent open = ListPrintSettingActivity.createIntentForPageSize(RuntimeEnvironment.getApplication(), 0);
        return Robolectric.buildActivity(ListPrintSettingActivity.class, open).setup().get();
    }

    @Test
    public void paperSourceComesFromThePrinterAndIsSaved() {
        ListPrintSettingActivity screen = openWithPrinter();

        screen.findViewById(ResourceIdTable.paperSourceGroup).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Used only to turn paper source codes into the label text the screen offers.
        PrinterSettings labels = new PrinterSettings(RuntimeEnvironment.getApplication(), null);
        // The printer's paper sources: automatic (128) and rear (1).
        assertEquals(Arrays.asList(labels.getPaperSourceLabelFor(128), labels.getPaperSourceLabelFor(1)),
                pick.intent.getStringArrayListExtra("list"));

        PrintSettingSelection selection = Robolectric.buildActivity(PrintSettingSelection.class, pick.intent).setup().get();
        // Index 1 is the rear source, code 1, in the offered order of automatic then rear.
        shadowOf((ListView) selection.findViewById(ResourceIdTable.item_list)).performItemClick(1);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());

        // A new PrintSettingsStore reads the saved settings, so 1 shows the choice was stored.
        assertEquals(1, new PrintSettingsStore().loadSettings().paperSource);
    }

    @Test
    public void aPrinterChosenInTheSearchIsTheOneWhoseNameIsKept() {
        ListPrintSettingActivity screen = openWithPrinter();

        screen.findViewById(ResourceIdTable.printerGroup).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        // The name differs from ShadowEscprLib.NAME, so the saved name can only have come from the
        // returned parcel.
        Intent chosen = new Intent().putExtra("myprinter", new PrinterInfoParcel("居間のプリンター",
                InetAddress.getLoopbackAddress().getHostAddress(), ShadowEscprLib.ID, ShadowEscprLib.SERIAL, null, false));
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, chosen);

        assertEquals("居間のプリンター", RuntimeEnvironment.getApplication()
                .getSharedPreferences("wifidirect", Context.MODE_PRIVATE).getString("printer", null));
    }
}
