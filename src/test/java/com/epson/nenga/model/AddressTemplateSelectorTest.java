package com.epson.nenga.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import app.address.EnvelopePrinter;
import app.data.TemplateManager;
import app.util.Orientation;
import app.util.PostcardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddressTemplateSelectorTest {
    @Test
    public void cardOptionsPickTheMatchingLayout() {
        ArrayList<AddressTemplate> all = TemplateManager.loadAllAddressTemplates(RuntimeEnvironment.getApplication());
        AddressTemplateSelector selector = new AddressTemplateSelector(all);
        assertEquals(124, all.size());
        assertEquals("ADR_0001_N", name(selector.findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, null)));
        assertEquals("ADR_0100_N", name(selector.findAddressTemplate(PostcardType.NEW_YEAR, false, false, false, false, false, false, null)));
        assertEquals("ADR_0001AC_N", name(selector.findAddressTemplate(PostcardType.NEW_YEAR, true, true, false, false, false, false, null)));
        assertEquals("ADRP_0001_A", name(selector.findAddressTemplate(PostcardType.GOVERNMENT_MADE, true, false, false, false, false, true, null)));
        // A sender with few joint names gets the dedicated layout; the portrait block is placed by the selector.
        AddressTemplate withSender = selector.findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, new SenderInfo());
        assertEquals("ADR_0001_NU", name(withSender));
        assertEquals(461, withSender.getAddressInfo().getAbsoluteCoordinatesX());
    }

    @Test
    public void aContactWithoutJointNamesRendersInPortrait() {
        Application app = RuntimeEnvironment.getApplication();
        AddressTemplate template = new AddressTemplateSelector(TemplateManager.loadAllAddressTemplates(app))
                .findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, null);
        Contact contact = new Contact();
        contact.setFamilyName("山田");
        contact.setName("花子");
        contact.setZipCode("1000001");
        contact.setAddress1("東京都千代田区千代田");
        contact.setAddress2("1-1");

        Bitmap address = new EnvelopePrinter(app, contact, template.getAddressInfo(), Orientation.PORTRAIT, false)
                .render(PostcardType.NEW_YEAR);

        assertNotNull(address);
        assertEquals(template.getAddressInfo().getWidth(), address.getWidth());
        assertEquals(template.getAddressInfo().getHeight(), address.getHeight());
    }

    private static String name(AddressTemplate template) {
        return template.getDocInfo().getName();
    }
}
