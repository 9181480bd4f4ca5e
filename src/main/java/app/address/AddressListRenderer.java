/*
 * Renders the full contact list as a ruled table, one JPEG per page, into the app cache directory.
 * Layout values (row count, row height, text size, column widths) are static and set by configure
 * for A5 or A4, so every instance shares them and the last configure wins. generate reuses one
 * bitmap for every page: it erases it, draws grid, title line, column headings and contact rows,
 * then saves. All positions are worked out in full-size paper units and divided by scale when
 * drawn. The static cancel flag is checked after each saved page, and the static page count is
 * read back through getPageCount.
 */
package app.address;

import app.glyph.ImageUtils;
import app.data.ContactDatabase;
import app.util.AppConstants;
import app.data.TemplateManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Pair;

import com.epson.nenga.EpsonApplication;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;

/**
 * 住所録プリント用の画像ファイルを生成する
 */
public class AddressListRenderer {
    // A5用の列幅（先頭0、以降 No.・記録2列・グループ名・姓名・郵便番号の幅）
    private static final int[] columnWidthsA5 = {0, 168, 351, 351, 593, 608, 359};

    // A4用の列幅（並びはA5と同じ）
    private static final int[] columnWidthsA4 = {0, 94, 256, 256, 402, 398, 200};

    // 列ラベル
    private static final String[] headerLabels =
            {"No.", "", "", "グループ名", "姓名", "郵便番号", "住所"};

    // 記録列の見出し（上段・下段）
    private static final String[] sectionLabels = {"年の記録", "喪中 送付 受取"};

    // 行数・行高・テキストサイズ・列幅は用紙サイズにより可変
    private static int rowCount;
    private static float rowHeight;
    private static float textSize;
    /**
     * Index 0 holds 0 so that a running left edge, starting at 106 and adding columnWidths[i] at
     * loop step i, equals the left edge of column i. The width of column i is therefore
     * columnWidths[i + 1].
     */
    private static int[] columnWidths;

    /**
     * Holds the page count of the most recent generate run, whichever instance ran it.
     */
    private static int pageCount = 0;
    // 生成の中断要求
    private static volatile boolean cancelRequested = false;

    private final boolean isA5;
    private float scale;    // プレビュー時は2.5（1/2.5に縮小）
    /**
     * Created inside generate, so every drawing helper, including countCharsToFit, needs generate
     * to have run first.
     */
    private Paint paint;

    /**
     * Sets the shared static layout at once, so static readers see sizes matching this paper.
     */
    public AddressListRenderer(boolean isA5) {
        this.isA5 = isA5;
        configure();
    }

    // テキストが矩形幅に収まるまで末尾から削る文字数を求める
    private int countCharsToFit(int rectWidth, String text, int accLengthToRemove) {
        // Drops one more trailing character per recursive call until paint measures the rest
        // within rectWidth. It returns how many were dropped, or 0 if the whole text fits.
        // Example: if "ABCDE" needs its last two letters removed, calls with 0, 1 and 2 lead to a
        // return of 2.
        String shrunken = text.substring(0, text.length() - accLengthToRemove);
        if (paint.measureText(shrunken) > rectWidth) {
            return countCharsToFit(rectWidth, text, accLengthToRemove + 1);
        }
        return accLengthToRemove;
    }

    /**
     * 住所録の各ページ画像を生成してJPEGで保存する
     * @param isPreview 印刷/プレビュ
     */
    public void generate(boolean isPreview) {
        // Runs again because another instance may have overwritten the shared static layout with
        // the other paper size since construction.
        configure();
        ContactDatabase db = ContactDatabase.getInstance(EpsonApplication.getContext());
        db.initIndexesIfEmpty();
        Vector list = db.listAllContactsSorted();

        // 縮小率：A5は1.56、A4プレビューは2.5
        scale = isA5 ? 1.56f : isPreview ? 2.5F : 1F;
        // A5 uses a fixed portrait bitmap. A4 divides the full 2892×4125 paper by scale, so a
        // preview at 2.5 gives a 1156×1650 bitmap and printing at 1 gives full size.
        Bitmap bitmap = isA5 ? Bitmap.createBitmap(1816, 2694, Bitmap.Config.ARGB_8888) :
                Bitmap.createBitmap((int)(2892 / scale), (int)(4125 / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDensity(360);

        // A5は横向きに回転
        if (isA5) {
            // The table is laid out in landscape (4125 wide) and rotated 90 degrees onto the
            // portrait bitmap. Rotation sends y to negative x, so the translation by the scaled
            // paper height (2892 / 1.56) shifts the result back into the visible range.
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            matrix.postTranslate(1853.8462f, 0);    // 2892 / 1.56
            canvas.setMatrix(matrix);
        }
        paint = new Paint();
        Typeface typeface = ImageUtils.loadSystemFont("Roboto-Light.ttf");
        // Falls back to the default typeface when the font file cannot be loaded.
        if (typeface != null) paint.setTypeface(typeface);
        else paint.setTypeface(Typeface.DEFAULT);

        Calendar calendar = Calendar.getInstance();
        String dateString = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(calendar.getTime());
        long startTime = SystemClock.uptimeMillis();
        // The first table row is the heading, so each page holds rowCount − 1 contacts. With A4
        // (32 per page) and 70 contacts this gives ceil(70 / 32) = 3 pages. An empty list gives 0
        // pages, and no file is written.
        pageCount = (int) Math.ceil(list.size() / (double) (rowCount - 1));

        for (int page = 0; page < pageCount; page++) {
            // The same bitmap serves every page, so it must be wiped before each one.
            bitmap.eraseColor(Color.WHITE);
            paint.setStrokeWidth(isA5 ? 2 : 2 / scale);
            drawGrid(canvas);
            paint.setStrokeWidth(isA5 ? 1 : 1.5f / scale);
            drawHeader(dateString, (page + 1) + "/" + pageCount, canvas);
            drawColumnHeaders(canvas);
            paint.setStrokeWidth(isA5 ? 1 : 0.25f);
            drawRows(page, list, canvas);
            saveJpg(bitmap, page, isPreview);
            // Checked only after the current page is saved, so cancelling keeps every page
            // finished so far.
            if (cancelRequested) break;
        }

        long endTime = SystemClock.uptimeMillis();
        String sizes = isPreview? "1/2.5" : isA5 ? "A5":"A4";
    }


    //======================================== Rendering ===================================================

    // ヘッダー
    private void drawHeader(String dateString, String page, Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(54 / scale);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The title and page number share a baseline lifted by the font descent plus 14 units
        // above the table top at 142.
        float textHeight = fm.descent;
        String headerText = "住所録一覧  " + dateString + " 印刷";
        canvas.drawText(headerText, 106 / scale, (142 - textHeight - 14) / scale, paint);
        float pageWidth = paint.measureText(page);
        // measureText returns scaled pixels, so the width is multiplied by scale to return to
        // paper units before right-aligning inside the 106-unit margin.
        float pageX = (isA5 ? 4125 : 2892) - 106 - pageWidth * scale - 14;
        canvas.drawText(page, pageX / scale, (142 - textHeight - 14) / scale, paint);
    }

    // 列ヘッダー
    private void drawColumnHeaders(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(isA5 ? textSize : textSize / scale);
        // The baseline sits half the leftover row height above the bottom of the heading row,
        // which centres single-line headings vertically.
        float dyBase = 142 + rowHeight - (rowHeight - textSize) / 2;     // 縦中央寄せの基準線Y座標
        float dyHalf = rowHeight / 2 - ((rowHeight / 2) - textSize) / 2;   // 2段見出しの1段分のオフセット
        float leftX = 106;  // 列の左端Xカウンタ
        for (int i = 0; i < 7; i++) {
            leftX += columnWidths[i];
            // 記録列以外は1行の見出し
            if (i != 1 && i != 2) {
                canvas.drawText(headerLabels[i], (leftX + 28) / scale, dyBase / scale, paint);
            } else if (i < 3) {
                // 記録列は上段に年、下段に喪中 送付 受取
                // 年の記録（上段）
                float yearCellY = 142 + dyHalf;
                // Column 1 shows the previous year and column 2 the current year, the same years
                // drawHistoryIcons reads for these columns.
                int year = AppConstants.getCurrentYear() - 2 + i;
                String yearText = year + sectionLabels[0];
                float yearTextWidth = paint.measureText(yearText);
                // Centres the label in this column, whose width is columnWidths[i + 1], converting
                // the measured text width back to paper units.
                float yearX = leftX + (columnWidths[i + 1] - yearTextWidth * scale) / 2;
                canvas.drawText(yearText, yearX / scale, yearCellY / scale, paint);

                // 喪中 送付 受取（下段）
                float sublabelCellY = 142 + dyHalf * 2;
                String sublabelText = sectionLabels[1];
                float sublabelTextWidth = paint.measureText(sublabelText);
                float sublabelX = leftX + (columnWidths[i + 1] - sublabelTextWidth * scale) / 2;
                canvas.drawText(sublabelText, sublabelX / scale, sublabelCellY / scale, paint);
            }
        }
    }

    // 大テーブル罫線
    private void drawGrid(Canvas canvas) {
        // 見出し行の塗りつぶし
        paint.setColor(Color.LTGRAY);
        // Paper width and height swap for A5 because the A5 page is drawn in landscape.
        paint.setStyle(Paint.Style.FILL);
        float paperWidth = isA5 ? 4125 : 2892;
        float paperHeight = isA5 ? 2892 : 4125;
        float gridLeft = 106;
        float gridRight = paperWidth - 106;
        float gridTop = 142;
        float gridBottom = paperHeight - 57;
        RectF gridRect = new RectF(gridLeft / scale, gridTop / scale, gridRight / scale, (gridTop + rowHeight) / scale);
        canvas.drawRect(gridRect, paint);
        // 外枠の描画
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        gridRect.set(gridLeft / scale, gridTop / scale, gridRight / scale, gridBottom / scale);
        canvas.drawRect(gridRect, paint);
        // 行の描画
        for (int rowNo = 1; rowNo < rowCount; rowNo++) {
            // Draws rowCount − 1 inner lines at the row boundaries. Since 142 + 3926 and 142 +
            // 2693 equal the frame bottoms for A4 and A5, the rows exactly fill the frame.
            canvas.drawLines(new float[]{gridLeft / scale, (gridTop + rowHeight * rowNo) / scale, gridRight / scale, (gridTop + rowHeight * rowNo) / scale}, paint);
        }
        // 列の描画
        float xj = 106;
        // Draws the right edge of each column except the address column, whose right side is the
        // outer frame. For A4 the last line falls at 106 + 1606 = 1712.
        for (int i = 1; i <= 6; i++) {
            xj += columnWidths[i];
            canvas.drawLines(new float[]{xj / scale, gridTop / scale, xj / scale, gridBottom / scale}, paint);
        }
    }

    /**
     * 1ページ分の各行の内容を描画する
     */
    private void drawRows(int pageIndex, Vector list, Canvas cv) {
        // For page index 2 with 32 rows per page and 70 contacts, the list index starts at 64,
        // numbering starts at 65 and only 6 rows are drawn.
        int startRow = (rowCount - 1) * pageIndex;
        int startOrderNum = ((rowCount - 1) * pageIndex) + 1;
        int endOrderNum = list.size();
        int displayCount = (rowCount - 1);
        if ((endOrderNum - startOrderNum) + 1 < displayCount)
            displayCount = (endOrderNum - startOrderNum) + 1;
        String cellText;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setTextSize(isA5 ? textSize : textSize / scale);
        float textHeight = textSize;
        // Splits the free height of a row into three equal gaps around two text lines. For A4 this
        // is (118.97 − 73.6) / 3 ≈ 15.1.
        float rowTextMargin = (rowHeight - (textHeight * 2)) / 3;

        for (int j = 1; j <= displayCount; j++) {
            Contact contact = (Contact) list.get(startRow + j - 1);
            // Contact j fills table row j, between 142 + rowHeight·j and 142 + rowHeight·(j + 1),
            // with row 0 being the heading. The baseline is centred in that band.
            float dy = (142f + rowHeight * (j + 1)) - (rowHeight - textHeight) / 2;   // 縦中央寄せの基準線Y座標
            // Adding columnWidths[i] below moves this padded edge to column i; 21 units of left
            // padding are kept inside each cell.
            float leftX = 106 + 21; //  21はセル内の左余白
            // 1行描画
            for (int i = 0; i < 7; i++) {
                leftX += columnWidths[i];
                switch (i) {
                    case 0:  // No.列
                        drawCenteredText(cv, String.valueOf(startOrderNum + (j - 1)), leftX, dy, columnWidths[i + 1]);
                        break;
                    case 3:
                        // グループネーム
                        cellText = contact.getGroupName();
                        final int COLUMN_GROUP_MARGIN = 42;

                        // The usable group-name width is the column width minus a 42-unit margin,
                        // converted to scaled pixels so it is comparable with measureText.
                        int CHAR_COUNT_IN_GROUP_NAME_CELL =
                                (int) ((columnWidths[i + 1] - COLUMN_GROUP_MARGIN) / scale);
                        int charsToFit = countCharsToFit(CHAR_COUNT_IN_GROUP_NAME_CELL, cellText, 0);

                        // 収まらなければ2行に分けて描画
                        if (charsToFit > 0) {
                            // The characters cut off by countCharsToFit move to the second line as
                            // they are.
                            String line1Text = cellText.substring(0, cellText.length() - charsToFit);
                            String line2Text = cellText.substring(cellText.length() - charsToFit);
                            drawTwoLines(cv, rowTextMargin, j, leftX, line1Text, line2Text);
                        } else {
                            cv.drawText(cellText, ((leftX) / scale), dy / scale, paint);
                        }

                        break;
                    case 4:
                        // 姓名
                        String familyName = contact.getFamilyName();
                        String name = contact.getName();

                        int charCount = familyName.length() + name.length();

                        final int WIDE_CHAR_COUNT_IN_SEIMEI_CELL = 10;

                        // Family and given names longer than 10 characters combined go on two
                        // lines; shorter ones are joined with a space on one line.
                        if (charCount > WIDE_CHAR_COUNT_IN_SEIMEI_CELL) {
                            drawTwoLines(cv, rowTextMargin, j, leftX, familyName, name);
                        } else {
                            String familyNameAndName = new StringBuilder()
                                    .append(familyName)
                                    .append(" ")
                                    .append(name)
                                    .toString();

                            cellText = familyNameAndName;
                            cv.drawText(cellText, (leftX / scale), dy / scale, paint);
                        }

                        break;
                    case 5:
                        // 郵便番号（A5のみ〒を付ける）
                        cellText = contact.getZipCode();
                        // Inserts a hyphen after the third character, so "1234567" becomes
                        // "123-4567". Codes of three characters or fewer are left as they are, and
                        // an empty code gets no prefix.
                        if (cellText.length() >= 4) {
                            StringBuilder builder = new StringBuilder(cellText);
                            builder.insert(3, "-");
                            cellText = new String(builder);
                        }
                        if (cellText.length() > 0) {
                            cellText = (isA5 ? "〒" : "") + cellText;
                        }
                        cv.drawText(cellText, (leftX / scale), dy / scale, paint);
                        break;
                    case 6:
                        // 住所とビル
                        drawTwoLines(cv, rowTextMargin, j, leftX, contact.getAddress1(), contact.getAddress2());
                        break;
                    case 1:
                    case 2:
                        drawHistoryIcons(j, i, leftX, contact, cv);
                        break;
                }
            }
        }
        // On a short last page, paints the unused rows white, which also hides their grid lines.
        if (displayCount < rowCount - 1) {
            // 空き行を白で塗りつぶす
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            float dy = (142f + rowHeight * (displayCount + 1));
            canvas_fill:
            cv.drawRect(new RectF(57 / scale, dy / scale, 4068, (142 + rowHeight * rowCount) / scale + 43), paint);
        }

    }

    // セル幅の中央に寄せて描画
    private void drawCenteredText(Canvas cv, String text, float leftX, float y, int colWidth) {
        // The offset is computed in scaled pixels. Subtracting the 21-unit padding from leftX
        // recentres the text on the full cell width.
        float offset = (colWidth / scale - paint.measureText(text)) / 2;
        cv.drawText(text, (leftX - 21) / scale + offset, y / scale, paint);
    }

    private void drawTwoLines(Canvas cv, float rowTextMargin, int j, float leftX, String familyName, String name) {
        float y;
        // The first baseline sits one gap plus the text height below the row top, and the second
        // sits one gap above the row bottom.
        y = (142 + rowHeight * j) + rowTextMargin + textSize;
        cv.drawText(familyName, (leftX / scale), y / scale, paint);
        y = (142 + rowHeight * (j + 1)) - rowTextMargin;
        cv.drawText(name, (leftX / scale), y / scale, paint);
    }

    private void drawHistoryIcons(int j, int i, float leftX, Contact contact, Canvas cv) {
        float margin = 21;
        // Converts the padded edge back to the cell's left edge in scaled pixels.
        leftX = (leftX - margin) / scale;
        ArrayList<ContactHistory> historyList = contact.getHistoryList();
        int targetYear = AppConstants.getCurrentYear();
        if (i == 1) targetYear--;   // 列1は前年、列2は今年の記録
        ContactHistory history = contact.findHistory(targetYear, historyList);
        // A contact with no record for the column's year leaves the cell empty.
        if (history == null) return;

        final float h = rowHeight * 0.88f;      // アイコン画像の高さ
        // One icon is loaded only to measure its width, and that width is used for the spacing of
        // all three icons.
        Bitmap imageBase = loadScaledBitmap(AppConstants.mourningThisYearImage, h);
        float w = imageBase.getWidth();         // アイコン画像の幅
        float colWidth = columnWidths[i + 1];
        // The cell width is 3w + 8s. The icons start at 2s, 3s + w and 4s + 2w, so they have fixed
        // slots whatever order the map yields.
        float spaceWidth = ((colWidth / scale) - w * 3) / 8;
        float dy = 142 + rowHeight * j;
        float dy3 = dy / scale + ((rowHeight - (h)) / 2) / scale;
        final Map<Predicate<ContactHistory>, Pair<String, Float>> entries = new HashMap<>();
        entries.put(ContactHistory::isMourning,
                new Pair<>(i == 1 ? AppConstants.mourningLastYearImage : AppConstants.mourningThisYearImage, leftX + spaceWidth * 2));
        entries.put(ContactHistory::isSending,
                new Pair<>(i == 1 ? AppConstants.sentLastYearImage : AppConstants.sentThisYearImage, leftX + spaceWidth * 3 + w));
        entries.put(ContactHistory::isReceiving,
                new Pair<>(i == 1 ? AppConstants.receiveLastYearImage : AppConstants.receiveThisYearImage, leftX + spaceWidth * 4 + w * 2));
        // Draws only the icons whose history flag is set, so zero to three icons appear.
        entries.entrySet().stream()
                .filter(e -> e.getKey().test(history))
                .forEach(e -> drawIcon(cv, h, dy3, e));
    }

    private void drawIcon(Canvas cv, float h, float dy3, Map.Entry<Predicate<ContactHistory>, Pair<String, Float>> e) {
        Bitmap bmpIcon = loadScaledBitmap(e.getValue().first, h);
        cv.drawBitmap(bmpIcon, e.getValue().second, dy3, paint);
    }

    private Bitmap loadScaledBitmap(String url, float scaledHeight) {
        EpsonApplication.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap src = ImageUtils.loadFileBitmap(url);

        // The variable holds the source height. The factor maps that height to scaledHeight paper
        // units divided by scale. For example, an 88-unit target from a 50 px source at scale 2.5
        // gives 0.704.
        int width = src.getHeight();
        Matrix localMatrix = new Matrix();
        float scaleFactor = scaledHeight / width / scale;
        localMatrix.postScale(scaleFactor, scaleFactor);
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), localMatrix, true);
        bitmap.setDensity(360);
        return bitmap;
    }

    //========================================== Data Loading ======================================


    public static File getAddressDir(boolean isPreview) {
        // Preview images go in a subfolder of the print folder, so clearCache removes both.
        File cashDir = EpsonApplication.getContext().getCacheDir();
        return new File(cashDir.getAbsolutePath() + (isPreview ? "/address/preview" : "/address"));
    }

    /**
     * A missing or unreadable directory yields an empty list. Sorting the names puts zero-padded
     * pages 00 to 99 in page order.
     */
    public static List listJpgPaths(File dir) {
        List paths = new ArrayList();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (paths.size() > 0) Collections.sort(paths);
        return paths;
    }

    /**
     * Reads printableArea[0] and [1], so the array must hold at least two elements.
     */
    public static List listPreviewImages(boolean isPreview, int[] printableArea) {
        StringBuffer buf = new StringBuffer();
        buf.append("printableArea ").append(printableArea[0]).append(" , ").append(printableArea[1]);
        File dir = getAddressDir(isPreview);
        return listJpgPaths(dir);
    }

    private void saveJpg(Bitmap bitmap, int page, boolean isPreview) {
        File dir = getAddressDir(isPreview);
        if (!dir.exists()) dir.mkdirs();
        // Page 3 is saved as "03.jpg", overwriting any file of the same name from an earlier run.
        File file = new File(dir.getAbsolutePath() + "/" + String.format(Locale.JAPAN, "%02d", page) + ".jpg");
        FileOutputStream out = null;
        // If the file cannot be opened, that page is skipped without any signal to generate.
        try {
            out = new FileOutputStream(file);
            if (isPreview) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (FileNotFoundException e) {
            // 保存できなければ何もしない
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                // クローズ失敗は無視する
            }
        }
    }

    private void configure() {
        if (isA5) {
            // A5 20行
            rowCount = 20;
            // 2693 is the frame height from 142 down to 2892 − 57. Each of the 20 rows gets 134.65
            // units.
            rowHeight = 2693f / rowCount;
            columnWidths = columnWidthsA5;
            textSize = 30.8f;
        } else {
            // A4 33行
            rowCount = 33;
            // 3926 is the frame height from 142 down to 4125 − 57. Each of the 33 rows gets about
            // 118.97 units.
            rowHeight = 3926f / rowCount;
            columnWidths = columnWidthsA4;
            textSize = 36.8f;
        }
    }

    public static int getPageCount() {
        return pageCount;
    }

    public static void clearCache() {
        // Does nothing until the application instance exists.
        if (EpsonApplication.getInstance() == null) return;
        File cashDir = EpsonApplication.getContext().getCacheDir();
        if (cashDir != null) {
            try {
                File dir = new File(cashDir.getAbsolutePath() + "/address");
                TemplateManager.deleteRecursively(dir);
            } catch (NullPointerException e) {
                e.getCause();
            }
        }
    }

    /**
     * The flag stays set until clearCancel, and generate never resets it itself, so it must be
     * cleared before the next run.
     */
    public static void requestCancel() { cancelRequested = true; }

    public static void clearCancel() { cancelRequested = false; }
}
