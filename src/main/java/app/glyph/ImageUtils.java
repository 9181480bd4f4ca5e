/*
 * Collects static helpers for an Android app. Most of them decode bitmaps from files, assets, the
 * app's files directory, content URIs or the media store, usually in two passes (read bounds, then
 * decode with a sample size), then fix orientation and optionally store the result in the shared
 * BitmapCache under a path-based key. Save helpers write JPEG or PNG files and evict the matching
 * cache key so later loads re-read the file. applyPrintSettings reconciles stored printer settings
 * with the capability lists the native print library reports, in a fixed order, because each later
 * query takes indexes chosen earlier. Several methods share static state: lowMemory, written by
 * loaders, typefaceCache, filled by getTypeface, and lastClickTime, used by isClickAllowed.
 */
package app.glyph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.epson.mobilephone.common.escpr.EscprLib;
import com.epson.mobilephone.common.util.epimage.EPImageUtil;
import com.epson.nenga.EpsonApplication;
import com.epson.nenga.print.printsetting.PrintSettingScr;
import com.epson.sd.common.apf.apflib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

import app.history.AnalyticsEvent;
import app.history.TapEvent;
import app.res2.StringRes;
import app.util.AppConstants;
import printer.ui.PrinterSettings;

public abstract class ImageUtils {
    /**
     * Created lazily by getTypeface and keyed by asset font path. Two font names that resolve to
     * the same path share one Typeface.
     */
    public static Hashtable<String, Typeface> typefaceCache;
    /**
     * Set to true in the OutOfMemoryError branches of several loaders and back to false after a
     * decode call returns normally, so callers can check it after receiving a null bitmap.
     */
    public static boolean lowMemory;
    /**
     * Separator used by both encodeUrlList and decodeUrlList. It is public and not final, so both
     * sides must see the same value.
     */
    public static String NEWLINE = "\n";
    /**
     * Time in milliseconds of the last click isClickAllowed accepted. It starts at 0, so the first
     * click is always allowed.
     */
    private static long lastClickTime;

    /**
     * Returns {width, height} of the default display in pixels, measured through the activity's
     * window manager.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return new int[] { displayMetrics.widthPixels, displayMetrics.heightPixels };
    }

    /**
     * A null input becomes "". Only '\n' is removed, so a '\r' from CRLF text stays.
     */
    public static String removeNewlines(String str) {
        if (str == null) {
            str = "";
        }
        return str.replace("\n", "");
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Only the first newline after text closes a line; each further consecutive newline adds the
     * literal "\n" as its own element. Trace "a\n\nb": 'a' builds tmp, the first '\n' adds "a",
     * the second adds "\n", then "b" is added at the end, giving ["a","\n","b"]. A trailing
     * newline adds nothing, so "a\n" gives ["a"]. A leading newline adds "" because bFlg starts
     * false. Null input and "" both return null rather than an empty array.
     */
    public static String[] splitLines(String text) {
        if (text == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        String tmp = "";
        boolean bFlg = false;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (c.equals("\n")) {
                if (bFlg) {
                    arrayList.add(c);
                } else {
                    arrayList.add(tmp);
                    bFlg = true;
                }
                tmp = "";
            } else {
                tmp += c;
                bFlg = false;
            }
        }
        if (!tmp.isEmpty()) {
            arrayList.add(tmp);
        }
        String[] aryLines = null;
        if (!arrayList.isEmpty()) {
            aryLines = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                aryLines[i] = (String)arrayList.get(i);
            }
        }
        return aryLines;
    }

    /**
     * Quotes are always doubled, but the field is wrapped in quotes only when it holds a comma, a
     * quote or '\n'. For example, He said "hi" becomes "He said ""hi""". A lone '\r' does not
     * trigger wrapping, and null becomes "".
     */
    public static String escapeCsvField(String field) {
        if (field == null) {
            field = "";
        }
        boolean bNeedQuote = false;
        for (String x: new String[]{",", "\"", "\n"}) {
            if (field.contains(x)) {
                bNeedQuote = true;
                break;
            }
        }
        field = field.replace("\"", "\"\"");
        if (bNeedQuote) {
            field = "\"" + field + "\"";
        }
        return field;
    }

    /**
     * The rotate argument only forms the cache key (path "/a.jpg" with rotate 90 gives key
     * "/a.jpg90"); no rotation is applied to the pixels. The cache is read and written only when
     * isCached is true, and any failure returns null.
     */
    public static Bitmap decodeFileScaledCached(String path, boolean isCached, int rotate, float scale) {
        Bitmap bitmap = null;
        if (isCached)
            bitmap = BitmapCache.get2(path + rotate);
        if (bitmap == null) {
            try {
                bitmap = decodeFileScaled(path, scale);
                lowMemory = false;
                if (bitmap != null && isCached) {
                    BitmapCache.put2(path + rotate, bitmap);
                }
            } catch (OutOfMemoryError e) {
                // Unlike decodeFileCached, this branch leaves the cache as it is.
                lowMemory = true;
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Decodes at full resolution with createDecodeOptions, using the same path-plus-rotate key
     * scheme as decodeFileScaledCached.
     */
    public static Bitmap decodeFileCached(String path, boolean isCached, int rotate) {
        Bitmap bitmap = null;
        if (isCached)
            bitmap = BitmapCache.get2(path + rotate);
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeFile(path, createDecodeOptions());
                lowMemory = false;
                if (bitmap != null) {
                    if (isCached) {
                        BitmapCache.put2(path + rotate, bitmap);
                    }
                }
            } catch (OutOfMemoryError e) {
                lowMemory = true;
                // Clears every cached bitmap, not just this key, to free memory before the caller
                // retries.
                BitmapCache.clear();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * The path must start with AppConstants.assetBaseUrl; that prefix is cut off to get the
     * asset-relative name, which also forms the cache key. A shorter path throws before the try
     * block is reached.
     */
    public static Bitmap decodeAssetScaledCached(String path, boolean isCached, int rotate, Context context, float scale) {
        Bitmap bitmap = null;
        String file = path.substring(AppConstants.assetBaseUrl.length());
        if (isCached)
            bitmap = BitmapCache.get2(file + rotate);
        if (bitmap == null) {
            try {
                bitmap = decodeAssetScaled(context, file, scale);
                lowMemory = false;
                if (bitmap != null) {
                    if (isCached) {
                        BitmapCache.put2(file + rotate, bitmap);
                    }
                }
            } catch (OutOfMemoryError e) {
                lowMemory = true;
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Reads a file under filesDir plus the common directory. The first pass only reads bounds, and
     * the stream is reopened because that pass consumed it. inSampleSize 1 keeps full resolution.
     */
    public static Bitmap loadFileBitmap(String file) {
        File _file = new File(EpsonApplication.getAppContext().getFilesDir(), AppConstants.getCommonDir() + file);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(_file));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            in = new BufferedInputStream(new FileInputStream(_file));
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            // If decoding returned null, these calls throw a NullPointerException, which is caught
            // below, so the method returns null.
            bitmap.getHeight();
            bitmap.getWidth();
        } catch (NullPointerException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (OutOfMemoryError e) {
            e.getMessage();
        } finally {
            if(null != in) {
                try {
                    in.close();
                } catch (IOException ioe) {}
            }
        }
        return bitmap;
    }

    /**
     * Works in two passes over the same URI. The first reads only bounds; the second decodes with
     * a sample size and pixel config. Passing -1 for both scaleW and scaleH disables downsampling.
     * For ROTATE_90 and ROTATE_270, computeSampleSize receives 90 so it compares swapped width and
     * height against the target. Exceptions other than FileNotFoundException and OutOfMemoryError
     * in the second pass propagate to the caller.
     */
    public static Bitmap decodeUriScaled(Context context, Uri uri, float scaleW, float scaleH, float scale, int exifOrientation, boolean rgb565) {
        Bitmap bmp = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        InputStream in = null;
        int orientation = exifOrientation;
        try {
            in = context.getContentResolver().openInputStream(uri);
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opt);
        } catch (Exception e) {
        }
        finally {
            if(in != null){
                try{
                    in.close();
                } catch (IOException e) {}
            }
        }

        // If the bounds pass failed, outWidth stays 0 and inJustDecodeBounds stays true, so the
        // second decode yields no bitmap and null is returned.
        if (opt.outWidth > 0 && opt.outHeight > 0) {
            if (scaleW == -1f && scaleH == -1f)
                opt.inSampleSize = 1;
            else
                opt.inSampleSize = computeSampleSize(opt, scaleW, scaleH, scale,
                        (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) ? 90 : 0);

            // ここまでで画像の縦横サイズがわかるので、そこをもとにオプションを設定する
            opt.inJustDecodeBounds = false;
            if (rgb565) {
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
            } else {
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            // From API 26, decoding is requested in sRGB so that wide-gamut sources come out in a
            // consistent color space.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opt.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
        }

        // コンテントプロバイダにアクセスしbitmap化
        try {
            in = context.getContentResolver().openInputStream(uri);
            bmp = BitmapFactory.decodeStream(in, null, opt);
            // Below API 26 the result is redrawn into a new ARGB_8888 bitmap, so on those versions
            // the output is ARGB_8888 even when rgb565 was requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && bmp != null) {
            Bitmap copyBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(copyBmp).drawBitmap(bmp, new Matrix(), null);
            bmp = copyBmp;
            }
            // 回転を反映
            if (orientation != 0) {
                // exifOrientationMatrix returns null for UNDEFINED and NORMAL, and rotateBitmap
                // then returns the bitmap unchanged.
                bmp = rotateBitmap(bmp, exifOrientationMatrix(orientation));
            }
        } catch (OutOfMemoryError | FileNotFoundException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bmp;

    }

    /**
     * Returns a new filtered bitmap at exactly width by height, or null on any failure. The input
     * bitmap is not modified.
     */
    public static Bitmap scaleBitmapSafe(Bitmap bitmap, int width, int height) {
        Bitmap scaled = null;
        try {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return scaled;
    }

    /**
     * Returns the same object when the size already matches. Otherwise it returns a new bitmap and
     * recycles the original only if recycle is true and scaling succeeded. On failure it returns
     * null, and the original is not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap org, int width, int height, boolean recycle) {
        if (org.getWidth() != width || org.getHeight() != height) {
            Bitmap scaled = null;
            try {
                scaled = Bitmap.createScaledBitmap(org, width, height, true);
                if (recycle) {
                    org.recycle();
                }
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
            org = scaled;
        }
        return org;
    }

    /**
     * Returns a bitmap fitted inside areaW by areaH with its aspect ratio kept. For a 4000x3000
     * file in 800x800, computeSampleSize gives round(3000/800)=4, so decoding yields 1000x750.
     * After the second decode, outWidth and outHeight hold those sampled sizes, and computeFitSize
     * scales them by 0.8 to 800x600. Returns null if the file is unreadable.
     */
    public static Bitmap decodeFileFit(String filePath, int areaW, int areaH) {
        Bitmap scaled = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            // BitmapFactory leaves both dimensions at -1 when it cannot read the image header.
            if (opt.outWidth == -1f && opt.outHeight == -1f)
                return null;

            // 画像の縦横サイズがわかるので、うまくbitmapに収まるように画像サイズを計算し直す
            opt.inSampleSize = calcSampleSize(opt, areaW, areaH);

            // ここまでで画像の縦横サイズがわかるので、そこをもとにオプションを設定する
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            scaled = BitmapFactory.decodeFile(filePath, opt);

            List<Float> size = computeFitSize(areaW, areaH, opt.outWidth, opt.outHeight);
            scaled = scaleBitmap(scaled, Math.round(size.get(0)), Math.round(size.get(1)), true);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return scaled;
    }

    /**
     * The target size is the original size times scale, truncated. For 1000x600 at 0.5 the target
     * is 500x300, the sample size is round(600/300)=2, and decoding yields 500x300, so scaleBitmap
     * returns that bitmap as is. A larger or smaller decode is rescaled exactly to the target.
     */
    public static Bitmap decodeFileScaled(String filePath, float scale) {
        Bitmap scaled = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            if (opt.outWidth == -1f && opt.outHeight == -1f)
                return null;

            // 画像の縦横サイズがわかるので、うまくbitmapに収まるように画像サイズを計算し直す
            int w = (int)(opt.outWidth * scale);
            int h = (int)(opt.outHeight * scale);
            opt.inSampleSize = calcSampleSize(opt, w, h);

            // ここまでで画像の縦横サイズがわかるので、そこをもとにオプションを設定する
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            scaled = BitmapFactory.decodeFile(filePath, opt);
            scaled = scaleBitmap(scaled, w, h, true);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return scaled;
    }

    /**
     * Uses scale 1 and orientation 0, so the target is compared with the raw header size.
     */
    private static int calcSampleSize(BitmapFactory.Options opt, float targetWidth, float targetHeight) {
        return computeSampleSize(opt, targetWidth, targetHeight, 1f, 0f);
    }

    // 指定されたbitmapが、指定された領域に上手くフィットするようなサイズを計算する
    public static List<Float> computeFitSize(float targetWidth, float targetHeight, float orgWidth, float orgHeight) {
        float orgW = orgWidth;
        float orgH = orgHeight;
        float maxScale = Math.min(targetWidth / orgW, targetHeight / orgH);
        float resultW = orgW * maxScale;
        float resultH = orgH * maxScale;
        float dx = (targetWidth - resultW)/2f;
        float dy = (targetHeight - resultH)/2f;

        List<Float> fit = new ArrayList<Float>();
        fit.add(resultW);
        fit.add(resultH);
        fit.add(maxScale);
        fit.add((float)dx);
        fit.add((float)dy);
        return fit;
    }

    /**
     * Returns 1 when the scaled source already fits the target. Otherwise it divides the shorter
     * scaled side by its matching target side and rounds. For example, 4000x3000 into 800x800
     * gives round(3000/800)=4. A very wide source such as 1000x100 into 500x500 gives
     * round(0.2)=0, which BitmapFactory treats as 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options, float targetWidth, float targetHeight, float scale, float orientation) {
        float orgW, orgH;
        // Quarter-turn orientations swap width and height, so the comparison matches the image as
        // it will appear after rotation.
        if (orientation == 90 || orientation == 270 || orientation == -90 || orientation == 270) {
            orgW = options.outHeight; // 横縦を入れ替える
            orgH = options.outWidth;
        } else {
            orgW = options.outWidth;
            orgH = options.outHeight;
        }
        // 拡大はないので1はそのまま1を返す
        if (((orgH*scale) <= targetHeight)&&((orgW*scale) <= targetWidth)) {
            return 1;
        } else {
            if ((orgW*scale) > (orgH*scale)) {
                return Math.round(((float) (orgH*scale)) / ((float) targetHeight));
            } else {
                return Math.round(((float) (orgW*scale)) / ((float) targetWidth));
            }
        }
    }

    /**
     * Reads the ORIENTATION column (in degrees) of the first row. Returns 0 when the query gives
     * no cursor, no rows or no such column. The cursor is always closed once it was obtained.
     */
    public static int getMediaOrientation(Context context, Uri uri) {
        String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null)
            return 0;
        int orientation = 0;
        if (cursor.moveToFirst()) {
            int orientationColumnIndex = cursor.getColumnIndex(columns[1]);
            if (orientationColumnIndex >= 0) {
                orientation = cursor.getInt(orientationColumnIndex);
            }
        }
        cursor.close();
        return orientation;
    }

    /**
     * Returns the EXIF orientation constant, or 0 (ORIENTATION_UNDEFINED) if the stream cannot be
     * opened or parsed. try-with-resources closes the stream.
     */
    public static int readExifOrientation(Context context, Uri uri) {
        int orientation = 0;
        try (InputStream str = context.getContentResolver().openInputStream(uri)) {
            ExifInterface exifInterface = new ExifInterface(str);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (Exception e) {
        }
        return orientation;
    }

    /**
     * Reads only the header, so no pixels are allocated. An unreadable file gives {-1, -1}.
     */
    public static int[] getImageSize(Context context, String path) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * Returns null for UNDEFINED and NORMAL so callers can skip the copy; any unrecognized value
     * returns an identity matrix. TRANSPOSE and TRANSVERSE combine a quarter turn with a
     * horizontal mirror, applied in that order because each call is a post-concatenation.
     */
    public static Matrix exifOrientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                return null;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1f, 1f);
                break;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1f, -1f);
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(-90);
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1f, 1f);
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(-90);
                matrix.postScale(-1f, 1f);
                break;

            default:
                break;
        }
        return matrix;
    }

    /**
     * 取得した画像を回転する
     *
     * @param srcBmp 取得した画像
     * @param matrix 回転情報
     */
    private static Bitmap rotateBitmap(Bitmap srcBmp, Matrix matrix) {
        // The source is recycled only when a new bitmap was produced. If creation fails, the
        // original is returned untouched.
        if (matrix != null) {
            Bitmap tmp;
            try {
                tmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
                if (tmp != null) {
                    srcBmp.recycle();
                    srcBmp = tmp;
                }
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }
        return srcBmp;
    }

    /**
     * Uses scale 1, so only scaleW and scaleH limit the decoded size.
     */
    public static Bitmap loadUriBitmap(Context context, Uri uri, String path, float scaleW, float scaleH) {
        return loadBitmapFromUriOrPath(context, uri, path, scaleW, scaleH, 1f);
    }

    /**
     * Needs a uri or a path; a uri takes priority, and a path is turned into a file URI. The EXIF
     * orientation is read from that same URI first, so decodeUriScaled can both size and rotate
     * correctly. The IllegalArgumentException thrown when both are null is caught here, and null
     * is returned. lowMemory is reset at the start and set only by an OutOfMemoryError that
     * reaches this method.
     */
    public static Bitmap loadBitmapFromUriOrPath(Context context, Uri uri, String path, float scaleW, float scaleH, float scale) {
        Bitmap bitmap = null;
        lowMemory = false;
        try {
            if ((null == uri) && (null == path)) {
                throw new IllegalArgumentException(" uri と path 両方ともnullは🙅");
            }

            Uri tUri = Optional.ofNullable(uri).orElseGet(() -> {
                return fileToUri(path);
            });

            int orientation = ImageUtils.readExifOrientation(context, tUri);
            if (null != tUri) {
                bitmap = ImageUtils.decodeUriScaled(context, tUri, scaleW, scaleH, scale, orientation, false);
            }
        } catch (OutOfMemoryError e) {
            lowMemory = true;
        } catch (Exception e) {
        }
        return bitmap;
    }

    private static Uri fileToUri(String fileStr) {
        return Uri.fromFile(new File(fileStr));
    }

    /**
     * Copies the original into a new ARGB_8888 canvas of the same size, fits an 800x800 box to the
     * original's aspect, takes at most that much from the overlay's top-left corner, and stretches
     * it over the whole output. For a 1600x1200 original the box is 800x600, so a 1000x1000
     * overlay contributes its 800x600 corner, stretched to 1600x1200.
     */
    public static Bitmap overlayBitmap(Bitmap orgBitmap, Bitmap overlayBitmap) {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        int w = orgBitmap.getWidth();
        int h = orgBitmap.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(orgBitmap, 0, 0, paint);

        float aspect;
        int dstW = 800; // 戻りの幅
        int dstH = 800;
        if (w > h) {
            aspect = (float)w/(float)h;
            dstH = (int)(dstW / aspect);
        } else {
            aspect = (float)h/(float)w;
            dstW = (int)(dstH / aspect);
        }
        int overW = Math.min(dstW, overlayBitmap.getWidth());
        int overH = Math.min(dstH, overlayBitmap.getHeight());
        canvas.drawBitmap(overlayBitmap, new Rect(0,0, overW, overH), new Rect(0,0, w,h), paint);
        return bitmap;

    }

    /**
     * Returns the input unchanged when both sides are within AppConstants.maxWidth and maxHeight.
     * Otherwise the longer side is clamped (width for landscape, height for square or portrait)
     * and the other side follows the aspect ratio. The input bitmap is not recycled.
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap) {
        if (null != bitmap) {
            int imgW = bitmap.getWidth();
            int imgH = bitmap.getHeight();
            if (imgW > AppConstants.maxWidth || imgH > AppConstants.maxHeight) {
                float aspect = ((float)imgW / (float)imgH);
                // 比率を維持したまま大きくならないようにする
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    imgW = AppConstants.maxWidth;
                    imgH = (int)(imgW / aspect);
                } else {
                    imgH = AppConstants.maxHeight;
                    imgW = (int)(imgH * aspect);
                }

                try {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgW, imgH, true);
                    bitmap = scaledBitmap;
                } catch (Exception e) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imgW, imgH, true);
                    bitmap = scaledBitmap;
                }
            }
        }
        return bitmap;
    }

    /**
     * Runs a pipeline through temporary files. The bitmap is written as a quality-100 JPEG,
     * converted to BMP (a return of 0 means success), and passed to apflib together with a source
     * path. For a content URI the source is the URI's data copied over the JPEG temp file; for
     * another URI it is the URI's path; for a null URI it is the BMP itself. The filtered BMP is
     * decoded into memory before the finally block deletes all three temp files. Returns null on
     * any failure.
     */
    public static Bitmap applyPrintFilter(Bitmap bitmap, Uri uri) {
        Bitmap apfImage = null;
        File src = null, dst = null, apfFile = null;
        try {
            src = File.createTempFile("tmp_", "_src.jpg");
            String jpgPath = ImageUtils.saveTempJpeg(bitmap, src);
            if(jpgPath!=null){
                dst = File.createTempFile("tmp_", "_src.bmp");
                String bmpPath = dst.getPath();
                //bitmapをbmpへ圧縮
                int ret = EPImageUtil.jpg2bmp(jpgPath, dst
                        .getPath(), 1);
                if(ret==0){
                    apfFile = File.createTempFile("tmp_", "_apf.bmp");
                    String apfPath = apfFile.getPath();
                    String path;
                    if(uri != null){
                        if(uri.toString().contains("content://")){
                            FileUtils.copyUriToFile(EpsonApplication.getAppContext(), uri, src.getPath());
                            path = src.getPath();
                        }else{
                            path = uri.getPath();
                        }
                    }else{
                        path = bmpPath;
                    }
                    //画像フィルタ適用
                    apflib apf = new apflib();
                    final boolean isSuccess = apf.a(path, 1,bmpPath,apfPath);
                    if(isSuccess) {
                        //画像読み込み
                        apfImage = BitmapFactory.decodeFile(apfPath);
                    }
                }
            }
        } catch(IOException e) {
        } finally {
            if (src != null) {
                src.delete();
            }
            if (dst != null) {
                dst.delete();
            }
            if (apfFile != null) {
                apfFile.delete();
            }
        }
        return apfImage;
    }

    /**
     * Options shared by the full-size loaders, with a 32 KB decode buffer. The purgeable and
     * input-shareable flags are deprecated and have no effect on newer Android versions.
     */
    public static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[0x8000];
        return opts;
    }

    /**
     * The cache key is the file path with no rotation suffix. Every successful load is cached,
     * whatever bCache is. bCache only chooses whether to return a size-limited copy, while the
     * cache keeps the full bitmap. A cache hit returns the cached bitmap directly, even when
     * bCache is true. The rotation in degrees comes from a media store query on the path parsed as
     * a URI.
     */
    public static Bitmap loadPicture(Context context, String file, boolean bCache) {
        var bitmap = BitmapCache.get2(file);
        if (null == bitmap) {
            try {
                int orientation = getMediaOrientation(context, Uri.parse(file));
                bitmap = BitmapFactory.decodeFile(file, createDecodeOptions());
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    Bitmap srcBmp = bitmap;
                    bitmap = Bitmap.createBitmap(srcBmp, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                if (null != bitmap) {
                    BitmapCache.put2(file, bitmap);
                }
                if (bCache) {
                    return limitBitmapSize(bitmap);
                }
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Strips the asset prefix like the asset loaders do, but reads the file from the app's files
     * directory. Caching and bCache behave as in loadPicture.
     */
    public static Bitmap loadInternalBitmap(String path, Context cntx, boolean bCache) {
        path = path.substring(AppConstants.assetBaseUrl.length());
        Bitmap bitmap = BitmapCache.get2(path);
        if (null == bitmap) {
            try {
                File file = new File(cntx.getFilesDir(), path);
                try (InputStream is = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(is, null, createDecodeOptions());
                }
                if (null != bitmap) {
                    BitmapCache.put2(path, bitmap);
                }
                if (bCache) {
                    return limitBitmapSize(bitmap);
                }
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Cached under the URI string. The bitmap is loaded at full resolution, then rotated by the
     * media store orientation in degrees. A null uri throws inside the try block and null is
     * returned. An OutOfMemoryError clears the whole cache and sets lowMemory.
     */
    public static Bitmap loadMediaBitmap(Context context, Uri uri , boolean bCache) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapCache.get2(uri.toString());
            lowMemory = false;  // まずFalseになる
            if (null == bitmap) {
                int orientation = getMediaOrientation(context, uri);
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                if (null != bitmap) {
                    BitmapCache.put2(uri.toString(), bitmap);
                }

                if (bCache) {
                    return limitBitmapSize(bitmap);
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            lowMemory =  true;
            BitmapCache.clear();
        }
        return bitmap;
    }

    /**
     * A full-size counterpart of decodeAssetScaledCached. rotation only forms the cache key, and
     * the cache is read and written only when bCache is true.
     */
    public static Bitmap loadAssetBitmap(String path, boolean bCache, int rotation , Context cntx) {
        Bitmap bitmap = null;
        String file = path.substring(AppConstants.assetBaseUrl.length());
        if (bCache) {
            bitmap = BitmapCache.get2(file + rotation);
        }
        if (null == bitmap) {
            try {
                try (InputStream is = cntx.getAssets().open(file)) {
                    bitmap = BitmapFactory.decodeStream(is, null, createDecodeOptions());
                }
                lowMemory = false;
                if (null != bitmap) {
                    if (bCache) {
                        BitmapCache.put2(file + rotation, bitmap);
                    }
                }
            } catch (OutOfMemoryError e) {
                lowMemory =  true;
                BitmapCache.clear();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Unwraps a CSV-quoted value, then escapes it for a single-quoted SQL literal. Trace "a""b'c"
     * with its outer quotes: stripping the quotes gives a""b'c, un-doubling gives a"b'c, and
     * doubling the apostrophe gives a"b''c. A value of exactly two quotes becomes "", and null
     * returns "".
     */
    public static String escapeQuotes(String instr) {
        if (null == instr) {
            return "";
        }
        //先頭と末尾にに"が含まれている場合、介も取りなので"を除去する
        if (instr.length() >= 2 && (instr.charAt(0) == '\"') &&
                (instr.charAt(instr.length() - 1) == '\"')) {
            if (instr.length() == 2) { // ""の場合
                instr = "";
            } else {
                instr = instr.substring(1, instr.length() - 1);
            }
        }
        // ""→"にする
        instr = instr.replace("\"\"", "\"");
        //'→''にする
        instr = instr.replace("'", "''");
        return instr;
    }

    /**
     * Each call creates its own formatter, using the default locale and time zone, so the three
     * formatters can be called from any thread.
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Uses the same pattern as formatDateTime so the two round-trip. Returns null when the text
     * does not match.
     */
    public static Date parseDateTime(String datetime) {
        DateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date out = null;
        try {
            out = df.parse(datetime);
        } catch (ParseException ex) {
            out = null;
        }
        return out;
    }

    /**
     * Always returns true.
     */
    public static boolean isSupported() {
        boolean isSupported = true;
        return isSupported;
    }

    /**
     * Unpacks an ARGB int into floats in [r, g, b, a] order, each in 0..255. The alpha comes last
     * even though it is stored in the top byte. For example, 0x80FF0000 gives [255, 0, 0, 128];
     * the & 0xff mask removes the sign extension of the shift.
     */
    public static float[] colorToComponents(int color) {
        int r, g, b, a;
        float[] fcomps;
        r = (color >> 16) & 0xff;
        g = (color >> 8) & 0xff;
        b = color & 0xff;
        a = color >> 24 & 0xff;

        fcomps = new float[4];
        fcomps[0] = (float)r;
        fcomps[1] = (float)g;
        fcomps[2] = (float)b;
        fcomps[3] = (float)a;
        return fcomps;
    }

    /**
     * Weights red, green and blue by 30, 59 and 11 percent; dividing by 25500 maps the result to
     * 0..1, so white (255, 255, 255) gives exactly 1.0.
     */
    public static float computeLuminance(int r, int g, int b) {
        float lum = (r * 30 + g * 59 + b * 11) * 1.0f / 25500f;
        return lum;
    }

    /**
     * Picks a white background unless the color's luminance is above 0.8. Pure yellow (255, 255,
     * 0) gives (7650+15045)/25500 ≈ 0.89, so the background becomes dark gray. colorToComponents
     * always returns four values, so the length check always passes.
     */
    public static void setTextColorForBackground(int colorInt, EditText text) {
        var rgb = colorToComponents(colorInt);
        if (rgb.length >= 3) {
            var lum = computeLuminance((int) rgb[0], (int) rgb[1], (int) rgb[2]);
            if (lum <= 0.8) {
                text.setBackgroundColor(Color.WHITE);
            } else {
                text.setBackgroundColor(Color.DKGRAY);
            }
        }
    }

    /** Width of the screen in pixels. */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Ratio of the shorter screen side to AppConstants.sizeSetC[0], reduced by 5 percent and
     * capped at 1. A shorter side of 800 px against a reference of 1000 gives 0.8 × 0.95 = 0.76.
     */
    public static float computeDisplayScale(Context cntx) {
        float viewRatio = getMinScreenSize(cntx) / AppConstants.sizeSetC[0];
        viewRatio = viewRatio * 0.95f;
        if (viewRatio > 1) {
            viewRatio = 1;
        }
        return viewRatio;
    }

    /**
     * The context must be an Activity because it is cast to get the window manager. The result is
     * the smaller of the display's width and height in pixels.
     */
    public static float getMinScreenSize(Context context) {
        float minScreenSize;
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics( outMetrics );
        var pt = new Point();
        display.getSize(pt);
        minScreenSize = pt.x < pt.y ? pt.x : pt.y;
        return minScreenSize;
    }

    /**
     * Installs two filters: the first rejects any insertion that contains a character outside
     * beginChar..endChar (inclusive), and the second caps the total length at maxLength.
     */
    public static void setCharFilter(EditText editText, int maxLength, int beginChar, int endChar) {
        var filters = new InputFilter[]{
                (source, start, end, dest, dstart, dend) ->
                        filterCharRange(beginChar, endChar, source, start, end, dest, dstart, dend),
                new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    /**
     * Returning "" drops the entire inserted span, and returning null accepts it unchanged. With
     * the range '0'..'9', pasting "12a" inserts nothing, not "12".
     */
    private static CharSequence filterCharRange(int beginChar, int endChar, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            var ch = source.charAt(i);
            if (ch < beginChar || ch > endChar) {
                return "";
            }
        }
        return null;
    }

    /**
     * URL-encodes each item and joins the items with NEWLINE. Encoding turns any newline inside an
     * item into %0A, so the separator never appears within an item. A null or empty list returns
     * "".
     */
    public static String encodeUrlList(ArrayList urlList) {
        var urls = "";
        if (null != urlList && urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                try {
                    ((String)urlList.get(i)).getBytes("UTF-8");
                } catch (UnsupportedEncodingException ex) {}
                var url = URLEncoder.encode((String)urlList.get(i));
                if (i == 0) {
                    urls = url;
                } else {
                    urls = urls + NEWLINE + url;
                }
            }
        }
        return urls;
    }

    /**
     * Reverses encodeUrlList: splits on NEWLINE and URL-decodes each part, so "+" becomes a space.
     * A null or empty input gives an empty list, and split drops trailing empty parts.
     */
    public static ArrayList decodeUrlList(String urls) {
        String[] list = new String[0];
        if (null != urls && !urls.equals("")) {
            if (!urls.contains(NEWLINE)) {
                list = new String[]{urls};

            } else {
                // Prefixing a backslash escapes the separator character for the regex, so it is
                // matched literally.
                list = urls.split("\\" + NEWLINE);
            }
        }
        ArrayList urlList = new ArrayList();
        for (var x: list) {
            urlList.add(URLDecoder.decode(x));
        }
        return urlList;
    }

    /**
     * Walks the whole view tree recursively. Every view except an EditText, including nested
     * ViewGroups, gets a touch listener that hides the keyboard. That listener replaces any
     * earlier OnTouchListener on the view.
     */
    public static void setupHideKeyboardOnTouch(ViewGroup layout, Activity activity) {
        int layoutLen = layout.getChildCount();
        for (int idx = 0; idx < layoutLen; idx++) {
            var mView = layout.getChildAt(idx);

            if (!(mView instanceof EditText)) {
                mView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hideKeyboard(activity);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling
                        // still reach the view.
                        return false;
                    }
                });
            }

            if (mView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) mView;
                if (vg.getChildCount() > 0) {
                    setupHideKeyboardOnTouch(vg, activity);
                }
            }
        }
    }

    /**
     * Acts only when some view in the window has focus, because that view's window token is needed
     * to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Reconciles each stored setting with what the print library offers, in a fixed order: paper
     * size, media type, layout, quality, paper source, color and duplex. Each later query takes
     * the paper size index and media type index chosen earlier, and the duplex check reads the
     * paper source already fixed above, so the order matters. A stored value missing from its list
     * is replaced with the first entry. The result is false when the library gave no paper size,
     * media type or layout list.
     */
    public static boolean applyPrintSettings(PrinterSettings printerSettings, int printType) {
        boolean isPaperSizeAvailable;

        int[] mPaperSizeValues = EscprLib.getInstance().get_paper_size();
        int currentPaperSize;
        int[] mMediaTypeValues = null;

        if (mPaperSizeValues != null) {
            // サイズ設定変更
            for (currentPaperSize = 0; currentPaperSize < mPaperSizeValues.length; currentPaperSize++) {
                if (printerSettings.getPaperSize() == mPaperSizeValues[currentPaperSize]) {
                    break;
                }
            }
            if (currentPaperSize >= mPaperSizeValues.length) {
                printerSettings.setPaperSize(mPaperSizeValues[0]);
                currentPaperSize = 0;
            }
            isPaperSizeAvailable = true;
        } else {
            // Without a size list from the library, a single built-in size is used and index 0 is
            // passed to the later queries.
            final int[] mDefaultPaperSizeValues = new int[]{16};
            printerSettings.setPaperSize(mDefaultPaperSizeValues[0]);
            isPaperSizeAvailable = false;
            currentPaperSize = 0;
        }

        // メディアタイプ設定変更
        var availableMediaTypes = EscprLib.getInstance().get_paper_type(currentPaperSize);
        if (availableMediaTypes != null) {
            // 印刷種別ごとの対象メディアだけを残す
            ArrayList<Integer> mediaTypesList = new ArrayList<>();
            for (var val : availableMediaTypes) {
                for (var filterType : PrintSettingScr.MEDIA_TYPE_FILTERS[printType]) {
                    if (val == filterType) {
                        mediaTypesList.add(val);
                        break;
                    }
                }
            }
            if (!mediaTypesList.isEmpty()) {
                mMediaTypeValues = new int[mediaTypesList.size()];
                for (int c = 0; c < mediaTypesList.size(); c++) {
                    mMediaTypeValues[c] = mediaTypesList.get(c);
                }
            } else {
                availableMediaTypes = null;
            }
        } else {
            isPaperSizeAvailable = false;
        }

        int currentMediaType;
        // currentMediaType ends up as an index into the unfiltered list, because the later library
        // calls take that index. Starting at the list length means "not found" unless the stored
        // type is in the filtered list.
        if (availableMediaTypes != null) {
            currentMediaType = availableMediaTypes.length;
            for (var i1 = 0; i1 < mMediaTypeValues.length; i1++) {
                if (printerSettings.getPaperTypeValue() == mMediaTypeValues[i1]) {
                    for (currentMediaType = 0; currentMediaType < availableMediaTypes.length; currentMediaType++) {
                        if (printerSettings.getPaperTypeValue() == availableMediaTypes[currentMediaType]) {
                            break;
                        }
                    }
                    break;
                }
            }
            // When the stored type is not usable, the filtered entry whose label equals this
            // literal is chosen, else the first filtered entry. Its value is then looked up in the
            // unfiltered list to get the index.
            if (currentMediaType >= availableMediaTypes.length) {
                for (currentMediaType = 0; currentMediaType < mMediaTypeValues.length; currentMediaType++) {
                    if (printerSettings.getPaperTypeLabelFor(mMediaTypeValues[currentMediaType]).equals("郵便ハガキ")) {
                        break;
                    }
                }
                if (currentMediaType >= mMediaTypeValues.length) {
                    currentMediaType = 0;
                }
                printerSettings.setPaperType(mMediaTypeValues[currentMediaType]);
                int chosenMediaType = mMediaTypeValues[currentMediaType];
                for (currentMediaType = 0; currentMediaType < availableMediaTypes.length; currentMediaType++) {
                    if (chosenMediaType == availableMediaTypes[currentMediaType]) {
                        break;
                    }
                }
            }
        } else {
            // 前回のタイプが無い場合、デフォルト値を割り当て
            printerSettings.setPaperType(PrintSettingScr.DEFAULT_MEDIA_TYPES[printType]);
            currentMediaType = 0;
        }

        // A null layout list falls back to the per-print-type default and marks the result as
        // unavailable.
        int[] mLayoutValues = EscprLib.getInstance().get_layout(currentPaperSize, currentMediaType);
        if (mLayoutValues == null) {
            mLayoutValues = new int[]{PrintSettingScr.DEFAULT_LAYOUTS[printType]};
            isPaperSizeAvailable = false;
        }
        int currentLayout = 0;
        for (currentLayout = 0; currentLayout < mLayoutValues.length; currentLayout++) {
            if (printerSettings.getLayout() == mLayoutValues[currentLayout]) {
                break;
            }
        }
        if (currentLayout >= mLayoutValues.length) {
            printerSettings.setLayout(mLayoutValues[0]);
        }

        // Quality, paper source and color each use the same pattern: a fallback list when the
        // library returns none, then keep the stored value or take entry 0.
        int[] mQualityValues = EscprLib.getInstance().get_quality(currentPaperSize, currentMediaType);
        if (mQualityValues == null) {
            mQualityValues = new int[]{4};
        }
        int currentQuality = 0;
        for (currentQuality = 0; currentQuality < mQualityValues.length; currentQuality++) {
            if (printerSettings.getQuality() == mQualityValues[currentQuality]) {
                break;
            }
        }
        if (currentQuality >= mQualityValues.length) {
            printerSettings.setQuality(mQualityValues[0]);
        }

        int[] paperSourceValues = EscprLib.getInstance().get_paper_source(currentPaperSize, currentMediaType);
        if (paperSourceValues == null || paperSourceValues.length == 0) {
            // プリセット値を割り当て
            paperSourceValues = new int[]{128};
        }

        int currentSource = 0;
        for (currentSource = 0; currentSource < paperSourceValues.length; currentSource++) {
            if (printerSettings.getPaperSourceValue() == paperSourceValues[currentSource]) {
                break;
            }
        }
        if (currentSource >= paperSourceValues.length) {
            printerSettings.setPaperSource(paperSourceValues[0]);
        }

        int[] colorValues = EscprLib.getInstance().get_color(currentPaperSize, currentMediaType);
        if (colorValues == null || colorValues.length == 0) {
            colorValues = new int[]{0, 1};
        }
        int currentColor = 0;
        for (currentColor = 0; currentColor < colorValues.length; currentColor++) {
            if (printerSettings.getColor() == colorValues[currentColor]) {
                break;
            }
        }
        if (currentColor >= colorValues.length) {
            printerSettings.setColor(colorValues[0]);
        }

        // Returns a single kind for the chosen paper size and media type. Any nonzero kind allows
        // three duplex options, unless the already reconciled paper source equals 16.
        int duplexKind = EscprLib.getInstance().get_duplex(currentPaperSize, currentMediaType);

        int[] mDuplexValues;
        if ((duplexKind != 0) && printerSettings.getPaperSourceValue() != 16) {
            mDuplexValues = new int[]{0, 1, 2};
        } else {
            mDuplexValues = new int[]{0};
        }

        int currentDuplex = 0;
        for (currentDuplex = 0; currentDuplex < mDuplexValues.length; currentDuplex++) {
            if (printerSettings.getDuplex() == mDuplexValues[currentDuplex]) {
                break;
            }
        }
        if (currentDuplex >= mDuplexValues.length) {
            printerSettings.setDuplex(mDuplexValues[0]);
        }

        return isPaperSizeAvailable;
    }

    /**
     * Reloads the stored settings for fileName and optionally forces paper size and copies when
     * addressDefual is true. It then reconciles them with the printer's options, saves them, and
     * returns {settings, Boolean availability}, which callers must cast. The print type is 0 only
     * for the one file name tested, and 1 otherwise.
     */
    public static Object[] loadPrintSettings(Context context, String fileName, boolean addressDefual) {
        var printerSettings = new PrinterSettings(context, fileName);
        printerSettings.reloadSettings();

        if (addressDefual) {
            printerSettings.setPaperSize(16);
            printerSettings.setCopies(1);
        }

        var printType = fileName.equals("PrintSetting_Nenga_Address") ? 0 : 1;
        boolean isPaperSizeAvailable = applyPrintSettings(printerSettings, printType);
        printerSettings.savePrintSettings();
        return new Object[] {printerSettings, isPaperSizeAvailable};
    }

    /**
     * True when the print library returns any paper size list, even an empty one.
     */
    public static boolean isPaperSizeAvailable() {
        int[] mPaperSize = EscprLib.getInstance().get_paper_size();
        if (mPaperSize == null) {
            return false;
        }
        return true;
    }

    public static Typeface getTypeface(Context context, String fontName) {
        if (typefaceCache == null) {
            typefaceCache = new Hashtable<>();
        }
        Typeface typeface = null;
        String fontPath;
        // Known names map to asset font paths and are cached by that path. Any other name, or
        // none, returns Typeface.DEFAULT, which is not cached.
        if (fontName == null) {
            return Typeface.DEFAULT;
        }
        // Names are compared without regard to case against string resources, and the first match
        // selects the asset path. A failure in createFromAsset throws to the caller.
        if (fontName.equalsIgnoreCase(context.getResources().getString(StringRes.v1))) {
            fontPath = context.getResources().getString(StringRes.w1);
        } else if (fontName.equalsIgnoreCase(context.getResources().getString(StringRes.x1))) {
            fontPath = context.getResources().getString(StringRes.y1);
        } else if (fontName.equalsIgnoreCase(context.getResources().getString(StringRes.z1))) {
            fontPath = context.getResources().getString(StringRes.A1);
        } else if (fontName.equalsIgnoreCase(context.getResources().getString(StringRes.r1))) {
            fontPath = context.getResources().getString(StringRes.s1);
        } else if (fontName.equalsIgnoreCase(context.getResources().getString(StringRes.t1))) {
            fontPath = context.getResources().getString(StringRes.u1);
        } else {
            typeface = Typeface.DEFAULT;
            fontPath = "グレコ";
        }
        if (typeface == null) {
            if (!typefaceCache.containsKey(fontPath)) {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                typefaceCache.put(fontPath, typeface);
            } else {
                typeface = typefaceCache.get(fontPath);
            }
        }
        return typeface;
    }

    /**
     * Returns null when the file is missing under /system/fonts, and loads nothing in that case.
     */
    public static Typeface loadSystemFont(String fontFile) {
        String fontPath = "/system/fonts/" + fontFile;
        if (new File(fontPath).exists()) {
            return Typeface.createFromFile(fontPath);
        }
        return null;
    }

    /**
     * Opens the resource URL in whatever activity handles ACTION_VIEW, then logs the tap with that
     * URL. If no activity handles the intent, startActivity throws before the tap is logged.
     */
    public static void openHowToSetPaper(Context context) {
        var url = context.getResources().getString(StringRes.i3);
        var uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        new TapEvent(AnalyticsEvent.howToSetPaper, url).logTap();
    }

    /**
     * messageIds must hold at least three entries. Only the first two are returned as strings, and
     * both are replaced by fixed pairs when currentError is -11005 or 7.
     */
    public static String[] buildErrorMessages(Integer[] messageIds, int currentError, Context context) {
        Integer[] ids = {messageIds[0], messageIds[1], messageIds[2]};
        if (currentError != -11005) {
            if (currentError == 7) {
                ids[1] = StringRes.m;
                ids[0] = StringRes.l;
            }
        } else {
            ids[1] = StringRes.j;
            ids[0] = StringRes.k;
        }
        return new String[]{context.getString(ids[0]), context.getString(ids[1])};
    }

    public static String getPaperTypeName(Context context, int paperType) {
        int id;
        // Maps paperType onto 12 labels by (paperType − 4) mod 12, so 4 and 16 give case 0 and 17
        // gives case 1. Values below 4 give a negative remainder in Java and fall to the default
        // label.
        switch ((paperType - 4) % 12) {
            case 0:
            default:
                id = StringRes.Q1;
                break;
            case 1:
                id = StringRes.X1;
                break;
            case 2:
                id = StringRes.T1;
                break;
            case 3:
                id = StringRes.V1;
                break;
            case 4:
                id = StringRes.S1;
                break;
            case 5:
                id = StringRes.P1;
                break;
            case 6:
                id = StringRes.W1;
                break;
            case 7:
                id = StringRes.M1;
                break;
            case 8:
                id = StringRes.R1;
                break;
            case 9:
                id = StringRes.U1;
                break;
            case 10:
                id = StringRes.O1;
                break;
            case 11:
                id = StringRes.N1;
                break;
        }
        return context.getResources().getString(id);
    }

    public static float pxToSp(Context c, float px) {
        // Divides by scaledDensity, so the result follows the user's font-size setting as well as
        // screen density.
        return px / c.getResources().getDisplayMetrics().scaledDensity;
    }

    // ポイントを360dpi換算のピクセル数にする
    public static int pointsToUnits(float points, Context context) {
        // The cast applies to points before the multiplication, so any fraction is dropped first:
        // 10.5 points gives 10 × 360 / 72 = 50.
        return (int) points * 360 / 72;
    }

    //----- click -----

    public static boolean isClickAllowed() {
        // Rejected clicks do not move lastClickTime, so clicks every 600 ms are accepted at 0 and
        // 1200 ms and rejected at 600 ms. The timestamp is static, so it is shared by all callers.
        long clickTime = System.currentTimeMillis();
        long elapsedTime = clickTime - lastClickTime;
        if (elapsedTime < 1000) {
            return false;
        }
        lastClickTime = clickTime;
        return true;
    }

    //----- edit text -----

    public static void focusAndShowKeyboard(EditText widget) {
        widget.requestFocus();
        // Uses the application context's input method manager, so it works without an activity
        // reference. The widget is focused first because showSoftInput targets the focused view.
        var imm = (InputMethodManager) EpsonApplication.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(widget, 0);
    }

    /**
     * Writes a quality-80 JPEG, replacing any existing file. Returns true once the stream is
     * flushed and closed, and false if opening or writing throws.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String fullPath) {
        File file = new File(fullPath);
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }
        return false;
    }

    // 800px以内に縮小した画像を余白を除いて切り出し、JPEGで保存してキャッシュする
    public static boolean saveTrimmedImage(String srcPath, String dstPath) {
        // The source is first fitted within 800x800. A 2210x1489 area, swapped to 1489x2210 for
        // portrait, is then fitted to the bitmap. For an 800x600 bitmap the scale is min(800/2210,
        // 600/1489) ≈ 0.362, giving a fit of about 800x539.
        Bitmap bitmap = decodeFileFit(srcPath, 800, 800);
        boolean saved = false;
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float areaW = 2210f;
            float areaH = 1489f;
            if (width < height) {
                areaH = 2210f;
                areaW = 1489f;
            }
            List<Float> fit = computeFitSize(width, height, areaW, areaH);
            float fitW = fit.get(0);
            float fitH = fit.get(1);
            float fitScale = fit.get(2);
            // The margin rectangle from AppConstants is cut off inside the fitted size; the left
            // and top edges are rounded up.
            RectF margin = AppConstants.getMarginRect((int) width, (int) height, fitScale);
            Bitmap trimmed = Bitmap.createBitmap(bitmap, (int) Math.ceil(margin.left), (int) Math.ceil(margin.top),
                    (int) (fitW - (margin.left + margin.right)), (int) (fitH - (margin.top + margin.bottom)), null, false);
            if (trimmed != null) {
                bitmap.recycle();
                bitmap = trimmed;
            }
            saved = saveBitmapAsJpeg(bitmap, dstPath);
            // On success the trimmed bitmap is cached under dstPath plus the rotation suffix "0",
            // the key the cached decoders use for rotation 0, and the cache keeps it. On failure
            // it is recycled.
            if (saved) {
                BitmapCache.remove2(dstPath + "0");
                BitmapCache.put2(dstPath + "0", bitmap);
            } else {
                bitmap.recycle();
            }
        }
        return saved;
    }

    /**
     * Opens the asset and hands the stream to decodeStreamScaled. An IOException returns null.
     */
    private static Bitmap decodeAssetScaled(Context context, String filePath, float scale){
        Bitmap scaled = null;
        try {
            InputStream is = context.getAssets().open(filePath);
            scaled = decodeStreamScaled(is, scale);
            is.close();
        } catch (IOException e) {
        }
        return scaled;
    }

    /**
     * Decodes the stream twice: is.reset() rewinds it between the bounds pass and the pixel pass,
     * so the stream must support reset. The target size is the original times scale, truncated. If
     * the sampled decode differs from that size, the bitmap is rescaled exactly and the
     * intermediate one is recycled.
     */
    private static Bitmap decodeStreamScaled(InputStream is, float scale){
        Bitmap scaled = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opt);
            if (opt.outWidth == -1f && opt.outHeight == -1f)
                return null;

            // 画像の縦横サイズがわかるので、うまくbitmapに収まるように画像サイズを計算し直す
            int w = (int)(opt.outWidth * scale);
            int h = (int)(opt.outHeight * scale);
            opt.inSampleSize = calcSampleSize(opt, w, h);

            // ここまでで画像の縦横サイズがわかるので、そこをもとにオプションを設定する
            opt.inJustDecodeBounds = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inDither = false;     //Disable Dithering mode
            opt.inPurgeable = true;   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            opt.inInputShareable = true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            opt.inTempStorage = new byte[32 * 1024];
            is.reset();
            scaled = BitmapFactory.decodeStream(is, null, opt);
            if((opt.outWidth != w) || (opt.outHeight != h)) {
                Bitmap newbitmap = Bitmap.createScaledBitmap(scaled, w, h, true);
                scaled.recycle();
                scaled = newbitmap;
            }

        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return scaled;
    }

    /**
     * The sample size is the longer side divided by maxSize (integer division), so 4000 px with
     * maxSize 1000 decodes at 1/4, while 1500 px decodes at full size. A maxSize of 0 throws
     * ArithmeticException. The file is read twice: once for bounds, once for pixels.
     */
    public static Bitmap decodeFileSampled(String filePath, int maxSize) {
        File file = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;

        BitmapFactory.decodeFile(file.getPath(), options);

        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            return null;
        }

        int originalSize = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = originalSize / maxSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);

        return bitmap;
    }

    public static String saveAsJpegHigh(Bitmap bitmap, String dstPath, String filename) {
        return saveAsJpeg(bitmap, dstPath, filename, 100);
    }

    public static String saveAsJpegDefault(Bitmap bitmap, String dstPath, String filename) {
        return saveAsJpeg(bitmap, dstPath, filename, 80);
    }

    /**
     * A quality of 0 selects lossless PNG instead of JPEG. Any existing file is deleted first, and
     * the cache entry keyed by the absolute path (with no rotation suffix) is evicted. The
     * absolute path is returned even when writing failed.
     */
    public static String saveAsJpeg(Bitmap bitmap, String dstPath, String filename, int quality) {
        var file = new File(dstPath, filename);
        try {
            if (file.exists()) {
                file.delete();
            }
            var out = new FileOutputStream(file);
            if (quality == 0) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            out.flush();
            out.close();
            BitmapCache.remove2(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return file.getAbsolutePath();
    }

    /**
     * try-with-resources closes the stream even if compress throws. The cache entry for the
     * absolute path is evicted only after a successful write.
     */
    public static String saveAsPng(Bitmap bitmap, String dstPath, String filename) {
        var file = new File(dstPath, filename);
        try {
            if (file.exists()) {
                file.delete();
            }
            try (var out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG , 100, out);
                out.flush();
            }
            BitmapCache.remove2(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes a quality-100 JPEG into a file the caller supplies and returns its absolute path, or
     * null if the write failed.
     */
    public static String saveTempJpeg(Bitmap bitmap, File file) {

        try {
            if (file.exists()) {
                file.delete();
            }
            try (var out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getAbsolutePath();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
    }

}
