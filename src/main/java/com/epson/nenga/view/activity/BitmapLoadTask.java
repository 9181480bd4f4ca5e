/*
 * Decodes an image from a content URI on a background thread into a bitmap that fits a square box,
 * applies its EXIF orientation, and hands the result to a callback on the main thread.
 * decodeScaledBitmap reads the bounds first and picks a subsample factor from the fit scale. It
 * then decodes, resizes to the exact fit and rotates. The callback may receive null when the
 * decode yields nothing. resultIndex is set to 0 in onPreExecute and passed back unchanged.
 */
package com.epson.nenga.view.activity;

import app.glyph.BitmapOptionsKt;
import app.glyph.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class BitmapLoadTask extends AsyncTask {
    private final Context context;
    private Uri uri;
    private int resultIndex;
    private int maxHeight;
    private int maxWidth;
    private BitmapLoadCallback callback;

    /**
     * size is used for both width and height, so the box is always square.
     */
    public BitmapLoadTask(Context context, Uri uri, int size, BitmapLoadCallback callback) {
        this.context = context;
        this.uri = uri;
        this.maxWidth = size;
        this.maxHeight = size;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        this.resultIndex = 0;
    }

    /**
     * Computes the final image size after fitting srcW x srcH inside a destW x destH box.
     * Returns float[]{ resultW, resultH, scale, dx, dy, srcW, srcH, destW, destH }.
     */
    private float[] computeFitSize(float srcW, float srcH, float destW, float destH) {
        // The smaller of the two ratios wins so the whole image fits. Example: a 4000x3000 source
        // in a 1000x1000 box gives ratios 0.25 and 0.333, so the result is 1000x750 with dx 0 and
        // dy 125. With equal ratios, the height ratio is kept.
        float scale = destW / srcW;
        float heightScale = destH / srcH;
        if (!(scale < heightScale)) {
            scale = heightScale;
        }
        float w = srcW * scale;
        float h = srcH * scale;
        float dx = (destW - w) / 2.0f;
        float dy = (destH - h) / 2.0f;
        return new float[]{ w, h, scale, dx, dy, srcW, srcH, destW, destH };
    }

    private void readImageBounds(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // Set on the caller's options object, so decodeStream fills only outWidth and
            // outHeight and decodes no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            // ignore
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Decodes and scales the image from the given URI.
     * Handles bounds query, dimension calculation, and actual decoding.
     */
    private Bitmap decodeScaledBitmap(Context context, Uri uri, float destW, float destH) {
        // Step 1: Get image bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        readImageBounds(context, uri, options);

        // Step 2: Read EXIF orientation
        int orientation = ImageUtils.readExifOrientation(context, uri);

        Matrix matrix = ImageUtils.exifOrientationMatrix(orientation);
        //Compute scale ratio
        float imageWidth;
        float imageHeight;

        // swap width and height if orientation is 90 or 270.
        if (orientation == 6 || orientation == 8) {
            imageWidth = options.outHeight;
            imageHeight = options.outWidth;
        } else {
            imageWidth = options.outWidth;
            imageHeight =options.outHeight;
        }

        // The fit scale drives both subsampling and the final resize: with scale 0.25, 1/0.25
        // gives sampleSize 4, so the decoder reads a quarter-size image before the exact resize
        // below.
        float[] resultSizes = computeFitSize(imageWidth, imageHeight, destW, destH);
        float resultWidth = resultSizes[0];
        float resultHeight = resultSizes[1];
        float scale = resultSizes[2];

        // Subsampling factor, the decoded bitmap is scaled to the exact size afterwards
        int sampleSize = (int)(1.0f / scale);

        Bitmap bitmap = null;

        // Step 4: Decode bitmap
        InputStream stream = null;
        try {
            // The same options object is reused, so inJustDecodeBounds must be cleared here or
            // decodeStream would again return no pixels.
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Decode into sRGB
                BitmapOptionsKt.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB));
            }

            // A second stream is opened because the bounds pass closed the first one.
            stream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream, null, options);

            // Ensure software bitmap for API < 26
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && bitmap != null) {
                Bitmap copy = Bitmap.createBitmap(
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888
                );
                Canvas canvas = new Canvas(copy);
                canvas.drawBitmap(bitmap, new Matrix(), null);
                bitmap = copy;
            }

        } catch (OutOfMemoryError | FileNotFoundException e) {
            // ignore
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        // Step 5: Rescale if needed (swap resultWidth/resultHeight for portrait rotations here)
        int targetW = (orientation == 6 || orientation == 8) ? (int) resultHeight : (int) resultWidth;
        int targetH = (orientation == 6 || orientation == 8) ? (int) resultWidth : (int) resultHeight;

        // The fit size is upright, so for 6 and 8 it is swapped back to the stored layout before
        // rotating. Example: a stored 4000x3000 image tagged 6 fits a 1000 box as 750x1000
        // upright, so it is scaled to 1000x750 here and the rotation turns it to 750x1000.
        if (bitmap != null && (bitmap.getWidth() != targetW || bitmap.getHeight() != targetH)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            // The original is recycled only once a replacement exists.
            if (scaled != null) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        // Step 6: Apply rotation
        if (bitmap != null && matrix != null) {
            // When no matrix is given, the bitmap is returned without rotation.
            Bitmap rotated = Bitmap.createBitmap(
                    bitmap, 0, 0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix, true
            );
            bitmap.recycle();
            bitmap = rotated;
        }

        return bitmap;
    }

    protected Bitmap decodeInBackground(Boolean... booleans) {
        // The params are ignored; everything this needs is fixed in the constructor.
        return decodeScaledBitmap(this.context, this.uri, (float) this.maxWidth, (float) this.maxHeight);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeInBackground((Boolean[]) params);
    }

    protected void deliverBitmap(Bitmap bitmap) {
        if (this.callback != null) {
            // resultIndex is always 0 here, since onPreExecute is the only place that sets it.
            this.callback.onBitmapLoaded(this.resultIndex, this.uri, bitmap);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverBitmap((Bitmap) result);
    }

    public interface BitmapLoadCallback
    {
        void onBitmapLoaded(int index, Uri uri, Bitmap bitmap);
    }
}
