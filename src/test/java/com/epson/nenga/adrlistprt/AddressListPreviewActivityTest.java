package com.epson.nenga.adrlistprt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import app.address.AddressListRenderer;
import app.data.ContactDatabase;
import app.res2.ResourceIdTable;
import app.util.AppConstants;
import com.epson.nenga.view.activity.AddressManageActivityTest;
import com.epson.nenga.view.activity.SelectAddressActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressListPreviewActivityTest {
    @Test
    public void fortyContactsMakeTwoA4Pages() throws Exception {
        // The history icons come with the downloaded content (the host's files).
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String icon : new String[]{AppConstants.mourningThisYearImage, AppConstants.mourningLastYearImage,
                AppConstants.sentThisYearImage, AppConstants.sentLastYearImage,
                AppConstants.receiveThisYearImage, AppConstants.receiveLastYearImage}) {
            File file = new File(filesDir, AppConstants.getCommonDir() + icon);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 40; i++) {
            db.insertContact(SelectAddressActivityTest.contact("山田", "太郎" + i, "ヤマダ"));
        }
        // As AddressBookActivity opens it.
        Activity activity = Robolectric.buildActivity(AddressListPreviewActivity.class,
                AddressListPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        TextView pages = activity.findViewById(ResourceIdTable.page_count_text);
        for (int i = 0; i < 200 && !pages.getText().toString().startsWith("1/2"); i++) {
            AddressManageActivityTest.waitMain(50);
        }
        assertEquals("1/2ページ", pages.getText().toString());
        List paths = AddressListRenderer.listJpgPaths(AddressListRenderer.getAddressDir(true));
        assertEquals(2, paths.size());
        try (FileInputStream in = new FileInputStream((String) paths.get(0))) {
            assertEquals(1650, BitmapFactory.decodeStream(in).getHeight());
        }
    }
}
