package stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import app.util.AppConstants;

/**
 * Edit data of a photo stamp: the picked photo, how it is cut (clip, mask, angle, scale, pan),
 * and the two rendered results. export writes the edited image and its print-filtered ("APF")
 * copy as PNG files, whose paths the editor hands back to the card editor.
 */
public class AddressBookSource {
    private Context context;
    private String sourcePath;
    private Uri sourceUri;
    private Bitmap originalBitmap;
    private Bitmap editedBitmap;
    private Bitmap previewBitmap;
    private int editedWidth;
    private int editedHeight;
    private RectF clipRect = new RectF();
    private final PointF clipRate = new PointF();
    private String maskId = "";
    private float angle;
    private float scale = 1.0f;
    private final PointF pan = new PointF();
    private String normalPath;
    private String apfPath;

    public void setSource(Context context, String path, Uri uri) {
        this.context = context;
        this.sourcePath = path;
        this.sourceUri = uri;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /** Size of the picked photo in pixels (0,0 before one is set). */
    public PointF getOriginalSize() {
        if (originalBitmap == null) {
            return new PointF();
        }
        return new PointF(originalBitmap.getWidth(), originalBitmap.getHeight());
    }

    public void setEditedBitmap(Bitmap bitmap) {
        this.editedBitmap = bitmap;
    }

    /** The print-filtered rendering; null when only a preview was built. */
    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
    }

    public void setEditedSize(int width, int height) {
        this.editedWidth = width;
        this.editedHeight = height;
    }

    public void setClipRect(RectF rect) {
        this.clipRect = new RectF(rect);
    }

    /** Crop size as a fraction of the displayed photo. */
    public void setClipRate(float x, float y) {
        clipRate.set(x, y);
    }

    public PointF getClipRate() {
        return new PointF(clipRate.x, clipRate.y);
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Pan of the photo in original-size pixels. */
    public void setPan(float x, float y) {
        pan.set(x, y);
    }

    public PointF getPan() {
        return new PointF(pan.x, pan.y);
    }

    /** A new base path (without extension) in the app's temporary folder. */
    public String getExportFilePath(Context context) {
        return AppConstants.getInternalTmpDir(context) + "ps-" + UUID.randomUUID();
    }

    /**
     * Writes the edited image to path + ".png" and the print-filtered one to path + "-apf.png"
     * (the edited image again when no filtered one was rendered). A file that cannot be written
     * leaves its path null.
     */
    public void export(String path) {
        normalPath = write(editedBitmap, path + ".png");
        apfPath = write(previewBitmap != null ? previewBitmap : editedBitmap, path + "-apf.png");
    }

    public String getNormalPath() {
        return normalPath;
    }

    public String getApfPath() {
        return apfPath;
    }

    /** Frees the bitmaps; the data must not be drawn afterwards. */
    public void release() {
        recycle(editedBitmap);
        if (previewBitmap != editedBitmap) {
            recycle(previewBitmap);
        }
        editedBitmap = null;
        previewBitmap = null;
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static String write(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file.getPath();
            }
        } catch (IOException e) {
            file.delete();
        }
        return null;
    }
}
