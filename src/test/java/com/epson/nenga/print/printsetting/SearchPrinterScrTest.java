/*
 * Tests for SearchPrinterScr with the print service wired in. The search lists one printer from
 * ShadowEscprLib. A tap finishes the screen with RESULT_OK and the chosen printer in "myprinter",
 * and saves its name, id and firmware in the "PrintSetting" preferences. The second test checks
 * that the screen first starts a permission request, and that the LAN printer is still listed when
 * it is refused.
 */
package com.epson.nenga.print.printsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.res2.ResourceIdTable;
import printer.ui.PrinterInfoParcel;
import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class SearchPrinterScrTest {
    @Test
    public void findsAndSelectsThePrinter() {
        // NEARBY_WIFI_DEVICES is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        PrintTestSupport.wireService();
        ActivityController<SearchPrinterScr> controller = Robolectric.buildActivity(SearchPrinterScr.class).setup();
        SearchPrinterScr activity = controller.get();
        ListView list = activity.findViewById(ResourceIdTable.printerList);
        // The adapter is checked for null before its count, because the list has none until the
        // search delivers results.
        PrintTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        shadowOf(list).performItemClick(0);
        PrintTestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PrinterInfoParcel chosen = shadowOf(activity).getResultIntent().getParcelableExtra("myprinter");
        assertEquals(ShadowEscprLib.ID, chosen.getId());
        SharedPreferences prefs = activity.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
        assertEquals(ShadowEscprLib.NAME, prefs.getString("PRINTER_NAME", null));
        assertEquals(ShadowEscprLib.ID, prefs.getString("PRINTER_ID", null));
        // The firmware string is the one the search stored for this printer.
        assertEquals("AB12C3.1.00", prefs.getString("PRINTER_FIRMWARE", null));
    }

    @Test
    public void aDeniedPermissionStillListsTheLanPrinter() {
        PrintTestSupport.wireService();
        // Pausing right after setup lets the permission result be delivered as if the user were
        // returning from the permission screen. resume() then runs with the refusal known.
        ActivityController<SearchPrinterScr> controller = Robolectric.buildActivity(SearchPrinterScr.class).setup().pause();
        SearchPrinterScr activity = controller.get();
        // Without the permission, the first activity the screen starts for a result is the
        // permission request.
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(permission, Activity.RESULT_CANCELED, null);
        controller.resume();
        ListView list = activity.findViewById(ResourceIdTable.printerList);
        PrintTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // The single entry is the LAN printer, identified by its id.
        assertEquals(ShadowEscprLib.ID, ((PrinterInfoParcel) list.getAdapter().getItem(0)).getId());
    }
}
