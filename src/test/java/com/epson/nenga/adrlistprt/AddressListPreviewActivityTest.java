/*
 * Drives the address-list print from preview to printer under Robolectric, and checks how the
 * renderer paginates. The first test sets up Wi-Fi, the bound print service, a selected printer
 * and the history icon files, and stores one contact. It opens the preview and waits until the
 * renderer has written JPEG pages. It then clicks print and runs the PrintProgress activity that
 * the preview started until it finishes. The number of page files ShadowEscprLib received must
 * equal the number of rendered pages. The second test checks that creating an A4 renderer after an
 * A5 one leaves the A5 pagination unchanged.
 */
package com.epson.nenga.adrlistprt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.epson.nenga.model.Contact;
import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.print.print.PrintProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.address.AddressListRenderer;
import app.data.ContactDatabase;
import app.res2.ResourceIdTable;
import app.util.AppConstants;
import standin.escpr.ShadowEscprLib;

/** The address-list print: the rendered list pages reach the printer. */
@RunWith(RobolectricTestRunner.class)
public class AddressListPreviewActivityTest {
    @Test
    public void printsTheRenderedListPages() throws Exception {
        // Clears the state ShadowEscprLib has recorded, so the page count compared at the end
        // reflects only this print.
        ShadowEscprLib.reset();
        PrintTestSupport.onWifi();
        PrintTestSupport.wireService();
        PrintTestSupport.selectPrinter();
        // Puts the history icon PNGs in place before the preview opens and starts rendering the
        // list.
        historyIcons();
        Contact contact = new Contact();
        contact.setFamilyName("山田");
        contact.setName("花子");
        ContactDatabase.getInstance(RuntimeEnvironment.getApplication()).insertContact(contact);
        AddressListPreviewActivity preview = Robolectric.buildActivity(AddressListPreviewActivity.class,
                AddressListPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<>())).setup().get();
        // waitFor pumps the main looper until the address directory holds at least one JPEG page;
        // the count read next is the number the printer must receive.
        PrintTestSupport.waitFor(() -> !AddressListRenderer.listJpgPaths(AddressListRenderer.getAddressDir(false)).isEmpty());
        int pages = AddressListRenderer.listJpgPaths(AddressListRenderer.getAddressDir(false)).size();

        preview.findViewById(ResourceIdTable.print_button).performClick();
        // The print button starts PrintProgress for a result; its intent is replayed into a real
        // PrintProgress activity so the print job actually runs.
        ShadowActivity.IntentForResult print = shadowOf(preview).getNextStartedActivityForResult();
        PrintProgress progress = Robolectric.buildActivity(PrintProgress.class, print.intent).setup().get();
        PrintTestSupport.waitFor(progress::isFinishing);

        // The result code is compared as the raw value 4; the pages > 0 check matters because zero
        // rendered pages and zero printed pages would also pass the final comparison.
        assertEquals(4, shadowOf(progress).getResultCode());
        assertTrue(pages > 0);
        assertEquals(pages, ShadowEscprLib.pagesDir().list().length);
    }

    @Test
    public void anA5ListKeepsItsLayoutWhenAnA4RendererIsMadeAfterIt() {
        // Twenty contacts with distinct given names are more than one A5 page holds.
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 20; i++) {
            Contact contact = new Contact();
            contact.setFamilyName("山田");
            contact.setName("花子" + i);
            db.insertContact(contact);
        }
        // The A5 renderer is built first and an A4 one right after it, and the second is never
        // used; generating from the first must still paginate as A5.
        AddressListRenderer a5 = new AddressListRenderer(true);
        new AddressListRenderer(false);

        a5.generate(false);

        // getPageCount is static and reports the last generate call: twenty contacts give two A5
        // pages, and two JPEG files are written.
        assertEquals(2, AddressListRenderer.getPageCount());
        assertEquals(2, AddressListRenderer.listJpgPaths(AddressListRenderer.getAddressDir(false)).size());
    }

    /** The history icons come with the downloaded content; here they are put where it installs them. */
    private static void historyIcons() throws Exception {
        // Each icon is a 16x16 ARGB bitmap saved as PNG under the files directory plus the common
        // directory path; PNG ignores the quality argument of 100.
        for (String icon : new String[] {AppConstants.mourningThisYearImage, AppConstants.mourningLastYearImage,
                AppConstants.sentThisYearImage, AppConstants.sentLastYearImage,
                AppConstants.receiveThisYearImage, AppConstants.receiveLastYearImage}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), AppConstants.getCommonDir() + icon);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
