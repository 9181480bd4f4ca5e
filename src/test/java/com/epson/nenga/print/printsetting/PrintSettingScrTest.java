/*
 * Test for PrintSettingScr opened in card mode ("PrintSetting_Mode" 1). Tapping the media type row
 * starts PrintSettingSelection with the labels of the printer's postcard types. The item picked
 * there comes back as an activity result, and the OK button saves it to the
 * "PrintSetting_Nenga_Card" settings. The expected labels come from PrinterSettings, so the test
 * compares the same text the screen builds.
 */
package com.epson.nenga.print.printsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.res2.R;
import app.res2.ResourceIdTable;
import printer.ui.PrinterSettings;

@RunWith(RobolectricTestRunner.class)
public class PrintSettingScrTest {
    @Test
    public void mediaTypeComesFromThePrinterAndIsSaved() {
        PrintTestSupport.selectPrinter();
        // Used only to turn type numbers into labels; a fresh instance reads the saved value at
        // the end.
        PrinterSettings labels = new PrinterSettings(RuntimeEnvironment.getApplication(), "PrintSetting_Nenga_Card");
        // As the card print screen opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrintSettingScr.class).putExtra("PrintSetting_Mode", 1);
        ActivityController<PrintSettingScr> controller = Robolectric.buildActivity(PrintSettingScr.class, open).setup();
        PrintSettingScr screen = controller.get();
        PrintTestSupport.waitFor(() -> true);

        screen.findViewById(R.id.media_type_row).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The selection screen receives its choices as label strings in the "list" extra.
        ArrayList<String> offered = pick.getStringArrayListExtra("list");
        // The printer's postcard types that card printing keeps: 27, 28, 42 (of 27, 28, 32, 42).
        ArrayList<String> expected = new ArrayList<>();
        for (int type : new int[]{27, 28, 42}) {
            expected.add(labels.getPaperTypeLabelFor(type));
        }
        assertEquals(expected, offered);

        PrintSettingSelection selection = Robolectric.buildActivity(PrintSettingSelection.class, pick).setup().get();
        ListView list = selection.findViewById(ResourceIdTable.item_list);
        // Position 2 is type 42, the third of 27, 28 and 42.
        shadowOf(list).performItemClick(2);
        // Robolectric does not pass results between activities, so the selection's result is
        // handed back to the screen with the intent it was started with.
        shadowOf(screen).receiveResult(pick, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        screen.findViewById(R.id.ok_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A new PrinterSettings reads from storage, so 42 shows the choice was saved, not just
        // held by the screen.
        assertEquals(42, new PrinterSettings(RuntimeEnvironment.getApplication(), "PrintSetting_Nenga_Card").getPaperType());
    }
}
