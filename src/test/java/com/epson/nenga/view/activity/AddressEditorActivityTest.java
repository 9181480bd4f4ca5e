/*
 * Opens the address editor with a serialized contact list under ADDRESS_SELECTED. With an empty
 * list, the pager still gets an adapter, it has zero pages, and the activity stays open. With two
 * contacts, the indicator shows the first of two pages. Print then starts PrintAddressActivity
 * with one rendered image path per contact, and the first image is checked for dark pixels in the
 * address area. Waiting relies on AddressManageActivityTest.waitMain, which sleeps and drains the
 * main looper.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.res2.ResourceIdTable;
import com.epson.nenga.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressEditorActivityTest {
    @Test
    public void emptySelectionOpensTheEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditorActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("ADDRESS_SELECTED", new ArrayList<Contact>());
        intent.putExtras(args);
        AddressEditorActivity activity = Robolectric.buildActivity(AddressEditorActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(ResourceIdTable.addressPager);
        // The adapter is set asynchronously; up to 400 waits of 50 ms, about 20 s, pass before the
        // assertion below can fail.
        for (int i = 0; i < 400 && pager.getAdapter() == null; i++) {
            AddressManageActivityTest.waitMain(50);
        }
        assertNotNull(pager.getAdapter());
        assertEquals(0, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void printRendersOneAddressSidePerContact() throws Exception {
        ArrayList<Contact> selected = new ArrayList<>();
        selected.add(SelectAddressActivityTest.contact("山田", "太郎", "ヤマダ"));
        selected.add(SelectAddressActivityTest.contact("佐藤", "花子", "サトウ"));
        // As SelectAddressActivity.openEditor hands the selection on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditorActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("ADDRESS_SELECTED", selected);
        intent.putExtras(args);
        AddressEditorActivity activity = Robolectric.buildActivity(AddressEditorActivity.class, intent).setup().get();
        // A fixed 1.5 s wait, 30 sleep-and-drain rounds, lets both contacts load before the
        // indicator is read.
        AddressManageActivityTest.waitMain(1500);
        assertEquals("1/2枚", ((TextView) activity.findViewById(ResourceIdTable.pageIndicator)).getText().toString());

        activity.findViewById(ResourceIdTable.printButton).performClick();
        // Print works in the background; polling stops at the first started activity or after
        // about 20 s.
        for (int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            AddressManageActivityTest.waitMain(50);
        }
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintAddressActivity.class.getName(), print.getComponent().getClassName());
        // ADDRESS_DATA holds file paths, one per contact, so two contacts give two entries. The
        // first path is decoded from disk below.
        ArrayList<String> pages = print.getStringArrayListExtra("ADDRESS_DATA");
        assertEquals(2, pages.size());
        Bitmap page;
        try (java.io.FileInputStream in = new java.io.FileInputStream(pages.get(0))) {
            page = BitmapFactory.decodeStream(in);
        }
        assertEquals(1417, page.getWidth());
        // Something dark (the vertical address text) is drawn in the address area.
        int dark = 0;
        // The sample grid steps 4 px over x 461 to 1320 and y 150 to 1649. That is 215 columns by
        // 375 rows, about 80,000 samples, and more than 50 opaque pixels with red under 100 are
        // enough to pass.
        for (int y = 150; y < 1650; y += 4) {
            for (int x = 461; x < 1321; x += 4) {
                int p = page.getPixel(x, y);
                if (Color.alpha(p) > 128 && Color.red(p) < 100) dark++;
            }
        }
        assertTrue(dark > 50);
    }
}
