/*
 * Loads every address template through TemplateManager and checks which layout
 * AddressTemplateSelector picks for given card options. The tests then draw with a chosen layout.
 * findAddressTemplate takes the postcard type, six boolean options and an optional SenderInfo; the
 * tests read the result's document name and its AddressInfo. One rendering test checks that
 * EnvelopePrinter outputs a bitmap exactly the size of the address area. The other checks that
 * AddressInfoDrawer puts ink near a vertical cell holding a tilde.
 */
package com.epson.nenga.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.address.AddressInfoDrawer;
import app.address.EnvelopePrinter;
import app.envelope.CellAttribute;
import app.envelope.Direction;
import app.envelope.TextBox;
import app.data.TemplateManager;
import app.util.Orientation;
import app.util.PostcardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AddressTemplateSelectorTest {
    @Test
    public void cardOptionsPickTheMatchingLayout() {
        // 124 is the size of the bundled template set; each named pick below depends on that set.
        ArrayList<AddressTemplate> all = TemplateManager.loadAllAddressTemplates(RuntimeEnvironment.getApplication());
        AddressTemplateSelector selector = new AddressTemplateSelector(all);
        assertEquals(124, all.size());
        // Setting the first flag to false gives ADR_0100_N instead of ADR_0001_N. Adding the
        // second flag gives the AC variant, and a government-made card with the last flag picks an
        // ADRP layout.
        assertEquals("ADR_0001_N", name(selector.findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, null)));
        assertEquals("ADR_0100_N", name(selector.findAddressTemplate(PostcardType.NEW_YEAR, false, false, false, false, false, false, null)));
        assertEquals("ADR_0001AC_N", name(selector.findAddressTemplate(PostcardType.NEW_YEAR, true, true, false, false, false, false, null)));
        assertEquals("ADRP_0001_A", name(selector.findAddressTemplate(PostcardType.GOVERNMENT_MADE, true, false, false, false, false, true, null)));
        // A sender with few joint names gets the dedicated layout; the portrait block is placed by the selector.
        AddressTemplate withSender = selector.findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, new SenderInfo());
        // An empty SenderInfo is enough to switch to the NU variant of the first layout.
        assertEquals("ADR_0001_NU", name(withSender));
        assertEquals(461, withSender.getAddressInfo().getAbsoluteCoordinatesX());
    }

    @Test
    public void aContactWithoutJointNamesRendersInPortrait() {
        Application app = RuntimeEnvironment.getApplication();
        // Same options as the first pick, so this is the ADR_0001_N layout.
        AddressTemplate template = new AddressTemplateSelector(TemplateManager.loadAllAddressTemplates(app))
                .findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, null);
        Contact contact = new Contact();
        contact.setFamilyName("山田");
        contact.setName("花子");
        contact.setZipCode("1000001");
        contact.setAddress1("東京都千代田区千代田");
        contact.setAddress2("1-1");

        // The output must match the address area exactly, width and height both taken from the
        // same AddressInfo the printer was given.
        Bitmap address = new EnvelopePrinter(app, contact, template.getAddressInfo(), Orientation.PORTRAIT, false)
                .render(PostcardType.NEW_YEAR);

        assertNotNull(address);
        assertEquals(template.getAddressInfo().getWidth(), address.getWidth());
        assertEquals(template.getAddressInfo().getHeight(), address.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVerticalTildeIsDrawnInItsOwnCell() {
        Application app = RuntimeEnvironment.getApplication();
        AddressInfo info = new AddressTemplateSelector(TemplateManager.loadAllAddressTemplates(app))
                .findAddressTemplate(PostcardType.NEW_YEAR, true, false, false, false, false, false, null).getAddressInfo();
        // A new ARGB_8888 bitmap starts fully transparent, so any pixel with alpha above 128 after
        // drawing is ink from the tilde.
        Bitmap side = Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888);
        // a 60-dot cell in the middle of the address side, as in "1~3" of a vertical address
        int cellX = 400, cellY = 800;
        // The TextBox is placed in absolute coordinates (area origin plus cell offset), while the
        // bitmap is local to the area; the ink is looked for near (400, 800).
        new AddressInfoDrawer(info, app, false).drawItems(Collections.singletonList(new TextBox(Direction.TATE, CellAttribute.CONTACT,
                info.getAbsoluteCoordinatesX() + cellX, info.getAbsoluteCoordinatesY() + cellY, 60, 60, "~", 0)), new Canvas(side));
        int ink = 0;
        // Scans x and y from 60 dots before the cell to 60 dots past its far edge: x 340 to 519
        // and y 740 to 919, so a glyph drawn slightly off the cell still counts.
        for (int y = cellY - 60; y < cellY + 120; y++) {
            for (int x = cellX - 60; x < cellX + 120; x++) {
                if (Color.alpha(side.getPixel(x, y)) > 128) ink++;
            }
        }
        // Only that some ink exists is required, not its exact shape or position.
        assertTrue(ink > 0);
    }

    private static String name(AddressTemplate template) {
        return template.getDocInfo().getName();
    }
}
