package app.util;

import android.content.Context;
import android.graphics.RectF;
import android.os.Environment;

import com.epson.nenga.EpsonApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Folders, file names, sizes and tables the whole app shares.
 *
 * Folders (each directory path ends with "/"; getters that take a Context create the folder):
 * - internal base = filesDir/: editData/ (user cards), tmp/ (preview and print images),
 *   lastSender.json, and template/ which holds the downloaded content (the "common" folder that
 *   getAppFile resolves against) with one folder per card year for the templates
 *   (template/&lt;year&gt;/&lt;templateId&gt;/info.json).
 * - external base = external files dir (or the cache dir when storage is not mounted)/: the old
 *   editData/, tmp/ (address images), address/ (CSV backups), print/, template/ (old years).
 * - assets: template/templates/&lt;id&gt;/ (bundled templates) and template/address/ (address layouts).
 * Paths that start with assetBaseUrl are cut after it and opened either as an asset or as a file
 * under filesDir.
 */
public final class AppConstants {
    private AppConstants() {
    }

    /** Where a view is put in the card editor's canvas. */
    public enum IndexKind {
        TEMPLATE_INDEX,
        MESSAGE_INDEX,
        SENDER_INDEX
    }

    /** Prefix cut off before a path is opened as an asset or as a file under filesDir. */
    public static final String assetBaseUrl = "file:///android_asset/";
    /** Folder of the user's cards under a base directory. */
    public static final String editDataDir = "editData/";
    /** Downloaded content, relative to filesDir. */
    private static final String commonDir = "template/";
    private static final String thumbnailsDir = "thumbnails/";
    private static final String stampsDir = "stamps/";
    private static final String templateListDir = "templatelist/";

    /** The stamp catalogue, relative to the content folder (getFile). */
    public static final String stampsInfoPath = stampsDir + "stamps_info.json";

    /** Preferences file of the crash-avoidance values and the one-off migration flag. */
    public static final String maintenanceCodeKey = "maintenance_code";
    public static final String crashRouteKey = "crash_route";
    public static final String crashAvoidBitmapPathKey = "crash_avoid_bitmap_path";
    /** Routes saved with crashRouteKey: which preview was open. */
    public static final String templateKey = "template";
    public static final String purchaseTemplateKey = "purchase_template";
    public static final String purchaseSetTemplateKey = "purchase_set_template";
    public static final String purchaseStampKey = "purchase_stamp";

    /** Template size at 360 dpi including the margins (short side, long side). */
    public static final int[] sizeSetA = {1489, 2210};
    /** Card area inside the template: 100 x 148 mm at 360 dpi (short side, long side). */
    public static final int[] sizeSetB = {1417, 2098};
    /** Reference short screen side in pixels for the display scale. */
    public static final int[] sizeSetC = {1200};
    /** Canvas the print service draws a page on (short side, long side). */
    public static final int[] printSize = {1417, 2098};
    /** Largest photo size kept in memory. */
    public static final int maxWidth = 2210;
    public static final int maxHeight = 2210;

    /** Index letters of the address book, by Contact.indexID (10 = other). */
    public static final String kanaIndexChars = "あかさたなはまやらわ他";

    /** Characters turned a further 90 degrees in vertical text. */
    public static final String characterTable = "ー－-―‐～~…‥（）()「」『』【】［］[]｛｝{}〈〉《》＝=→←↑↓：:；;";

    /** {replacement, original} pairs: digits to kanji numerals (full-width digits come from kanaTable). */
    public static final String[][] digitTable = {
            {"〇", "０"}, {"一", "１"}, {"二", "２"}, {"三", "３"}, {"四", "４"},
            {"五", "５"}, {"六", "６"}, {"七", "７"}, {"八", "８"}, {"九", "９"},
            {"〇", "0"}, {"一", "1"}, {"二", "2"}, {"三", "3"}, {"四", "4"},
            {"五", "5"}, {"六", "6"}, {"七", "7"}, {"八", "8"}, {"九", "9"}};

    /** {replacement, original} pairs: half-width kana and ASCII to full width (voiced pairs first). */
    public static final String[][] kanaTable = buildKanaTable();

    /** Palette of the text and pen colours, {r, g, b}; 20 colours a page, the pen uses all but the last. */
    public static final int[][] colorTable = {
            {0, 0, 0}, {64, 64, 64}, {128, 128, 128}, {192, 192, 192}, {255, 255, 255},
            {128, 0, 0}, {192, 0, 0}, {230, 0, 18}, {255, 80, 80}, {255, 160, 160},
            {128, 64, 0}, {192, 96, 0}, {243, 152, 0}, {255, 192, 64}, {255, 224, 160},
            {128, 128, 0}, {192, 160, 0}, {255, 241, 0}, {255, 255, 128}, {255, 255, 200},
            {0, 64, 0}, {0, 128, 0}, {0, 153, 68}, {96, 192, 96}, {192, 240, 192},
            {0, 64, 96}, {0, 128, 128}, {0, 160, 233}, {96, 200, 255}, {192, 232, 255},
            {0, 0, 96}, {0, 0, 160}, {29, 32, 136}, {96, 96, 255}, {176, 176, 255},
            {64, 0, 96}, {128, 0, 128}, {146, 7, 131}, {228, 0, 127}, {255, 176, 224},
            {197, 160, 64}};

    /** Address-book history icons, relative to the content folder (ImageUtils.loadFileBitmap). */
    public static final String mourningThisYearImage = "res/icon/mourning_this_year.png";
    public static final String mourningLastYearImage = "res/icon/mourning_last_year.png";
    public static final String sentThisYearImage = "res/icon/sent_this_year.png";
    public static final String sentLastYearImage = "res/icon/sent_last_year.png";
    public static final String receiveThisYearImage = "res/icon/receive_this_year.png";
    public static final String receiveLastYearImage = "res/icon/receive_last_year.png";

    /** First card year whose template folders may be left over from an earlier version. */
    private static final int FIRST_YEAR = 2018;
    /** Month from which cards are made for the coming New Year. */
    private static final int NEW_SEASON_MONTH = Calendar.OCTOBER;

    private static String[][] buildKanaTable() {
        List<String[]> pairs = new ArrayList<>();
        String voicedHalf = "ｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾊﾋﾌﾍﾎ";
        String voicedFull = "ガギグゲゴザジズゼゾダヂヅデドバビブベボ";
        String semiFull = "パピプペポ";
        for (int i = 0; i < voicedHalf.length(); i++) {
            pairs.add(new String[]{voicedFull.substring(i, i + 1), voicedHalf.charAt(i) + "ﾞ"});
            if (i >= 15) {
                pairs.add(new String[]{semiFull.substring(i - 15, i - 14), voicedHalf.charAt(i) + "ﾟ"});
            }
        }
        pairs.add(new String[]{"ヴ", "ｳﾞ"});
        String half = "ｦｧｨｩｪｫｬｭｮｯｰｱｲｳｴｵｶｷｸｹｺｻｼｽｾｿﾀﾁﾂﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖﾗﾘﾙﾚﾛﾜﾝ｡｢｣､･ﾞﾟ";
        String full = "ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン。「」、・゛゜";
        for (int i = 0; i < half.length(); i++) {
            pairs.add(new String[]{full.substring(i, i + 1), half.substring(i, i + 1)});
        }
        for (char c = '!'; c <= '~'; c++) {
            pairs.add(new String[]{String.valueOf((char) (c - '!' + '！')), String.valueOf(c)});
        }
        pairs.add(new String[]{"　", " "});
        return pairs.toArray(new String[0][]);
    }

    // ---- card year -------------------------------------------------------------------------

    /**
     * The New Year the cards are made for: the target year of the downloaded content when there is
     * one, otherwise the coming year from October on and the current year before.
     */
    public static int getCurrentYear() {
        String target = readTargetYear();
        if (target != null && target.matches("\\d{4}")) {
            return Integer.parseInt(target);
        }
        return yearForDate(Calendar.getInstance());
    }

    /** The card year for a date when no content says otherwise. */
    public static int yearForDate(Calendar date) {
        int year = date.get(Calendar.YEAR);
        return date.get(Calendar.MONTH) >= NEW_SEASON_MONTH ? year + 1 : year;
    }

    /** The card year as text, e.g. "2027" (used in paths, URLs and preference keys). */
    public static String getCurrentYearText() {
        return String.valueOf(getCurrentYear());
    }

    /**
     * A year with no previous year in the address-book history: the first card year of the
     * address book.
     */
    public static boolean isSpecialYear(int year) {
        return year <= FIRST_YEAR;
    }

    /** Earlier card years, whose template folders are removed at start-up. */
    public static String[] getYearOptions() {
        int current = getCurrentYear();
        List<String> years = new ArrayList<>();
        for (int year = FIRST_YEAR; year < current; year++) {
            years.add(String.valueOf(year));
        }
        return years.toArray(new String[0]);
    }

    /** End of the premium sale (yyyy/MM/dd) from the target-year info, "" when unknown. */
    public static String getDownloadCode() {
        String value = readTargetYearInfo("premium_endsale_period");
        return value == null ? "" : value;
    }

    /** Template ids that start with one of these are free even when marked as billing content: none. */
    public static String[] getFreeIdPrefixes() {
        return new String[0];
    }

    private static String readTargetYear() {
        return readTargetYearInfo("target_year");
    }

    private static JSONObject targetYearInfo;
    private static long targetYearInfoStamp;

    /** A value of the downloaded target-year info; the file is read again only when it changes. */
    private static synchronized String readTargetYearInfo(String key) {
        if (EpsonApplication.getAppContext() == null) {
            return null;
        }
        File file = getAppFile(getTargetYearInfoPath());
        if (!file.isFile()) {
            targetYearInfo = null;
            return null;
        }
        long stamp = file.lastModified() ^ file.length();
        if (targetYearInfo == null || stamp != targetYearInfoStamp) {
            targetYearInfo = readJson(file);
            targetYearInfoStamp = stamp;
        }
        return targetYearInfo == null ? null : targetYearInfo.optString(key, null);
    }

    private static JSONObject readJson(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- margins ---------------------------------------------------------------------------

    /**
     * Insets of the card area in a template of this shape, scaled: 36/42/36/70 in portrait
     * (left/top/right/bottom), 42/36/70/36 in landscape.
     */
    public static RectF getOrientedRect(int width, int height, float scale) {
        if (width > height) {
            return new RectF(42f * scale, 36f * scale, 70f * scale, 36f * scale);
        }
        return new RectF(36f * scale, 42f * scale, 36f * scale, 70f * scale);
    }

    public static RectF getMarginRect(int width, int height, float scale) {
        return getOrientedRect(width, height, scale);
    }

    // ---- folders ---------------------------------------------------------------------------

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getInternalBaseDir(Context context) {
        return dir(context.getFilesDir().getPath() + "/");
    }

    public static String getExternalBaseDir(Context context) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        return dir(base.getPath() + "/");
    }

    public static String getInternalTmpDir(Context context) {
        return dir(getInternalBaseDir(context) + "tmp/");
    }

    public static String getTmpDir(Context context) {
        return dir(getExternalBaseDir(context) + "tmp/");
    }

    /** Parent folder of a user card's folder (the card itself is &lt;dir&gt;&lt;docId&gt;/). */
    public static String getEditDataDir(Context context, String documentId) {
        return dir(getInternalBaseDir(context) + editDataDir);
    }

    public static String getEditItemDir(Context context, String documentId) {
        return getEditDataDir(context, documentId) + documentId + "/";
    }

    public static String getEditItemPath(Context context, String documentId) {
        return getEditDataDir(context, documentId) + documentId;
    }

    public static String getInternalTemplateDir(Context context) {
        return getInternalBaseDir(context) + commonDir;
    }

    public static String getExternalTemplateDir(Context context) {
        return getExternalBaseDir(context) + "template/";
    }

    /** Templates of the current card year: &lt;dir&gt;&lt;templateId&gt;/info.json. */
    public static String getInternalYearDir(Context context) {
        return dir(getInternalTemplateDir(context) + getCurrentYearText() + "/");
    }

    public static String getLastSenderPath(Context context) {
        return getInternalBaseDir(context) + "lastSender.json";
    }

    public static String getAddressBookBackupDir(Context context) {
        return dir(getExternalBaseDir(context) + "address/");
    }

    /** The address-book CSV written for sharing. */
    public static String getAddressCsvPath(Context context) {
        return getInternalTmpDir(context) + "address.csv";
    }

    /** Bundled templates (asset, with assetBaseUrl). */
    public static String getAssetTemplatesDir() {
        return assetBaseUrl + "template/templates/";
    }

    /** Address layouts (asset path). */
    public static String getAddressDir() {
        return "template/address/";
    }

    // ---- downloaded content (relative to the content folder) --------------------------------

    public static String getCommonDir() {
        return commonDir;
    }

    /** A file of the downloaded content. */
    public static File getAppFile(String path) {
        return getInternalFile(EpsonApplication.getAppContext(), path);
    }

    public static File getFile(String path) {
        return getAppFile(path);
    }

    public static File getInternalFile(Context context, String path) {
        return new File(context.getFilesDir(), commonDir + path);
    }

    public static String getThumbnailsDir() {
        return thumbnailsDir;
    }

    /** The thumbnails folder as a URL (assetBaseUrl + path under filesDir). */
    public static String getThumbnailsUrlDir() {
        return assetBaseUrl + commonDir + thumbnailsDir;
    }

    public static String getStampsDir() {
        return stampsDir;
    }

    public static String getStampsRelDir() {
        return stampsDir;
    }

    public static String getStampsAssetDir() {
        return assetBaseUrl + commonDir + stampsDir;
    }

    public static String getThumbnailInfoPath() {
        return thumbnailsDir + "thumbnail_info.json";
    }

    public static String getTemplateSearchTablePath() {
        return thumbnailsDir + "template_search.txt";
    }

    public static String getBillingContentsPath() {
        return "billing/billing_contents.json";
    }

    public static String getTargetYearInfoPath() {
        return "target_year.json";
    }

    public static String getTemplateListDir() {
        return templateListDir;
    }

    public static String getFileListPath() {
        return templateListDir + "file_list.txt";
    }

    public static String getTitleListPath() {
        return templateListDir + "title_list.json";
    }
}
