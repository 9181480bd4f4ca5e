package app.address;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.epson.nenga.model.AddressGroup;
import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.Line;
import com.epson.nenga.model.SenderInfo;

import java.util.ArrayList;
import java.util.Vector;

import app.glyph.ImageUtils;
import app.util.Orientation;
import app.util.PostcardType;

/**
 * Draws the sender block of the address side: the sender's postcode into the template's postcode
 * cells and address, company, phone, e-mail and name lines into its address group, vertical in
 * portrait and horizontal in landscape. The sender counterpart of EnvelopePrinter's line layout.
 */
public class SenderRenderer {
    private final Context context;
    private final SenderInfo senderInfo;
    private final AddressInfo addressInfo;
    private final Orientation orientation;
    private final boolean preview;

    public SenderRenderer(Context context, SenderInfo senderInfo, AddressInfo addressInfo, Orientation orientation, boolean preview) {
        this.context = context;
        this.senderInfo = senderInfo;
        // Layout shifts and scales the template's items in place, so it works on a copy.
        this.addressInfo = addressInfo != null ? (AddressInfo) AddressInfo.cloneObject(addressInfo) : null;
        this.orientation = orientation;
        this.preview = preview;
    }

    /**
     * Returns null without a sender or a sender area. reverse and type do not change the lines.
     */
    public Bitmap render(boolean reverse, PostcardType type) {
        if (senderInfo == null || addressInfo == null || addressInfo.getWidth() <= 0 || addressInfo.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(addressInfo.getWidth(), addressInfo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Vector postCodeLines = new Vector();
        Vector lines = new Vector();
        AddressLayoutUtils.layoutPostCode(context, senderInfo.getmPost(), addressInfo.getPostCodeGroup(), postCodeLines);
        AddressGroup group = addressInfo.getAddressGroup();
        if (group != null) {
            ArrayList texts = new ArrayList();
            ArrayList items = new ArrayList();
            add(texts, items, senderInfo.getmAddress1(), group.getItemAddress1());
            add(texts, items, senderInfo.getmAddress2(), group.getItemAddress2());
            if (senderInfo.hasCompanyInformation()) {
                add(texts, items, senderInfo.getCompanyName(), group.getItemCompany());
                add(texts, items, senderInfo.getDepartmentName(), group.getItemDepartment());
            }
            if (senderInfo.hasPhoneInformation()) {
                add(texts, items, senderInfo.getPhone1(), group.getItemContact1());
            }
            if (senderInfo.hasEmailInformation()) {
                add(texts, items, senderInfo.getmEmail(), group.getItemContact2());
            }
            String family = ImageUtils.nullToEmpty(senderInfo.getmFamily());
            ArrayList names = new ArrayList();
            names.add(ImageUtils.nullToEmpty(senderInfo.getmName()));
            ArrayList familyNames = new ArrayList();
            // Joint names: given names in getmHonorific(), family names in getmFamilyNames().
            ArrayList joint = senderInfo.getmHonorific();
            for (int i = 0; joint != null && i < joint.size(); i++) {
                names.add(ImageUtils.nullToEmpty((String) joint.get(i)));
                ArrayList<String> jointFamilies = senderInfo.getmFamilyNames();
                familyNames.add(jointFamilies != null && jointFamilies.size() > i ? ImageUtils.nullToEmpty(jointFamilies.get(i)) : "");
            }
            AddressLayoutUtils.layoutAddressGroup(context, texts, items, family.length() > 0 ? family : null, names, null,
                    group, orientation == Orientation.PORTRAIT, lines, familyNames);
        }
        for (int i = 0; i < postCodeLines.size(); i++) {
            ((Line) postCodeLines.get(i)).render(canvas);
        }
        for (int i = 0; i < lines.size(); i++) {
            ((Line) lines.get(i)).render(canvas);
        }
        return bitmap;
    }

    private static void add(ArrayList texts, ArrayList items, String text, Object item) {
        if (item != null) {
            texts.add(ImageUtils.nullToEmpty(text));
            items.add(item);
        }
    }
}
