/*
 * Round-trips a contact through CSV. Export from the address management screen must offer a share
 * chooser that carries a stream. The file written at the app's CSV path is then fed to the
 * edit-address import screen, which must rebuild the contact with its names, postcode, address and
 * signature. waitMain, shared with other tests here, lets background work progress by sleeping in
 * 50 ms steps and draining the main looper after each.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import app.data.ContactDatabase;
import app.res2.ResourceIdTable;
import app.util.AppConstants;
import com.epson.nenga.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddressManageActivityTest {
    public static void waitMain(int millis) throws InterruptedException {
        // The loop runs millis / 50 rounds: 1000 gives 20 rounds, and any value under 50 gives
        // none. The real sleep lets worker threads run, while the paused main looper only runs
        // when idled.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void exportSharesACsvThatImportsBack() throws Exception {
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        Contact c = SelectAddressActivityTest.contact("山田", "太郎", "ヤマダ タロウ");
        // Signature lists are set so the round trip also covers the signature columns, checked
        // through the first signature name at the end.
        c.setSignatureName(new ArrayList<>(Arrays.asList("花子")));
        c.setSignatureFamilyName(new ArrayList<>(Arrays.asList("山田")));
        c.setSignatureTitleName(new ArrayList<>(Arrays.asList("様")));
        db.insertContact(c);

        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AddressBookActivityTest.tap(manage.findViewById(ResourceIdTable.export_button));
        // Export asks for confirmation first; the positive button starts the write, which waitMain
        // then lets finish.
        SelectAddressActivityTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitMain(1000);
        Intent chooser = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        File csv = new File(AppConstants.getAddressCsvPath(manage));

        // The written file goes back in through the file-import screen, as FileReaderActivity hands it on.
        db.deleteContact((Contact) db.listAllContactsSorted().get(0));
        // The mapping lets the import screen resolve the .csv extension to text/csv.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("csv", "text/csv");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class);
        intent.putExtra("FILE_URI", Uri.fromFile(csv).toString());
        intent.putExtra("DATA", "fromButton");
        Activity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        waitMain(1000);
        // The import shows two dialogs in turn, each accepted with its positive button. After the
        // second, the address selection screen is started.
        SelectAddressActivityTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitMain(1000);
        SelectAddressActivityTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        Contact back = (Contact) db.listAllContactsSorted().get(0);
        assertEquals("山田", back.getFamilyName());
        assertEquals("太郎", back.getName());
        assertEquals("1000001", back.getZipCode());
        assertEquals("東京都千代田区千代田1-1", back.getAddress1());
        assertEquals("花子", back.getSignatureName().get(0));
    }
}
