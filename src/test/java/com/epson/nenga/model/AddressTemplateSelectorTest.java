package com.epson.nenga.model;

import static org.junit.Assert.assertEquals;

import app.data.TemplateManager;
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

    private static String name(AddressTemplate template) {
        return template.getDocInfo().getName();
    }
}
