/*
 * Works through CardFileUtils and TemplateManager on the Robolectric application's storage. One
 * test saves a card and lists it back; the other writes a template's info.json and loads it by id.
 * The card's save directory is created first, before its items are set and saved.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Image;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.Template;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.card.CardFileUtils;
import app.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    /** A card saved the way the print screen saves it is listed again with the same items. */
    @Test
    public void savedCardReadsBackWithSameItems() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Template card = new Template();
        CardFileUtils.createSaveDirectory(ctx, card);

        File photo = new File(ctx.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        Image image = new Image();
        image.setFilePath(photo.getPath());
        // The frame number (1) and the item index (2) are separate values, and both are checked
        // after reloading.
        image.setImageIndex(1);
        image.setY(20f);
        image.setIndex(2);
        ClipArt pen = new ClipArt();
        pen.setKind("pen");
        pen.setImagePath("pen-1.png");
        pen.setIndex(3);
        Message message = new Message();
        message.setContent("謹賀新年");
        message.setIndex(1);
        Sender sender = CardFileUtils.fromJson(new JSONObject("{\"alignment\":\"right\"}"), Sender.class);
        card.setImages(new ArrayList<>(Arrays.asList(image)));
        card.setmClipArts(new ArrayList<>(Arrays.asList(pen)));
        card.setMessages(new ArrayList<>(Arrays.asList(message)));
        card.setSender(sender);

        CardFileUtils.saveTemplateInfo(ctx, card);

        ArrayList<Template> cards = TemplateManager.loadAllTemplates(ctx);
        // Exactly one card is listed, since this test's application starts with empty storage.
        assertEquals(1, cards.size());
        Template back = cards.get(0);
        // The document id ties the listed card to the saved one.
        assertEquals(card.getDocumentId(), back.getDocumentId());
        // The photo is copied into the card folder under its frame number.
        assertEquals("Image_1.jpg", back.getImages().get(0).getImagePath());
        assertTrue(new File(back.getSaveDirectory(), "Image_1.jpg").exists());
        assertEquals(20f, back.getImages().get(0).getY(), 0f);
        assertEquals(2, back.getImages().get(0).getIndex());
        assertEquals("pen-1.png", back.getClipArts().get(0).getImagePath());
        assertEquals("謹賀新年", back.getMessages().get(0).getContent());
        // The alignment given as "right" in the JSON is read back as Message.TEXT_ALIGN_RIGHT.
        assertEquals(Message.TEXT_ALIGN_RIGHT, back.getSender().getAlignment());
    }

    /** A downloaded template keeps centres in card coordinates; loading turns them into top-left offsets. */
    @Test
    public void templateCentresBecomeTopLeftOffsets() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The template folder is the year folder plus the id, with the JSON in info.json inside
        // it.
        File dir = new File(AppConstants.getInternalYearDir(ctx) + "T001");
        dir.mkdirs();
        String json = "{\"id\":\"T001\",\"topleft\":[100,50],\"size\":[1489,2210],"
                + "\"cliparts\":[{\"kind\":\"stamp\",\"center\":[400,300],\"size\":[200,100]}],"
                + "\"sender\":{\"center\":[700,900],\"size\":[300,200]}}";
        try (FileOutputStream out = new FileOutputStream(new File(dir, "info.json"))) {
            out.write(json.getBytes("UTF-8"));
        }

        Template template = TemplateManager.getTemplate("T001", ctx);

        // Loaded by id from that folder, it is flagged as a template.
        assertTrue(template.isTemplate());
        // Top-left x is the centre minus half the size minus the template's top-left: 400 − 100 −
        // 100 = 200, and y is 300 − 50 − 50 = 200.
        assertEquals(200f, template.getClipArts().get(0).getX(), 0f);
        assertEquals(200f, template.getClipArts().get(0).getY(), 0f);
        // The sender follows the same rule: 700 − 150 − 100 = 450 and 900 − 100 − 50 = 750.
        assertEquals(450f, template.getSender().getX(), 0f);
        assertEquals(750f, template.getSender().getY(), 0f);
    }
}
