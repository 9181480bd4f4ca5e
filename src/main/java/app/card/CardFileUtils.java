/*
 * Static helpers for a card editor that name and locate a card's files, prepare and migrate
 * storage folders, copy files with an MD5 check, build model lists from JSON and parcels, and
 * render card bitmaps. prepareStorage runs migrateToInternalStorage before it creates folders, and
 * the migration goes through copyRecursively and copyFile, which checks each copy with
 * filesContentEqual and md5Hex. renderAndSaveCard writes the normal and edited card images into
 * the internal tmp directory. loadPreviewBitmap later reads one of them back and hands it to
 * composeCardBitmap. The pen, QR and ps save helpers write file names whose prefixes isPenImage,
 * isQrImage and isPsImage recognise.
 */
package app.card;

import app.address.AddressCardRenderer;
import app.address.PageRenderer;
import app.data.TemplateManager;
import app.glyph.ImageUtils;
import app.util.AppConstants;
import app.util.Orientation;
import app.util.PostcardType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.AddressTemplateSelector;
import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.BillingContent;
import com.epson.nenga.model.BillingContentList;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.widget.ObjectImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and made only of static members, so callers use it through its static methods without
 * creating instances.
 */
public abstract class CardFileUtils {

    /**
     * Lookup table md5Hex uses to turn each 4-bit half of a digest byte into a lowercase hex
     * character.
     */
    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    public static boolean isSticker(ClipArt clipArt) {
        String clipArtPath = clipArt.getClipArtPath();
        // A null clip art path is never a sticker; otherwise any path starting with "S" or "PS"
        // matches, so "PS12" and "S3" pass but "ps12" does not.
        return clipArtPath == null ? false : clipArtPath.startsWith("S") || clipArtPath.startsWith("PS");
    }

    public static String getEditedCardFileName() {
        return "card_e.img";
    }

    private static String getInfoFileName() {
        return "info.json";
    }

    private static String getLastSenderFileName() {
        return "lastSender.json";
    }

    /* Moves the last sender file and the edit data from the external base directory to the internal one. */
    private static void migrateToInternalStorage(Context context) {
        // File names are appended to both base dir strings with no separator, so each value must
        // end with one.
        String c = AppConstants.getExternalBaseDir(context);
        String b = AppConstants.getInternalBaseDir(context);
        try {
            File file = new File(c + getLastSenderFileName());
            // The old file is deleted only after copyFile reports a copy whose MD5 matches the
            // source; on a mismatch both files stay.
            if (file.exists() && copyFile(file, new File(b + getLastSenderFileName()))) {
                file.delete();
            }
            File file2 = new File(c + AppConstants.editDataDir);
            // The target keeps the edit data folder's own name but sits under the internal base
            // dir.
            File file3 = new File(b, file2.getName());
            String[] list = file2.list();
            if (list != null) {
                for (String str : list) {
                    String path = new File(file2, str).getPath();
                    String path2 = file3.getPath();
                    // Each entry is copied as a whole, and its external source is removed only
                    // after a verified copy, so a later run does not copy it again.
                    if (copyRecursively(path, path2)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(" @@ 成功  削除: ");
                        sb.append(path);
                        TemplateManager.deleteRecursively(new File(path));
                    } else {
                        File file4 = new File(path);
                        File file5 = new File(path2, file4.getName());
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(" @@ 失敗 : 削除");
                        sb2.append(file5);
                        TemplateManager.deleteRecursively(file5);
                        break;
                    }
                }
                // The external edit data folder is deleted only once every entry has been moved
                // out of it.
                if (file2.list().length == 0) {
                    file2.delete();
                }
            }
        } catch (IOException e) {
            // An IOException from copyFile ends the migration here without reaching the caller.
            e.toString();
        }
    }

    public static <T extends BaseObject> T fromJson(JSONObject jSONObject, Class<T> cls) {
        // newInstance needs an accessible no-argument constructor; when instantiation fails the
        // method returns null instead of throwing.
        try {
            T baseObject = cls.newInstance();
            baseObject.parser(jSONObject);
            return baseObject;
        } catch (InstantiationException unused) {
            return null;
        } catch (IllegalAccessException unused2) {
            return null;
        }
    }

    /* On a failure the objects parsed so far are returned. */
    public static <T extends BaseObject> ArrayList<T> listFromJson(JSONArray jSONArray, Class<T> cls) {
        ArrayList<T> arrayList;
        // A null array yields null, while an empty array yields an empty list.
        if (jSONArray != null) {
            arrayList = new ArrayList<T>();
            try {
                for (int i = 0; i < jSONArray.length(); i++) {
                    T baseObject = cls.newInstance();
                    baseObject.parser(jSONArray.getJSONObject(i));
                    arrayList.add(baseObject);
                }
            } catch (InstantiationException unused) {
            } catch (JSONException unused2) {
            } catch (IllegalAccessException unused3) {
            }
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    public static ArrayList readParcelableList(Parcel parcel, Class cls) {
        // The class's own loader is passed so the parcel can create its Parcelable type; a null
        // array read from the parcel gives a null list rather than an empty one.
        Parcelable[] readParcelableArray = parcel.readParcelableArray(cls.getClassLoader());
        if (readParcelableArray != null) {
            ArrayList arrayList = new ArrayList();
            for (Parcelable add : readParcelableArray) {
                arrayList.add(add);
            }
            return arrayList;
        }
        return null;
    }

    public static void saveLastSender(Context context, Sender sender) {
        // A null sender is ignored, leaving any earlier lastSender.json in place.
        if (sender != null) {
            TemplateManager.saveSender(sender, String.format("%s%s", new Object[]{AppConstants.getInternalBaseDir(context), getLastSenderFileName()}));
        }
    }

    private static boolean copyRecursively(String str, String str2) {
        try {
            File file = new File(str);
            // The copy of a source lands at destination/<name of source>, so copying a/b into c
            // produces c/b.
            File file2 = new File(str2, file.getName());
            if (file.isDirectory()) {
                StringBuilder sb = new StringBuilder();
                sb.append(" @@ src ");
                sb.append(file);
                // Directories recurse with the new target folder as destination. No folder is
                // created here because copyFile makes missing parents, so an empty source
                // directory produces nothing at the target.
                for (String str3 : file.list()) {
                    // Stops at the first child that fails, leaving the children already copied for
                    // the caller to remove.
                    if (!copyRecursively(new File(file, str3).getPath(), file2.getPath())) {
                        return false;
                    }
                }
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(" @@  in copy : ");
                sb2.append(file);
                if (!copyFile(file, file2)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }

    public static String savePenImage(Context context, Template template, Bitmap bitmap, String str) {
        String str2 = "pen-";
        StringBuilder sb = new StringBuilder();
        sb.append(str2);
        sb.append(str);
        sb.append(".png");
        String sb2 = sb.toString();
        // Saves the bitmap as pen-<str>.png in the template's save directory and returns only the
        // file name, e.g. str "7" gives "pen-7.png", which isPenImage recognises.
        ImageUtils.saveAsPng(bitmap, template.getSaveDirectory(), sb2);
        return sb2;
    }

    /* Copies the file and checks the copy against the source. */
    private static boolean copyFile(File file, File file2) throws IOException {
        // Missing parent folders are created first, which is what lets copyRecursively rebuild a
        // directory tree without making folders itself.
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(file).getChannel();
            outChannel = new FileOutputStream(file2).getChannel();
            // Copies the whole source length in one transfer starting at position 0; opening the
            // FileOutputStream truncates any earlier content in the target.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (FileNotFoundException e) {
            e.getMessage();
            return false;
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        // Success is decided by re-reading both files, not by the transfer's return value.
        return filesContentEqual(file, file2);
    }

    public static ArrayList toArrayList(String[] strArr) {
        ArrayList arrayList;
        // Unlike toJsonArray, a null input gives null here, not an empty list.
        if (strArr != null) {
            arrayList = new ArrayList();
            Collections.addAll(arrayList, strArr);
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    public static void saveTemplateInfo(Context context, Template template) {
        // Until the billing list has been loaded there is nothing to match against.
        BillingContentList billingContents = BillingCatalog.getBillingContentList();
        // The flag is only ever set to true here and never cleared, so a template already marked
        // keeps its mark even when no item matches.
        for (BillingContent billingContent : billingContents == null || billingContents.getBilling_content_list() == null
                ? new ArrayList<BillingContent>() : billingContents.getBilling_content_list()) {
            // Only the template ID is lowercased, so ID "AB1" matches item id "ab1", and an item
            // id containing uppercase letters never matches.
            if (template.getID().toLowerCase().equals(billingContent.getItem_id())) {
                template.setBillingContent(true);
                break;
            }
        }
        // info.json is joined to the save directory with a "/", and the modified flag is cleared
        // only after saveTemplate returns.
        TemplateManager.saveTemplate(context, template, String.format("%s/%s", new Object[]{template.getSaveDirectory(), getInfoFileName()}));
        template.setModify(false);
    }

    public static JSONArray toJsonArray(ArrayList arrayList) {
        JSONArray jSONArray = new JSONArray();
        // A null list gives an empty JSONArray; each element must be a BaseObject or the cast
        // throws.
        if (arrayList != null) {
            JSONArray jSONArray2 = new JSONArray();
            for (int i = 0; i < arrayList.size(); i++) {
                jSONArray2.put(((BaseObject) arrayList.get(i)).toJson());
            }
            jSONArray = jSONArray2;
        }
        return jSONArray;
    }

    public static void createSaveDirectory(Context context, Template template) {
        String documentId = generateDocumentId();
        // The folder path is the edit data dir for this id followed by the id itself.
        String format = String.format("%s%s", new Object[]{AppConstants.getEditDataDir(context, documentId), documentId});
        // mkdir creates only the last folder, so if the parent is missing or the folder already
        // exists, the template keeps its old directory and ID.
        if (new File(format).mkdir()) {
            template.setSaveDirectory(format);
            template.setDocumentID(documentId);
        }
    }

    public static String getNormalCardFileName() {
        return "card_n.img";
    }

    public static String getAddressImageName(int i) {
        // For example, index 2 gives "address_2.img", with no zero padding.
        return "address_" + i + ".img";
    }

    /* Compares the MD5 hashes of both files. */
    private static boolean filesContentEqual(File file, File file2) {
        boolean equals = false;
        FileInputStream fileInputStream = null;
        FileInputStream fileInputStream2 = null;
        try {
            fileInputStream = new FileInputStream(file);
            String toHexString = md5Hex(fileInputStream);
            fileInputStream2 = new FileInputStream(file2);
            // Any exception while opening or hashing leaves the result false, and finally closes
            // whichever streams were opened.
            if (md5Hex(fileInputStream2).equals(toHexString)) {
                equals = true;
                StringBuilder sb = new StringBuilder();
                sb.append("一致 ");
                sb.append(file.getName());
                sb.append(" :: ");
                sb.append(file2.getName());
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileInputStream2 != null) {
                    fileInputStream2.close();
                }
            } catch (IOException e2) {
                e2.toString();
            }
        }
        return equals;
    }

    private static String generateDocumentId() {
        StringBuilder sb = new StringBuilder();
        // A random UUID behind the "nd_" prefix, also used by createSaveDirectory as the folder
        // name.
        sb.append("nd_");
        sb.append(UUID.randomUUID().toString());
        return sb.toString();
    }

    public static String getApfImageName(String str) {
        // The result starts with "ps-", so isPsImage also accepts it; e.g. "9" gives
        // "ps-9-apf.png".
        StringBuilder sb = new StringBuilder();
        sb.append("ps-");
        sb.append(str);
        sb.append("-apf.png");
        return sb.toString();
    }

    public static String getPreviewFileName() {
        return "preview.img";
    }

    public static String generateTimestampId() {
        // Appends a random value from 0 to 999999, unpadded, to the current milliseconds. The
        // generator is seeded with those same milliseconds, so calls within one millisecond return
        // the same string.
        long currentTimeMillis = System.currentTimeMillis();
        Random random = new Random(currentTimeMillis);
        StringBuilder sb = new StringBuilder();
        sb.append(currentTimeMillis);
        sb.append(random.nextInt(1000000));
        return sb.toString();
    }

    public static String generateUniqueKey() {
        // Builds its key exactly as generateTimestampId does.
        long currentTimeMillis = System.currentTimeMillis();
        Random random = new Random(currentTimeMillis);
        StringBuilder sb = new StringBuilder();
        sb.append(currentTimeMillis);
        sb.append(random.nextInt(1000000));
        return sb.toString();
    }

    public static Bitmap loadPreviewBitmap(Context context, float f, boolean z, boolean z2) {
        Bitmap bitmap = null;
        Throwable e;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(AppConstants.getInternalTmpDir(context));
            // z picks the edited card file, otherwise the normal one; renderAndSaveCard writes
            // both into the internal tmp dir.
            sb.append(z ? getEditedCardFileName() : getNormalCardFileName());
            // f scales the decode and is passed on, so composeCardBitmap's card size and margins
            // use the same scale.
            bitmap = ImageUtils.decodeFileScaled(sb.toString(), f);
            return composeCardBitmap(bitmap, f, z2);
        } catch (OutOfMemoryError e1) {
            e = e1;
        } catch (Exception e2) {
            e = e2;
        }
        // On OutOfMemoryError or any exception, the bitmap decoded so far is returned uncomposed,
        // which is null if decoding itself failed.
        e.getMessage();
        return bitmap;
    }

    public static boolean prepareStorage(Context context) {
        boolean z = false;
        try {
            String c = AppConstants.getExternalBaseDir(context);
            String b = AppConstants.getInternalBaseDir(context);
            File file8 = new File(b + AppConstants.editDataDir);
            File file9 = new File(c + "print");
            File file10 = new File(c + "template");
            File file11 = new File(c + "address");
            File file12 = new File(b + "lastSender.json");
            // Migration runs before the checks below, so edit data it moved already creates the
            // internal edit data dir and the folder-creation block is then skipped.
            migrateToInternalStorage(context);
            File file13 = new File(c + "tmp");
            if (!file9.exists() || !file9.isDirectory()) {
                file9.mkdir();
            }
            // The template, address and tmp folders, the empty lastSender.json and the .nomedia
            // marker are created only when the internal edit data dir is missing.
            if (!file8.exists() || !file8.isDirectory()) {
                file8.mkdir();
                file10.mkdir();
                file11.mkdir();
                file12.createNewFile();
                file13.mkdir();
                // .nomedia goes into getStorageDir, which is the cache dir when external storage
                // is not mounted.
                File file14 = new File(getStorageDir(context) + "/.nomedia");
                if (!file14.exists()) {
                    file14.createNewFile();
                }
            }
            TemplateManager.copyAssetTemplates(context);
            for (int i = 0; i < AppConstants.getYearOptions().length; i++) {
                // For each year option, years below the cutoff are looked up in the external
                // template dir and later ones in the internal one, and an existing folder with
                // that year's name is deleted after copyAssetTemplates. A non-numeric option makes
                // parseInt throw, so the method returns false.
                String path = (Integer.parseInt(AppConstants.getYearOptions()[i]) < 2020 ? AppConstants.getExternalTemplateDir(context) : AppConstants.getInternalTemplateDir(context))
                        + AppConstants.getYearOptions()[i];
                File file15 = new File(path);
                if (file15.exists()) {
                    TemplateManager.deleteRecursively(file15);
                }
            }
            // Any exception from any step gives false, but the steps already done are not undone.
            z = true;
        } catch (Exception unused) {
        }
        return z;
    }

    private static File getStorageDir(Context context) {
        // Falls back to the cache dir whenever the external state is anything other than mounted.
        return Environment.getExternalStorageState().equals("mounted") ? context.getExternalFilesDir(null) : context.getCacheDir();
    }

    /* Draws the bitmap onto a card sized canvas, either fitted into the printable area or cropped by the margins. */
    public static Bitmap composeCardBitmap(Bitmap bitmap, float f, boolean z) {
        float width = (float) bitmap.getWidth();
        float height = (float) bitmap.getHeight();
        float cardWidth;
        float cardHeight;
        float offsetX;
        float offsetY;
        float areaWidth;
        float areaHeight;
        float margin;
        // A bitmap wider than tall is treated as landscape: both size sets are read with swapped
        // indices and the 42 and 36 offsets trade axes. With f = 2, landscape gives offsetX 84 and
        // offsetY 72, and portrait gives offsetX 72 and offsetY 84.
        if (width > height) {
            cardWidth = ((float) AppConstants.sizeSetA[1]) * f;
            cardHeight = ((float) AppConstants.sizeSetA[0]) * f;
            offsetX = 42.0f * f;
            offsetY = 36.0f * f;
            areaWidth = ((float) AppConstants.sizeSetB[1]) * f;
            areaHeight = ((float) AppConstants.sizeSetB[0]) * f;
            margin = offsetX;
        } else {
            cardWidth = ((float) AppConstants.sizeSetA[0]) * f;
            cardHeight = ((float) AppConstants.sizeSetA[1]) * f;
            areaWidth = ((float) AppConstants.sizeSetB[0]) * f;
            areaHeight = ((float) AppConstants.sizeSetB[1]) * f;
            // In both orientations margin is the 42-unit value, and fit mode applies it on both
            // axes.
            margin = 42.0f * f;
            offsetX = 36.0f * f;
            offsetY = margin;
        }
        int i = (int) cardWidth;
        int i2 = (int) cardHeight;
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        Rect rect = new Rect();
        RectF rectF = new RectF();
        Bitmap bitmap2;
        if (z) {
            // -1 is opaque white, so the canvas outside the fitted image stays white.
            canvas.drawColor(-1);
            List computeFitSize = ImageUtils.computeFitSize(areaWidth, areaHeight, width, height);
            float floatValue = ((Float) computeFitSize.get(0)).floatValue();
            float floatValue2 = ((Float) computeFitSize.get(1)).floatValue();
            // Entries 0 and 1 of the fit result give the scaled size, and entries 3 and 4 give the
            // offsets added to the margin; entry 2 is not read.
            float floatValue3 = ((Float) computeFitSize.get(3)).floatValue();
            float floatValue4 = ((Float) computeFitSize.get(4)).floatValue();
            bitmap2 = ImageUtils.scaleBitmap(bitmap, (int) floatValue, (int) floatValue2, true);
            rect.set(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
            rectF.set(0.0f, 0.0f, (float) bitmap2.getWidth(), (float) bitmap2.getHeight());
            rectF.offset(margin + floatValue3, margin + floatValue4);
        } else {
            rect.set(0, 0, i, i2);
            // Crop mode copies a card-sized window starting at (offsetX, offsetY) of the source
            // onto the whole canvas, so source pixels outside that window are dropped.
            rect.offset((int) offsetX, (int) offsetY);
            rectF.set(0.0f, 0.0f, (float) i, (float) i2);
            bitmap2 = bitmap;
        }
        canvas.drawBitmap(bitmap2, rect, rectF, paint);
        // In crop mode this recycles the caller's bitmap, so the input must not be used after the
        // call; in fit mode the bitmap returned by scaleBitmap is recycled instead.
        bitmap2.recycle();
        return createBitmap;
    }

    public static String getQrImageName(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("qr-");
        sb.append(str);
        sb.append(".png");
        return sb.toString();
    }

    public static boolean isPenImage(ClipArt clipArt) {
        String imagePath = clipArt.getImagePath();
        // The length check requires at least one character after "pen-", so exactly "pen-" is
        // rejected; a null path is never a pen image.
        if (imagePath != null && imagePath.length() > 4) {
            return imagePath.startsWith("pen-");
        }
        return false;
    }

    public static boolean isQrImage(ClipArt clipArt) {
        String imagePath = clipArt.getImagePath();
        // A bare "qr-" fails the length check, while "qr-1.png" passes.
        return imagePath != null && imagePath.length() > 3 && imagePath.startsWith("qr-");
    }

    public static boolean isPsImage(ClipArt clipArt) {
        String imagePath = clipArt.getImagePath();
        // As in isPenImage, something must follow the prefix; names from getApfImageName pass as
        // well.
        if (imagePath != null && imagePath.length() > 3) {
            return imagePath.startsWith("ps-");
        }
        return false;
    }

    public static boolean isQrClipArtView(ObjectImageView objectImageView) {
        // Only views whose config is a ClipArt are checked, using the same prefix rule as
        // isQrImage.
        if (objectImageView.getConfig() != null && (objectImageView.getConfig() instanceof ClipArt)) {
            String imagePath = ((ClipArt) objectImageView.getConfig()).getImagePath();
            if (imagePath != null && imagePath.length() > 3 && imagePath.startsWith("qr-")) {
                return true;
            }
        }
        return false;
    }

    public static String md5Hex(InputStream inputStream) {
        String str = "";
        try {
            // The stream is read in 4096-byte chunks until read returns -1, and it is not closed
            // here.
            byte[] bArr = new byte[4096];
            MessageDigest instance = MessageDigest.getInstance("MD5");
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                instance.update(bArr, 0, read);
            }
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two characters, and masking with 15 drops the sign bits. For
                // example, byte -85 (0xAB) gives 10 then 11, i.e. "ab", and the 16-byte digest
                // becomes 32 characters.
                sb.append(hexDigits[(b >> 4) & 15]);
                sb.append(hexDigits[b & 15]);
            }
            return sb.toString();
        } catch (Exception unused) {
            // Any failure, including a missing MD5 provider or a read error, returns the empty
            // string.
            return str;
        }
    }

    public static String[] buildAddressStrings(Context context, SenderInfo senderInfo, ArrayList arrayList, AddressTemplateSelector addressTemplateSelector, Orientation orientation, PostcardType postcardType) {
        Contact contact;
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4;
        int i = 1;
        // A null list still produces one entry rendered with a null contact, while an empty list
        // produces an empty array without rendering anything.
        if (arrayList != null) {
            i = arrayList.size();
        }
        String[] strArr = new String[i];
        for (int i2 = 0; i2 < i; i2++) {
            if (arrayList == null || arrayList.size() <= i2) {
                contact = null;
            } else {
                contact = (Contact) arrayList.get(i2);
            }
            // The contact's company info and the sender's company, email, phone and address2 info
            // become flags for choosing the template; a null sender turns every sender flag off.
            if (contact == null || !contact.hasCompanyInformation()) {
                z = false;
            } else {
                z = true;
            }
            if (senderInfo == null || !senderInfo.hasCompanyInformation()) {
                z2 = false;
            } else {
                z2 = true;
            }
            if (senderInfo == null || !senderInfo.hasEmailInformation()) {
                z3 = false;
            } else {
                z3 = true;
            }
            if (senderInfo == null || !senderInfo.hasPhoneInformation()) {
                z4 = false;
            } else {
                z4 = true;
            }
            AddressTemplate findAddressTemplate = addressTemplateSelector.findAddressTemplate(postcardType, orientation == Orientation.PORTRAIT, z, z2, z3, z4, senderInfo != null ? senderInfo.hasAddress2Information() : false, senderInfo);
            strArr[i2] = new AddressCardRenderer(context, senderInfo, contact, findAddressTemplate, orientation).renderToFile(context, i2, postcardType);
            // A null result from any render aborts the whole batch and returns null, discarding
            // paths already produced.
            if (strArr[i2] == null) {
                return null;
            }
        }
        return strArr;
    }

    public static String renderAndSaveCard(Context context, Template template, AddressInfo addressInfo, boolean z, float f, boolean z2) {
        PageRenderer pageRenderer = new PageRenderer(context, template);
        // One PageRenderer renders the page twice: with first argument false for the preview PNG
        // and normal JPEG, then with true for the edited JPEG.
        Bitmap a = pageRenderer.renderPage(false, addressInfo, z, true);
        ImageUtils.saveAsPng(a, AppConstants.getInternalTmpDir(context), getPreviewFileName());
        String encodeFile = ImageUtils.saveAsJpegHigh(a, AppConstants.getInternalTmpDir(context), getNormalCardFileName());
        // Each bitmap is recycled right after it is saved, so the two full-size renders are not
        // held at once.
        a.recycle();
        Bitmap edge = pageRenderer.renderPage(true, addressInfo, z, true);
        ImageUtils.saveAsJpegHigh(edge, AppConstants.getInternalTmpDir(context), getEditedCardFileName());
        edge.recycle();
        // Returns what saveAsJpegHigh gave for the normal card, not for the preview or the edited
        // file.
        return encodeFile;
    }

    /* Clips the bitmap to the printable area and draws its outline. */
    public static Bitmap drawBorder(Bitmap bitmap, float f) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        RectF orientedRect = AppConstants.getOrientedRect(bitmap.getWidth(), bitmap.getHeight(), f);
        Path path = new Path();
        float left = orientedRect.left + 1.0f;
        float top = orientedRect.top + 1.0f;
        // The oriented rect's right and bottom act as insets from the right and bottom edges, not
        // as coordinates. For example, a 100-pixel-wide bitmap with left and right of 10 gives a
        // path from x 11 to x 88.
        float right = ((float) (bitmap.getWidth() - 2)) - orientedRect.right;
        float bottom = ((float) (bitmap.getHeight() - 2)) - orientedRect.bottom;
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);
        // The bitmap is drawn only inside the clipped path, leaving the rest transparent; restore
        // removes the clip before the 1-pixel black outline is stroked on top.
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        canvas.restore();
        canvas.drawPath(path, paint);
        return createBitmap;
    }

    public static String savePsImage(Template template, Bitmap bitmap, String str) {
        // Gives "ps-<str>.png" in the template's save directory, the prefix isPsImage checks, and
        // returns only the file name.
        String l = "ps-" + str + ".png";
        ImageUtils.saveAsPng(bitmap, template.getSaveDirectory(), l);
        return l;
    }

    public static String saveQrImage(Template template, Bitmap bitmap, String str) {
        // The "qr-" prefix is what isQrImage and isQrClipArtView rely on.
        String k = "qr-" + str + ".png";
        // Only the file name is returned; callers find the file under the template's save
        // directory.
        ImageUtils.saveAsPng(bitmap, template.getSaveDirectory(), k);
        return k;
    }
}
